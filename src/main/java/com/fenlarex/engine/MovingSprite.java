package com.fenlarex.engine;

import com.fenlarex.engine.util.Vector2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/** A Sprite that can be moved by modifiers and scroll its texture. */
public class MovingSprite extends Sprite {
	/**
	 * resize picks NARROW when width < height and WIDE otherwise; a DEFAULT waypoint takes effect
	 * only as the home waypoint.
	 */
	public static int MODE_DEFAULT = 0;
	public static int MODE_NARROW = 1;
	public static int MODE_WIDE = 2;
	
	private float baseRotation = 0.0f;
	
	/** Horizontal scroll velocity of the texture coordinates. */
	protected float velocityX = 0.0f;
	
	/** Vertical scroll velocity of the texture coordinates. */
	protected float velocityY = 0.0f;
	
	/** Horizontal offset of the texture coordinates. */
	protected float scrollOffsetX = 0.0f;
	
	/** Vertical offset of the texture coordinates. */
	protected float scrollOffsetY = 0.0f;
	
	
	/**
	 * If true, the Sprite stays in place and its texture is scrolled by the
	 * scroll speed instead.
	 */
	protected boolean scrollLocked = false;
	
	/**
	 * If true, the horizontal position is anchored to the screen edge on the side
	 * of the home position when resized.
	 */
	private boolean bounceEnabled = false;

	/** If true, the Sprite is rotated by 90 degrees in narrow mode. */
	private boolean flipped = false;

    /** Modifiers that are not continuous. */
    private final ArrayList baseModifiers = new ArrayList();
    
    /** Number of base modifiers bound to this Sprite. Always equal to baseModifiers.size(). */
    private int baseCount = 0;
    
    /**
     * Offset written by continuous modifiers and added to the position on every update.
     */
    public Vector2 drift = new Vector2();
    
    /**
     * Continuous modifiers.
     */
    private final ArrayList overlayModifiers = new ArrayList();
    
    /** Number of current continuous modifiers bound to this Sprite. */
    private int overlayCount = 0;
    
    /**
     * Positions and sizes applied when resized in the matching mode.
     */
    private final ArrayList waypoints = new ArrayList();
	
	/** Scroll speed used in narrow (portrait) aspect ratios; ignored when negative. */
	private float narrowScrollSpeed = -1.0f;
	
	/** If true, texture coordinates are scrolled through the texture matrix. */
	protected boolean wrapping;
	
	/** The waypoint representing the home rectangle of this Sprite. */
	private final Waypoint homeWaypoint;
	
	/** Initial X position, restored on orientation changes. */
	private final float homeX;
	
	/** Initial Y position, restored on orientation changes. */
	private final float homeY;
	
	/** Initial scroll speed, restored on orientation changes. */
	private final float homeSpeed;
	
	public MovingSprite(String name, float width, float height, float x, float y, float speed) {
		super(name, width, height, x, y, speed);
		// Records the signed size, so a mirrored Sprite stays mirrored when resize restores home.
		homeWaypoint = new Waypoint(this, MODE_DEFAULT, width, height, x, y);
		homeX = this.posX;
		homeY = this.posY;
		homeSpeed = speed;
		velocityX = 0.0f;
		velocityY = 0.0f;
        wrapping = false;
	}
	
	/** Applies the modifiers and, when wrapping, advances the texture scroll offsets.
	 * 
	 * @param time Elapsed time passed to the modifiers.
	 */
	@Override
	public void update(float time) {
		// The count is read once, so a modifier added during apply does not run until the next
		// update.
		final int baseSize = baseCount;
		for (int i = 0; i < baseSize; i++) {
    		((Modifier)baseModifiers.get(i)).apply(time, this);
    	}
		final int overlaySize = overlayCount;
		for (int i = 0; i < overlaySize; i++) {
    		((Modifier)overlayModifiers.get(i)).apply(time, this);
    		
    		// Move by the drift written by the modifier.
    		posX += drift.posX;
    		posY += drift.posY;
    	}
		
		if (wrapping) {
			// Update the texture offsets based on the current velocity.
			scrollOffsetX = scrollOffsetX - (velocityX * time);
			scrollOffsetY = scrollOffsetY - (velocityY * time);
			
			// Keep values within [-1, 1]
			if (scrollOffsetX > 1.0f) {
				scrollOffsetX -= 1.0f;
			} else if (scrollOffsetX < -1.0f) {
				scrollOffsetX += 1.0f;
			}
			
			if (scrollOffsetY > 1.0f) {
				scrollOffsetY -= 1.0f;
			} else if (scrollOffsetY < -1.0f) {
				scrollOffsetY += 1.0f;
			}
		}
		
		super.update(time);
	}

	@Override
	public final void resize(float viewWidth, float viewHeight, float marginRatio) {
		super.resize(viewWidth, viewHeight, marginRatio);
		
		// Example: 720 / 1280 = 0.5625, which gives MODE_NARROW.
		final float aspect = viewWidth / viewHeight;
		final int mode = (aspect < 1.0f) ? MODE_NARROW : MODE_WIDE;
		
		// Reset scale. This only matters for Sprites that flip modes.
		float oldScaleRatio = scale / baseScale;
		if (flipped) {
			baseScale = 1.0f;
			setScale(oldScaleRatio);
			rotation = baseRotation;
			posX = homeX;
		    posY = homeY;
		}
		
		// Apply the waypoints for the current mode
		final int waypointsSize = waypoints.size();
		// Starts from home; if several waypoints match the mode, the last one wins.
		if (waypointsSize > 0) {
			posX = homeWaypoint.x;
			posY = homeWaypoint.y;
			setWidth(homeWaypoint.width);
			setHeight(homeWaypoint.height);
		}
		for (int i = 0; i < waypointsSize; i++) {
			final Waypoint waypoint = (Waypoint)waypoints.get(i);
			if (waypoint.mode == mode) {
				posX = waypoint.x;
				posY = waypoint.y;
				setWidth(waypoint.width);
				setHeight(waypoint.height);
			}
		}
		
		if (bounceEnabled) {
			// Example: home x 80, scrollSpeed 10, aspect 0.5 gives edge 75, offset 80, posX -5,
			// then plus 10 * 2 = 15.
			final boolean shouldBounceLeft = homeWaypoint.x > 50.0f;
			
			// Anchor the Sprite to the screen edge on the side of its home position.
			final float shimmyAmount = shouldBounceLeft ? scrollSpeed : -scrollSpeed;
			final float bouncedX = homeWaypoint.x - shimmyAmount;
			final float closestEdgeX = (1.0f - aspect) * 50.0f;
			final float screenEdgeX = (shouldBounceLeft ? 100.0f - closestEdgeX : closestEdgeX);
			final float fullScreenOffsetX = shouldBounceLeft
				? (150.0f - bouncedX)
				: (-50.0f - bouncedX);
			posX = screenEdgeX - fullScreenOffsetX;
			
			final float stretch = Math.max(1.0f, 1.0f / aspect);
			posX += shimmyAmount * stretch;
		}
		
		// Rotates the layout 90 degrees: (x, y) becomes (100 - y, x), so (30, 20) becomes (80,
		// 30).
		if (flipped && mode == MODE_NARROW) {
			baseScale = aspect;
			setScale(oldScaleRatio);
			rotation = baseRotation + 90.0f;
			final float oldPosX = posX;
			posX = 100.0f - posY;
			posY = oldPosX;
		}
		
		// Apply the preset narrow scroll speed
		scrollSpeed = this.homeSpeed;
		if (mode == MODE_NARROW && narrowScrollSpeed >= 0.0f) {
			scrollSpeed = narrowScrollSpeed;
		}
	}
	
	/** Adds a Modifier implementation to this Sprite. */
	public final void addModifier(Modifier m) {
    	// The list is chosen once, when the modifier is added; order within each list is kept.
    	if (m.isContinuous()) {
        	overlayModifiers.add(m);
        	overlayCount++;
        } else {
        	baseModifiers.add(m);
        	baseCount++;
        }
    }

	@Override
	public void bindResources(TextureManager textureManager) {
		super.bindResources(textureManager);
		// Derived from the velocities at bind time, so setScrollSpeed must be called before
		// bindResources.
		wrapping = needsRepeatX() || needsRepeatY();
	}
	
	@Override
	protected void resetTextureMatrix(GL10 gl) {
		super.resetTextureMatrix(gl);
    	// applyTransform left the texture matrix current while wrapping, so this clears it and
    	// then returns to modelview before glPopMatrix.
    	if (wrapping) {
    		gl.glLoadIdentity();
        	gl.glMatrixMode(GL10.GL_MODELVIEW);
    	}
	}
	
	@Override
	protected final boolean isVisible(float time, boolean alwaysVisible) {
		// Locked Sprites do not move, so they are tested without the scroll offset.
		final float hackedTime = scrollLocked ? 0.0f : time; 
		return super.isVisible(hackedTime, alwaysVisible);
	}
	
	@Override
	protected final void applyTransform(GL10 gl, float time) {
		super.applyTransform(gl, time);
		if (wrapping) {
			// In texture widths: speed 10, time 2, width 40 gives 0.5.
			float shimmyOffsetX = (scrollSpeed * time) / width;
			float scrollX = scrollLocked ? shimmyOffsetX : 0;
			float texOffsetX = scrollOffsetX + scrollX;
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			// Leaves GL_TEXTURE as the current matrix mode; resetTextureMatrix switches back.
			gl.glTranslatef(texOffsetX, scrollOffsetY, 0.0f);
		}
	}
	
	@Override
	protected final boolean needsRepeatX() {
		return super.needsRepeatX()
			|| Math.abs(velocityX) > 0.0001f || scrollLocked; // Locked Sprites scroll their texture horizontally
	}
	
	@Override
	public final void setRotation(float degrees) {
		super.setRotation(degrees);
		// resize restores this value and adds 90 degrees in narrow mode.
		this.baseRotation = degrees;
	}
	
	@Override
	protected final boolean needsRepeatY() {
		return super.needsRepeatY() || Math.abs(velocityY) > 0.0001f;
	}
	
	/** Sets the texture scroll velocity relative to the Sprite's current size. */
	public final void setScrollSpeed(float speed) {
		// In texture widths per time unit, from the current width: speed 20 with width 40 gives
		// 0.5.
		velocityX = speed / width;
		velocityY = 0.0f / height;
	}
}
