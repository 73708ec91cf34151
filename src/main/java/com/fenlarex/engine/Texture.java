package com.fenlarex.engine;

/** An OpenGL texture. All textures are bilinear-filtered. */
public final class Texture {
	/** The ID of the instance in the GPU memory.
	 * Set by {@link TextureManager#loadTexture}.
	 * @see TextureManager#ensureLoaded
	 */
	public int glId;
	
	/** Width of the texture in pixels, based on the original bitmap data. */
	public int width;
	
	/** Height of the texture in pixels, based on the original bitmap data. */
	public int height;

	/** Whether this texture uses the high-detail sample size. */
	public boolean hiDetail;
	
	/** Whether to repeat this texture in the horizontal direction. */
	public boolean repeatX;
	
	/** Whether to repeat this texture in the vertical direction. */
	public boolean repeatY;
	
	/**
	 * glId stays 0 until loadTexture runs, and Sprite.draw skips it. width and height are the
	 * decoded, downsampled size.
	 */
	public Texture() {}
}
