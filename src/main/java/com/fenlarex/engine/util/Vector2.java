package com.fenlarex.engine.util;

/**
 * A two-dimensional vector.
 */
public final class Vector2
{
	/** The floating point X coordinate. */
	public float posX;
	
	/** The floating point Y coordinate. */
	public float posY;
	
    /**
     * Creates a new Vector2.
     */
	public Vector2()
	{
		// A new vector is the zero vector until posX and posY are assigned.
		this.posX = 0.0f;
		this.posY = 0.0f;
	}
}
