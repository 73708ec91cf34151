/*
 * Continuous modifier that gives each spawned particle a random velocity, with X from minX..maxX
 * and Y from the inherited Y range, and passes limitSpeed to setVelocity.
 */
package com.fenlarex.engine.particles;

import com.fenlarex.engine.util.MathUtil;

public final class VelocityModifier extends SpeedModifier {

	private boolean normalize = false;
	private final float minSpeed = 0;
	private final float maxSpeed = 0;
	private boolean limitSpeed = false;

	public VelocityModifier (final float minX, final float maxX) {
		super(minX, maxX);

	}

	@Override
	public final void apply (final Particle particle) {
		final float vx = MathUtil.randomRange(minX, maxX);
		final float vy = MathUtil.randomRange(minY, maxY);

		// With normalize set, the random (vx, vy) is divided by its MathUtil.length and multiplied
		// by a speed drawn from minSpeed..maxSpeed.
		if (normalize) {
			final float length = MathUtil.length(vx, vy);
			final float speed = MathUtil.randomRange(this.minSpeed, this.maxSpeed) / length;
			particle.setVelocity(vx * speed, vy * speed, limitSpeed);
		} else {
			particle.setVelocity(vx, vy, limitSpeed);
		}
	}

}
