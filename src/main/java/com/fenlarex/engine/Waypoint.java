package com.fenlarex.engine;

/**
 * A position and size that a MovingSprite takes when it is resized in the matching mode.
 */
public final class Waypoint {

	/** The mode this waypoint applies to (MovingSprite.MODE_DEFAULT, MODE_NARROW or MODE_WIDE). */
	final int mode;

	/** The width, signed as given. */
	final float width;

	/** The height, signed as given. */
	final float height;

	/** The horizontal position. */
	final float x;

	/** The vertical position. */
	final float y;

	/**
	 * Creates a new waypoint.
	 * @param sprite the sprite the waypoint belongs to
	 * @param mode the mode
	 * @param width the width
	 * @param height the height
	 * @param x the horizontal position
	 * @param y the vertical position
	 */
	Waypoint(MovingSprite sprite, int mode, float width, float height, float x, float y) {
		this.mode = mode;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}
}
