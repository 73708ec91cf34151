/*
 * Continuous ranged modifier that gives each spawned particle a lifespan drawn by
 * MathUtil.randomRange between min and max.
 */
package com.fenlarex.engine.particles;

import com.fenlarex.engine.util.MathUtil;

public final class AngleModifier extends RangedModifier {

	public AngleModifier (final float min, final float max) {
		super(min, max);
	}

	@Override
	public final void apply (final Particle particle) {
		final float lifeSpan = MathUtil.randomRange(min, max);
		particle.setLifeSpan(lifeSpan);
	}

}
