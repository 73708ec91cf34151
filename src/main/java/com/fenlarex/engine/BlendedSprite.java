package com.fenlarex.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * This class extends the moving sprite object to support blending between multiple textures. 
 *
 */
public final class BlendedSprite extends MovingSprite {

	/**
	 * A flag indicating whether or not multi-texturing is supported
	 */
	protected boolean multiTextureSupported = true;

	/**
	 * This array stores all active frames for the blended sprite
	 */
	protected Texture[] frames = new Texture[5];

	/**
	 * Record the number of assigned textures for the sprite
	 */
	protected int frameCount = 0;

	/**
	 * Stores a list of texture paths assigned to the sprite 
	 */
	protected ArrayList texturePaths = new ArrayList();

	/**
	 * Set the blend value between frames
	 */
	protected float blend = 0;	
	
	/**
	 * Assign the current frame index
	 */
	public int frameIndex = 0;

	/**
	 * Assign the active frame index
	 */
	public int nextFrameIndex = 1;
	
	/** 
	 * A buffer used to store the blend color for the sprite
	 */
 	private FloatBuffer colorBuffer = null;
 	
	/**
	 * A container used to store the color for the sprite (used for the blended texture)
	 */
 	private float[] blendColor = { 1f, 1f, 1f, 1f };

 	/**
 	 * Creates a multi-texture moving sprite object based on the given parameters
 	 * @param texturePath the path of the texture in the assets directory
 	 * @param otherTexturePath the path of the second texture in the assets directory
 	 * @param spriteWidth the width of the sprite (in scene units)
 	 * @param spriteHeight the height of the sprite (in scene units)
 	 * @param xStart the starting X position of the sprite (in scene units)
 	 * @param yStart the starting Y position of the sprite (in scene units)
 	 */
 	public BlendedSprite(String texturePath, String otherTexturePath, float spriteWidth, float spriteHeight, float xStart, float yStart) {
 		// Call the superclass constructor
 		super(texturePath, spriteWidth, spriteHeight, xStart, yStart, 0);

 		// Assign the blending texture paths for the sprite
 		this.addTexturePath(texturePath);
 		// Frames 0 and 1 come from these two paths. More can be added with addTexturePath, up to
 		// the five slots of frames.
 		this.addTexturePath(otherTexturePath);
 		
 		// Multi-texturing requires at least 2 texture units
		this.multiTextureSupported = SceneRenderer.maxTextureUnits >= 2;
		
		// Preallocate the color buffer
		if (this.multiTextureSupported) {
			// maxTextureUnits is read here, so sprites built before the renderer queries the
			// hardware see the default of 2.
			ByteBuffer bufferByte;
			// The buffer holds four floats of four bytes each. Native order is needed for GL to
			// read the direct buffer.
			bufferByte = ByteBuffer.allocateDirect(this.blendColor.length * 4);
			bufferByte.order(ByteOrder.nativeOrder());
			this.colorBuffer = bufferByte.asFloatBuffer();
		}
	}
 	
 	/**
 	 * Set the starting frame index for the sprite
 	 * @param frameIndex the frame index of the sprite
 	 */
 	public final void setFrameIndex(int frameIndex) {
 		// Assign the frame index for the object
 		this.frameIndex = frameIndex;
 	}
 	
 	@Override
 	public final void bindResources(TextureManager textureManager) {
 		// Assign texture image(s) to the sprite
 		super.bindResources(textureManager);
	    // Paths beyond the five frame slots are ignored.
	    this.frameCount = Math.min(frames.length, this.texturePaths.size());
 			for (int p = 0, pathCount = this.frameCount; p < pathCount; ++p) {
 				this.frames[p] = this.createTexture(textureManager, (String)this.texturePaths.get(p));
 			}
 	}
 	
 	/**
 	 * Registers a texture path for the blended sprite.
 	 * @param path the path of the texture in the applications asset repository
 	 */
 	public final void addTexturePath(String path) {
 		// Add the texture path to the list
 		this.texturePaths.add(path);
 	}
 	
	/**
	 * Disables the second texture unit and resets the texture state
	 * @param gl the graphics context
	 */
 	@Override
	public final void resetTextureMatrix(GL10 gl) {
		// Activate the one-texture unit for the current state
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		// Unit 1 is turned off first, so later single-texture draws are not combined with a
		// leftover second texture.
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// If wrapping is supported, reset the texture matrix
	    if (this.wrapping) {
	    	// When called from draw with wrapping on, the matrix mode is GL_TEXTURE, so this
	    	// resets unit 1's texture translation.
	    	gl.glLoadIdentity();
	    }
		
		// Switch back to the original texture unit and call the superclass method
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		// draw leaves unit 0 in GL_REPLACE; MODULATE is GL's default env mode.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		super.resetTextureMatrix(gl);
	}
	
 	/**
 	 * Draw the sprite to the given graphics context
 	 * @param gl the graphics context
 	 * @param offset the sprite position offset
 	 */
 	@Override
 	public final void draw(GL10 gl, float offset) {
		// Load the active texture bounds
	    Texture frame = this.frames[frameIndex];
	    Texture nextFrame = this.frames[nextFrameIndex];
	    
	    // Disable second unit if multi-texturing is not available
	    if (!this.multiTextureSupported) {
	    	// Without a second unit, the sprite switches textures at blend 0.5 instead of
	    	// crossfading.
	    	this.texture = (this.blend < 0.5f) ? frame : nextFrame;
	    	super.draw(gl, offset);
	    	return;
	    }

	    // Return texture or the next frame if there is no blend
	    if (this.blend < 0.005f || frame == nextFrame) {
	    	// A blend below 0.005 or above 0.995 cannot be seen, so a plain single-texture draw
	    	// skips the combiner setup. The same applies when both indices hold the same texture.
	    	this.texture = frame;
	    	super.draw(gl, offset);
	    	return;
	    }
	    
	    // Return the next frame if there is no blend
	    if (this.blend > 0.995f) {
	    	this.texture = nextFrame;
	    	super.draw(gl, offset);
	    	return;
	    }
	    
	    // Return if both frames are invalid or if this is not a valid animation step
	    if (frame == null || frame.glId == 0 || nextFrame == null || nextFrame.glId == 0) {
	    	// Only the crossfade reaches this point. A glId of 0 counts as no texture, as for the
	    	// logo in SceneRenderer, and nothing is drawn this frame.
	    	return;
	    }
	    
	    // Don't draw sprites slotted off the screen
	    if (!this.isVisible(offset, false)) {
	    	return;
	    }
	    
	    // Keep track of the current state of the GL matrix
	    gl.glPushMatrix();
	    this.applyTransform(gl, offset);
	    
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, VERTEX_BUFFER);
	    
	    // Assign the current frame to the first texture unit
	    gl.glActiveTexture(GL10.GL_TEXTURE0);
	    gl.glClientActiveTexture(GL10.GL_TEXTURE0);
	    gl.glEnable(GL10.GL_TEXTURE_2D);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, frame.glId);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXCOORD_BUFFER);
	    // REPLACE makes unit 0 output the current frame alone, and unit 1 reads that result as
	    // GL_PREVIOUS.
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	    
	    // Assign the next frame to the second texture unit
	    gl.glActiveTexture(GL10.GL_TEXTURE1);
	    gl.glClientActiveTexture(GL10.GL_TEXTURE1);
	    gl.glEnable(GL10.GL_TEXTURE_2D);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, nextFrame.glId);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    // Both units share TEXCOORD_BUFFER, so the two frames are sampled at the same coordinates.
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXCOORD_BUFFER);
	    
	    // Test whether the sprite is scrolling a background texture. If so, translate the texture matrix by the 
	    // scroll offset.
	    if (this.wrapping) {
	    	// Add the scroll position when the scroll is locked to the offset
		    float xOffset = (this.scrollLocked) ? (this.scrollSpeed * offset / this.width) + this.scrollOffsetX : this.scrollOffsetX;
		    
		    // Apply a texture offset for this sprite's texture
	    	gl.glMatrixMode(GL10.GL_TEXTURE);
		    gl.glLoadIdentity();
		    // Unit 1 is active here, so the next frame's texture matrix receives the translation
		    // that applyTransform gave unit 0, the active unit when it ran. When locked, for
		    // example, scrollSpeed 0.5, offset 1 and width 50 add 0.01 to scrollOffsetX.
		    gl.glTranslatef(xOffset, this.scrollOffsetY, 0f);
	    }
	    
	    // Interpolate between the previous unit and this texture by the constant color
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
	    
	    // Color components
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL11.GL_INTERPOLATE);
	    // INTERPOLATE computes Arg0 * Arg2 + Arg1 * (1 - Arg2). The current frame (previous) is
	    // weighted by the constant and the next frame (this texture) by its complement.
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PREVIOUS);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB, GL10.GL_TEXTURE);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC2_RGB, GL11.GL_CONSTANT);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_RGB, GL10.GL_SRC_COLOR);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_RGB, GL10.GL_SRC_COLOR);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND2_RGB, GL10.GL_SRC_COLOR);

	    // Alpha components
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL11.GL_INTERPOLATE);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_ALPHA, GL11.GL_PREVIOUS);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_ALPHA, GL10.GL_TEXTURE);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC2_ALPHA, GL11.GL_CONSTANT);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_ALPHA, GL10.GL_SRC_ALPHA);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_ALPHA, GL10.GL_SRC_ALPHA);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND2_ALPHA, GL10.GL_SRC_ALPHA);

	    // Assign the blend factor as the constant color
	    float blend = 1f - this.blend;
	    // The constant is 1 - blend, so blend 0.25 gives 0.75 of the current frame and 0.25 of the
	    // next. All four channels get the same weight, alpha included.
	    for (int a = 0; a < 4; ++a) {
	    	this.blendColor[a] = blend;
	    }
	    // put advances the position to 4. Resetting it to 0 lets GL read from the start, and the
	    // next put overwrites from there.
	    this.colorBuffer.put(this.blendColor);
	    ((Buffer) this.colorBuffer).position(0);
	    gl.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, colorBuffer);
	    
	    // Draw the sprite quad and release active texture components
	    drawQuad(gl);
	    unbindQuad(gl);
	    
	    // Reset the texture matrix to the default state
	    this.resetTextureMatrix(gl);
	    
	    // Return the GL matrix to its original state
	    gl.glPopMatrix();
 	}

	/**
	 * Changes the blend factor between the textures assigned to the sprite
	 * @param blend the blend factor
	 */
	public final void setBlend(float blend) {
		// Below 0.005 only the current frame is drawn; above 0.995 only the next frame.
		this.blend = blend;
	}

 	/**
	 * Set the active frame index for the sprite
 	 * @param frameIndex the frame index of the sprite
 	 */
	public final void setNextFrameIndex(int frameIndex) {
		// This is an index into frames; with two paths, only slots 0 and 1 are loaded.
		this.nextFrameIndex = frameIndex;
	}
	
}
