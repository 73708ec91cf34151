package com.fenlarex.loneriderbase;

import com.fenlarex.engine.MovingSprite;

/**
 * General body class for bodies that are scaled during the phase cycle.
 */
public final class ScaledBody extends MovingSprite
{
	/** The original red tint value. */
	protected float baseRed = 1.0f;
	
	/** The original green tint value. */
	protected float baseGreen = 1.0f;
	
	/** The original blue tint value. */
	protected float baseBlue = 1.0f;
	
	/**
	 * Sets the tint. This method is overridden so as to cache the original value.
	 * @param red the red value.
	 * @param green the green value.
	 * @param blue the blue value.
	 */
	@Override
	public final void setTint(float red, float green, float blue)
	{
		super.setTint(red, green, blue);
		// The tint is cached in baseRed, baseGreen and baseBlue as the base that applyScale multiplies.
		this.baseRed = red;
		this.baseGreen = green;
		this.baseBlue = blue;
	}

	/**
	 * Applies the tint scale to the object.
	 * @param red the red value.
	 * @param green the green value.
	 * @param blue the blue value.
	 */
	public final void applyScale(float red, float green, float blue)
	{
		// Calls super.setTint so the cached base stays unchanged. E.g. base 0.8 with factor 0.5
		// gives 0.4, and a later factor of 1 restores 0.8.
		super.setTint(red * this.baseRed, green * this.baseGreen, blue * this.baseBlue);
	}
	
	/**
	 * Creates a new ScaledBody with a fixed height of 25.
	 * @param texture the texture resource name.
	 * @param width the width.
	 * @param x the horizontal position.
	 * @param y the vertical position.
	 * @param speed the scroll speed.
	 */
	public ScaledBody(String texture, float width, float x, float y, float speed)
	{
		// Height is always 25, whatever the texture.
		super(texture, width, 25.0f, x, y, speed);
	}
}
