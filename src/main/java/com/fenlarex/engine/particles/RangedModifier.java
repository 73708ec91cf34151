/*
 * Modifier holding a min and max range for subclasses; it always reports itself continuous, so
 * Emitter applies it to each spawned particle.
 */
package com.fenlarex.engine.particles;

public abstract class RangedModifier extends Modifier {

	protected float min;
	protected float max;

	public RangedModifier (final float min, final float max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public final boolean isContinuous () {
		return true;
	}

}
