/*
 * Anchor that gives Emitter its current x and y as the spawn position for each particle.
 */
package com.fenlarex.engine.particles;

import com.fenlarex.engine.util.Vector2;

public final class StaticAnchor extends Anchor {

	public StaticAnchor (final float x, final float y) {
		super(x, y);
	}

	@Override
	public final void apply (final Vector2 vec2) {
		vec2.posX = x;
		vec2.posY = y;
	}

}
