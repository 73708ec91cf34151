package com.fenlarex.loneriderbase;

import com.fenlarex.engine.MovingSprite;

/**
 * A body that spins at a constant rate and reverses its spin when flipped.
 */
public final class GravityBody extends MovingSprite
{
	/** The rotation added per unit of time. */
	private float gravity = 800f;
	
	@Override
	public final void update(float timeDelta)
	{
		super.update(timeDelta);
        // Rotation grows by gravity per time unit. At 800 and a 0.016 step, that is 12.8 per
        // update.
        this.rotation += this.gravity * timeDelta;
	}
	
	@Override
	public final void flip()
	{
		super.flip();
		// Negating reverses the spin direction. Two flips restore the original direction.
		this.gravity = -this.gravity;
	}
	
	/**
	 * Creates a new GravityBody.
	 * @param texture the texture resource name.
	 * @param width the width.
	 * @param height the height.
	 * @param x the horizontal position.
	 * @param y the vertical position.
	 * @param speed the scroll speed.
	 */
	public GravityBody(String texture, float width, float height, float x, float y, float speed)
	{
		super(texture, width, height, x, y, speed);
	}
}
