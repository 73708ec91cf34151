/*
 * Sprite subclass for pooled emitter particles. update adds acceleration to velocity, caps speed
 * if set, then moves, spins and tilts the particle; after that it ages the particle and clears
 * active once the lifespan is reached. A lifeSpan of 0 means the particle never expires. Emitter
 * reuses inactive particles through reset.
 */
package com.fenlarex.engine.particles;

import android.util.FloatMath;

import com.fenlarex.engine.Sprite;

import javax.microedition.khronos.opengles.GL10;

public final class Particle extends Sprite {

	public float lifeSpan = 0;

	public float age = 0;

	public float progress = 0f;

	public float spin = 0;

	public float velocityX = 0;

	public float velocityY = 0;

	public float accelX = 0;

	public float accelY = 0;

	private boolean limitSpeed = false;
	public float speedSquared = 0f;
	public float maxSpeed = 0;
	public float initialSpeed = 0;

	private float rotationSpeed = 0;

	private float tiltXSpeed = 0;
	private float tiltYSpeed = 0;
	private float tiltX = 0;
	private float tiltY = 0;
	private boolean tilted = false;

	public float scale2 = 1f;

	public boolean active = true;

	public Particle (final float width, final float height, final float speed, final float edgeMargin, final boolean tinted) {
		super("", width, height, 0, 0, speed);
		this.edgeMargin = edgeMargin;
		this.tinted = tinted;
	}

	@Override
	public final void update (final float timeElapsed) {
		if (!active) return;

		if (accelX != 0 || accelY != 0) {
			velocityX += accelX * timeElapsed;
			velocityY += accelY * timeElapsed;
		}

		if (limitSpeed) {
			final float speed = velocityX * velocityX + velocityY * velocityY;
			if (speed > speedSquared) {
				// Example: with a cap of 5, a velocity of (6, 8) gives a scale of 5/10, leaving
				// (3, 4).
				final float scale = maxSpeed / FloatMath.sqrt(speed);
				velocityX *= scale;
				velocityY *= scale;
			}
		}

		if (velocityX != 0 || velocityY != 0) {
			posX += velocityX * timeElapsed;
			posY += velocityY * timeElapsed;
		}

		if (rotationSpeed != 0) rotation += rotationSpeed * timeElapsed;

		if (tilted) {
			tiltX += tiltXSpeed * timeElapsed;
			tiltY += tiltYSpeed * timeElapsed;
		}

		super.update(timeElapsed);

		age += timeElapsed;
		if (lifeSpan > 0) {
			// progress runs from 0 to 1 over the lifespan: an age of 0.5 out of 2 gives 0.25.
			progress = age / lifeSpan;
			if (age >= lifeSpan) active = false;
		}
	}

	public final void setVelocity (final float x, final float y, final boolean isActive) {
		velocityX = x;
		velocityY = y;

		if (isActive) {
			limitSpeed = true;
			// The starting magnitude becomes the cap: (3, 4) stores speedSquared 25 and maxSpeed
			// 5.
			speedSquared = x * x + y * y;
			maxSpeed = FloatMath.sqrt(speedSquared);
			initialSpeed = maxSpeed;
		}
	}

	public final void reset (final float edgeMargin) {
		// Resets only life, velocity, alpha, scales, offsets and margin; acceleration, spin rates,
		// tilt and any speed cap carry over from the previous use.
		active = true;
		lifeSpan = 0;
		progress = 0;
		age = 0;
		velocityX = 0;
		velocityY = 0;
		alpha = 1f;
		scale = 1f;
		baseScale = 1f;
		scale2 = 1f;
		offsetX = 0;
		offsetY = 0;
		this.edgeMargin = edgeMargin;
	}

	@Override
	protected final void applyTransform (final GL10 gl, final float timeElapsed) {
		super.applyTransform(gl, timeElapsed);
		// The tilt rotations are applied after Sprite's own transform, about X first and then Y.
		if (tilted) {
			gl.glRotatef(tiltX, 1f, 0f, 0f);
			gl.glRotatef(tiltY, 0f, 1f, 0f);
		}
	}

	public final void setEdgeMargin (final float edgeMargin) {
		this.edgeMargin = edgeMargin;
	}

	public final void setLifeSpan (final float lifeSpan) {
		this.lifeSpan = lifeSpan;
	}
}
