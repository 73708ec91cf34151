package com.fenlarex.engine;

import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL 2D rectangular image.
 */
public class Sprite implements SceneObject {
	/** Vertex buffer which holds the four points of the quad. */
	protected static FloatBuffer VERTEX_BUFFER = null;
	
	/** Texture buffer which holds the UV coordinates for the quad. */
	protected static FloatBuffer TEXCOORD_BUFFER = null;
	
	/** Color buffer used to change the color of the sprite on a per-vertex basis. */
	protected static FloatBuffer COLOR_BUFFER = null;
	
	/** Coordinates of each point in the quad that makes up this Sprite. */
	protected static float[] QUAD_VERTICES = {
		-0.5f, -0.5f, 0.0f, 		// 0. left-bottom
		 0.5f, -0.5f, 0.0f, 		// 1. right-bottom
		-0.5f,  0.5f, 0.0f, 		// 2. left-top
		 0.5f,  0.5f, 0.0f, 		// 3. right-top
	};
	
	/** Texture coordinate for each vertex in the quad. */
	protected static float[] QUAD_TEXCOORDS = {
		0.0f, 1.0f,         // 0. left-bottom
        1.0f, 1.0f,         // 1. right-bottom
        0.0f, 0.0f,         // 2. left-top
        1.0f, 0.0f,         // 3. right-top
	};
	
	/** Color of each vertex in the quad, used for effects like transparency or tinting. */
	private static float[] QUAD_COLORS = {
		0.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 0.0f, 0.0f,
		1.0f, 1.0f, 1.0f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f,
	};
	
	/** The texture to render for this Sprite. */
	public Texture texture = null;
	
	/** Horizontal position of the Sprite, in world space. */
	public float posX = 0.0f;
	
	/** Vertical position of the Sprite, in world space. */
	public float posY = 0.0f;
	
	/** Horizontal offset from the base position of the Sprite, in world space. */
	public float offsetX = 0.0f;
	
	/** Vertical offset from the base position of the Sprite, in world space. */
	public float offsetY = 0.0f;
	
	/** X-coordinate used by {@link #draw(GL10, float)} and {@link #isVisible(float, boolean)}. */
	protected float drawX = 0.0f;
	
	/** Y-coordinate used by {@link #draw(GL10, float)} and {@link #isVisible(float, boolean)}. */
	protected float drawY = 0.0f;
	
	/** Width of the sprite in world coordinates, not factoring in scale. */
	protected float width = 0.0f;
	
	/** Height of the sprite in world coordinates, not factoring in scale. */
	protected float height = 0.0f;
	
	/**
	 * Multiplier applied to the Sprite's dimensions when rendering, for scaling the
	 * Sprite up or down.
	 */
	public float scale = 1.0f;
	
	/**
	 * Scale value applied when using {@link #setScale(float)}. The Sprite's scale
	 * will be set relative to this value.
	 */
	public float baseScale = 1.0f;
	
	/** Local horizontal scale of the Sprite. */
	protected float flipX = 1.0f;
	
	/** Local vertical scale of the Sprite. */
	protected float flipY = 1.0f;
	
	/** Whether to apply scale relative to the center of the screen. */
	public boolean scaleAroundCenter = false;
	
    /** 
     * The alpha channel of the Sprite. Ranges from 0.0 (fully transparent) to 1.0 (fully 
     * opaque).
     */
    public float alpha = 1.0f;
    
    /** Red component of the Sprite's tint color. */
    public float tintR = 1.0f;
    
    /** Green component of the Sprite's tint color. */
    public float tintG = 1.0f;
    
    /** Blue component of the Sprite's tint color. */
    public float tintB = 1.0f;
    
    /** Whether this Sprite uses the custom tint color. */
    public boolean tinted = false;
    
    /** Whether to change the texture matrix to affect the coordinates of the texture. */
    protected boolean textureMatrixEnabled = false;
    
    /** The rendering layer for this Sprite. */
    protected int layer = 1;
    
    /** Horizontal scaling of the texture's coordinates. */
    protected float texScaleX = 1.0f;
    
    /** Vertical scaling of the texture's coordinates. */
    protected float texScaleY = 1.0f;
    
    /** Horizontal offset of the texture's coordinates. */
    protected float texOffsetX = 0.0f;
    
    /** Vertical offset of the texture's coordinates. */
    protected float texOffsetY = 0.0f;
	
	/** Rotation of the Sprite, in degrees. */
	protected float rotation = 0.0f;
	
	/** Speed at which the Sprite scrolls horizontally, in world space coordinates per unit of time. */
	protected float scrollSpeed = 0.0f; 
	
	/** Parallax edge margin passed to {@link #resize(float, float, float)}. */
	protected float edgeMargin = 0.0f;
	
	/** Name of the texture file. Matches the filename passed to the constructor. */
	protected String textureName;
	
	/** If true, the texture is requested with high detail. */
	protected boolean autoLoad = true;
	
	/** Initializes the buffers used to render the Sprite. */
	public static void initBuffers() {
    	{
            // Four bytes per float. The buffer is direct and in native byte order so OpenGL can
            // read the floats in place from client memory.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            VERTEX_BUFFER = byteBuffer.asFloatBuffer();
            // put() leaves the position at the end of the data, so it is rewound next; OpenGL
            // reads from the buffer's current position.
            VERTEX_BUFFER.put(QUAD_VERTICES);
            ((Buffer) VERTEX_BUFFER).position(0);
        }
        {
        	// V is 1.0 on the bottom vertices because bitmap rows are uploaded top row first, so
        	// this keeps the image upright.
        	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(QUAD_TEXCOORDS.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            TEXCOORD_BUFFER = byteBuffer.asFloatBuffer();
            TEXCOORD_BUFFER.put(QUAD_TEXCOORDS);
            ((Buffer) TEXCOORD_BUFFER).position(0);
        }
        {
        	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(QUAD_COLORS.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            COLOR_BUFFER = byteBuffer.asFloatBuffer();
            COLOR_BUFFER.put(QUAD_COLORS);
            ((Buffer) COLOR_BUFFER).position(0);
        }
	}
	
	/** Binds the quad buffers for the given texture that have the OpenGL ID of textureId. */
	public static void bindQuadTexture(GL10 gl, int textureId) {
		// Enable vertex buffer
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Three floats per vertex, tightly packed (stride 0). initBuffers() must have run first,
        // or this passes a null buffer.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, VERTEX_BUFFER);
        
        // Bind the texture
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        
        // Enable the texture coordinate buffer
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Two floats (U, V) per vertex, in the same vertex order as QUAD_VERTICES.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXCOORD_BUFFER);
	}
	
	/** Unbinds the buffers used to draw a quad. */
	public static void unbindQuad(GL10 gl) {
		// Only the client arrays are turned off; GL_TEXTURE_2D stays enabled and the texture stays
		// bound.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/** Draws a quad using the currently bound buffers. */
    protected static void drawQuad(GL10 gl) {
    	// The vertex order 0,1,2,3 makes the strip triangles (0,1,2) and (1,2,3). The quad is a
    	// unit square centered on the origin, so applyTransform's scale gives its world size and
    	// its translate places its center.
    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
	 * Convenience constructor. Sets the Sprite's dimensions to (width, height), and sets
	 * the texture using the given image name.
	 */
	public Sprite(String name, float width, float height, float x, float y, float speed) {
		this.textureName = name;
        this.posX = x;
        this.posY = y;
        // A negative width or height mirrors the Sprite. setWidth/setHeight keep the sign in
        // flipX/flipY and the magnitude in width/height.
        setWidth(width);
        setHeight(height);
        this.scrollSpeed = speed;
    }

	@Override
	public final void initialize() {}

	@Override
	public void update(float time) {
	}
	
	@Override
	public void resize(float viewWidth, float viewHeight, float marginRatio) {
		// Only the margin is kept; the view size is not used here.
		edgeMargin = marginRatio;
	}
	
	@Override
	public void bindResources(TextureManager textureManager) {
		if (!"".equals(textureName)) {
			texture = createTexture(textureManager, textureName);
		}
	}
	
	/** Allows subclasses to use a custom texture name. */
	protected final Texture createTexture(TextureManager textureManager, String name) {
		// Repeat flags are read when resources are bound. A cached Texture keeps the flags from
		// its first request, so later changes to texScaleX/texScaleY do not reach it.
		boolean requiresRepeatX = needsRepeatX();
		boolean requiresRepeatY = needsRepeatY();
		// With autoLoad the texture is registered with hiDetail true and uses the high-detail
		// sample size; otherwise it uses the low one.
		return autoLoad
			? textureManager.getTexture(name, requiresRepeatX, requiresRepeatY)
			: textureManager.getOrCreateTexture(name, false, requiresRepeatX, requiresRepeatY);
	}

	/** Sets the texture of the Sprite. */
	public final void setTexture(Texture texture) { this.texture = texture; }
    
    /** Undoes changes to the state of OpenGL made by {@link #applyTransform(GL10, float)}. */
    protected void resetTextureMatrix(GL10 gl) {
    	// Matches applyTransform, which leaves the modelview matrix current after editing the
    	// texture matrix.
    	if (textureMatrixEnabled) {
    		gl.glMatrixMode(GL10.GL_TEXTURE);
        	gl.glLoadIdentity();
        	gl.glMatrixMode(GL10.GL_MODELVIEW);
    	}
    	
    	if (tinted) {
    		// Under GL_MODULATE the current color multiplies every later draw, so it is restored
    		// to opaque white.
    		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    	}
    }
	
	@Override
	public void draw(GL10 gl, float time) {
		// glId 0 means the texture has not been uploaded yet; glGenTextures never returns 0.
		if (texture != null && texture.glId != 0) {
			// isVisible also stores drawX/drawY, which applyTransform reads, so it must run first.
			if (isVisible(time, false)) {
				gl.glPushMatrix();
				applyTransform(gl, time);
				
				bindQuadTexture(gl, texture.glId);
				Sprite.drawQuad(gl);
				unbindQuad(gl);
				
				// Must run after the draw and before glPopMatrix, while the matrix modes are still
				// as applyTransform left them.
				resetTextureMatrix(gl);
				gl.glPopMatrix();
			}
		}
	}
	
	/** Draws the Sprite with the currently bound texture after testing if it's visible. */
	public final void drawIfVisible(GL10 gl, float time, boolean alwaysVisible) {
		// The caller must have bound the quad buffers and the texture. Unlike draw, the texture
		// matrix and color set by applyTransform are not reset here.
		if (isVisible(time, alwaysVisible)) {
			gl.glPushMatrix();
			applyTransform(gl, time);
			
			Sprite.drawQuad(gl);
			
			gl.glPopMatrix();
		}
	}
	
	/** Checks whether this Sprite is visible at the given time, and updates
	 * {@link #drawX} and {@link #drawY}.
	 *  
	 * Sprites are not visible if their alpha is below 1%, or based on their
	 * position in the world coordinates if they are off-screen.
	 * 
	 * If scaleAroundCenter is true, then the position is scaled around the center
	 * of the screen before the visibility test.
	 */
	protected boolean isVisible(float time, boolean alwaysVisible) {
		// Below 1% alpha the Sprite is skipped, and drawX/drawY are not updated.
		if (alpha < 0.01f) return false;
		
		// Compute screen coordinates
		float drawX = posX + offsetX - (scrollSpeed * time);
		float drawY = posY + offsetY;
		
		if (scaleAroundCenter) {
			// Scales the position around the screen center at 50. Example: drawX 70 with scale 2
			// gives (70 - 50) * 2 + 50 = 90.
			drawX = ((drawX - 50.0f) * scale) + 50.0f;
			drawY = ((drawY - 50.0f) * scale) + 50.0f;
		}
		
		// Don't render if the edge of the Sprite is off-screen.
		float scaledHalfWidth = 0.5f * width * scale;
		float scaledHalfHeight = 0.5f * height * scale;
		// The horizontal range shrinks to [edgeMargin, 100 - edgeMargin]; the vertical range is
		// [0, 100]. Example: width 20, scale 1, margin 10 hides the Sprite only when drawX > 100
		// or drawX < 0.
		boolean visibleX = !(drawX - scaledHalfWidth > 100.0f - edgeMargin
			|| 	drawX + scaledHalfWidth < edgeMargin);
		boolean visibleY = !(drawY - scaledHalfHeight > 100.0f
			||	drawY + scaledHalfHeight < 0);
		// Stored even when the Sprite is off-screen, so the result depends on calling isVisible
		// right before applyTransform.
		this.drawX = drawX;
		this.drawY = drawY;
		// alwaysVisible forces true but still updates drawX/drawY.
		return (alwaysVisible || (visibleX && visibleY));
	}
	
	/** Mirrors the Sprite's horizontal position and scale around the center and negates its rotation. */
	public void flip() {
		// Mirrors around x = 50 (posX 30 becomes 70). Calling it twice restores the state; flipY
		// and posY are not touched.
		flipX = -flipX;
		posX = 100.0f - posX;
		rotation = -rotation;
	}
	
	/**
	 * Sets this sprite's alpha channel.
	 * @param a The alpha, ranging from 0.0 (invisible) to 1.0 (visible).
	 */
	public final void setAlpha(float a) { alpha = a; tinted = true; }
	
	/** Sets the color the texture will be tinted with. */
	public final void setTintColor(int c) {
		// Each channel goes from 0..255 to 0..1, e.g. 0xFF8000 gives (1.0, ~0.502, 0.0). The alpha
		// byte of c is ignored.
		setTint(Color.red(c) / 255.0f, Color.green(c) / 255.0f, Color.blue(c) / 255.0f);
	}
	
	/**
	 * Sets the color the texture will be tinted with.
	 * 
	 * @param r Red
	 * @param g Green
	 * @param b Blue
	 */
	public void setTint(float r, float g, float b) {
		tintR = r;
        tintG = g;
        tintB = b;
        // tinted is never cleared, so applyTransform sets the color on every draw from now on.
        tinted = true;
	}
	
	/** Scales the modelview matrix of the OpenGL context by this Sprite's dimensions and position. */
	protected void applyTransform(GL10 gl, float time) {
		// The flip sign goes into the scale, so a negative factor mirrors the quad.
		float worldWidth = width * scale * flipX;
		float worldHeight = height * scale * flipY;
		
		// GL applies these transforms to vertices in reverse order: the quad is first scaled, then
		// rotated around its own center, then moved to (drawX, drawY).
		gl.glTranslatef(drawX, drawY, 0.0f);
		if (rotation != 0.0f) {
			gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
		}
		gl.glScalef(worldWidth, worldHeight, 1.0f);
        
		// With scale then translate, the offset is added before scaling. Example: texScaleX 2 and
		// texOffsetX 0.25 map U 0 to 0.5 and U 1 to 2.5.
		if (textureMatrixEnabled) {
    		// Use the texture matrix to transform the texture coordinates
        	gl.glMatrixMode(GL10.GL_TEXTURE);
        	gl.glLoadIdentity();
        	gl.glScalef(texScaleX, texScaleY, 1.0f);
        	gl.glTranslatef(texOffsetX, texOffsetY, 0.0f);
        	// Leaves the modelview matrix current so the caller's glPopMatrix pops the right
        	// stack.
        	gl.glMatrixMode(GL10.GL_MODELVIEW);
    	}
		
		if (tinted) {
    		// RGB is multiplied by alpha, so the tint color is premultiplied. GL_MODULATE
    		// multiplies the texture by this color.
    		gl.glColor4f(tintR * alpha, tintG * alpha, tintB * alpha, alpha);
    	}
	}
	
	/** Makes the Sprite request its texture without high detail. */
	public final void disableAutoLoad() { autoLoad = false; }
	
	/** Sets the width of the sprite, in percentage. */
	public final void setWidth(float w) {
		// Zero counts as positive.
		flipX = w < 0.0f ? -1.0f : 1.0f;
		width = Math.abs(w);
	}
	
	/** Sets the height of the sprite, in percentage. */
	public final void setHeight(float h) {
		flipY = h < 0.0f ? -1.0f : 1.0f;
		height = Math.abs(h);
	}
	
	/** Sets the scale of the sprite relative to its base scale. */
	public final void setScale(float scale) { this.scale = baseScale * scale; }
	
	/** Sets the degrees of rotation. */
	public void setRotation(float degrees) { this.rotation = degrees; }
	
	/** Returns whether this texture needs horizontal texture repetitions. */
	protected boolean needsRepeatX() { return texScaleX > 1.0f; }
	
	/** Returns whether this texture needs vertical texture repetitions. */
	protected boolean needsRepeatY() { return texScaleY > 1.0f; }
}
