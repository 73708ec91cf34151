/*
 * Continuous modifier holding X and Y ranges; the constructor sets only the X range and leaves Y
 * at 0 to 0.
 */
package com.fenlarex.engine.particles;

public abstract class SpeedModifier extends Modifier {

	protected float minX, minY, maxX, maxY;

	public SpeedModifier (final float minX, final float maxX) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = 0;
		this.maxY = 0;
	}

	@Override
	public final boolean isContinuous () {
		return true;
	}

}
