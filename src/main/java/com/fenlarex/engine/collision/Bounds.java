package com.fenlarex.engine.collision;

/**
 * A class defining basic rectangular bounds.
 */
public final class Bounds
{

	/** The minimum x bound. */
	private float minX;

	/** The maximum x bound. */
	private float maxX;
	
	/** The minimum y bound. */
	private float minY;
	
	/** The maximum y bound. */
	private float maxY;
	
	/**
	 * Returns whether the coordinates are contained within the bounds.
	 * @param x the x-coordinate.
	 * @param y the y-coordinate
	 * @return <code>true</code> if contained; <code>false</code> otherwise.
	 */
	public final boolean contains(float x, float y)
	{
		// All four edges count as inside, so a point exactly on minX or maxY is contained. If min
		// exceeds max on either axis, no point is contained.
		return x >= this.minX && x <= this.maxX
			&& y >= this.minY && y <= this.maxY;
	}
}
