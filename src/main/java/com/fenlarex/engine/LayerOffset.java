package com.fenlarex.engine;

/**
 * Sends a drifting layer back to its start once it has passed its end in its direction of travel.
 */
public final class LayerOffset extends Modifier {

	/** The horizontal position the layer goes back to. */
	private final float start;

	/** The horizontal position past which the layer goes back. */
	private final float end;

	/** True when the layer travels towards larger x. */
	private final boolean forward;

	/**
	 * Creates a new layer offset.
	 * @param start the start position
	 * @param end the end position
	 * @param forward true when the layer travels towards larger x
	 */
	public LayerOffset(float start, float end, boolean forward) {
		this.start = start;
		this.end = end;
		this.forward = forward;
	}

	@Override
	public final void apply(float dt, MovingSprite sprite) {
		if (this.forward ? sprite.posX > this.end : sprite.posX < this.end) {
			sprite.posX = this.start;
		}
	}
}
