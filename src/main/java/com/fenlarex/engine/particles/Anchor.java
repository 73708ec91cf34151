/*
 * Spawn source for Emitter. It keeps a base position from construction, a current position, and
 * apply, which subclasses use to write a spawn point. Emitter calls update every frame; when a
 * parent is set, it moves the current position to the parent's position plus the base offset.
 */
package com.fenlarex.engine.particles;

import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.util.Vector2;

public abstract class Anchor {

	protected float baseX;
	protected float baseY;

	protected float x;
	protected float y;

	private Sprite parent = null;

	public Anchor (final float x, final float y) {
		this.x = x;
		this.y = y;
		this.baseX = x;
		this.baseY = y;
	}

	public final void update () {
		if (parent == null) return;
		x = parent.posX + baseX;
		y = parent.posY + baseY;
	}

	public abstract void apply (Vector2 vec2);

}
