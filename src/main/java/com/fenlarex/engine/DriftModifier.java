/*
 * Writes a horizontal displacement of speedX times elapsed time into a caller-supplied vector; the
 * vertical part is always zero.
 */
package com.fenlarex.engine;

import com.fenlarex.engine.util.Vector2;

public final class DriftModifier extends ValueModifier {
	private final float speedX;
	private final float speedY;
	
	/** Moves an object horizontally at the given speed. */
	public DriftModifier(float speedX) { 
		this.speedX = speedX;
		this.speedY = 0.0f;
	}

	@Override
	public final void applyValue(float time, Vector2 drift) {
		// A null vector is skipped, so nothing is written.
		if (drift != null) {
			drift.posX = speedX * time;
			drift.posY = speedY * time;
		}
	}
}
