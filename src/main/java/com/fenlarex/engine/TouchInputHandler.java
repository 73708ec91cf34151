package com.fenlarex.engine;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;

import com.fenlarex.engine.collision.ActivationZone;
import com.fenlarex.engine.util.MathUtil;
import com.fenlarex.engine.util.ObjectPool;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The touch input handler manages touch events for the renderer. Touch down events are queued in scene coordinates 
 * and processed on the next frame. When a queued event hits a registered hotspot that is triggered, a click sound 
 * is played.
 *
 */
public final class TouchInputHandler {
	
	/**
	 * The width of the screen
	 */
	protected int viewWidth = 0;
	
	/**
	 * The height of the screen
	 */
	protected int viewHeight = 0;

	/**
	 * Stores the detected device's ortho offset
	 */
	protected float offsetRange = 0f;

	/**
	 * Stores a list of active hotspots on the screen. 
	 */
	protected final ArrayList hotspots = new ArrayList();

	/**
	 * A flag indicating whether touch events are active or not. They're ignored if not.
	 */
	protected boolean active = false;
	
	/**
	 * A flag indicating whether touch events are paused or resumed
	 */
	protected boolean paused = false;

	/**
	 * Create a new touch input handler for our application. 
	 * @param context the context to associate with the handler
	 */
	public TouchInputHandler(Context context) {
		// Get the audio manager for the scene (used for dispatching sounds)
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Reset all touch zones and pending events
	 */
	public final void reset() {
		// reset also sets paused. Touches are then dropped until the next dispatchEvents clears
		// it, and while active is false queueTouch ignores everything.
		this.hotspots.clear();
		this.active = false;
		this.paused = true;
	}

	/**
	 * Store the viewport dimensions and offset range for use with future events
	 * @param width the width of the viewport
	 * @param height the height of the viewport
	 * @param ortho the offset of the viewport
	 */
	public final void setViewport(int width, int height, float ortho) {
		// Set the suggested bounds for touch events
		this.viewWidth = width;
		this.viewHeight  = height;

		// Set the range of ortho space movement across events
		this.offsetRange = ortho;
	}

	/**
	 * Record a new touch event for the parent renderer. If the handler is active and this is a 'down' event, then it's added to the queue for the parent.
	 * @param event the event to assign
	 */
	public final void queueTouch(MotionEvent event) {
		// Update the handler for the parent renderer
		if (this.active && !this.paused) {
			// Update the event coordinates
			if (this.viewWidth != 0 && this.viewHeight != 0) {
				// Handle only "down" touch events
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Track the event coordinates so that touched elements in the scene can be identified. The offsets 
					// are needed in order to compensate for the orthographic coordinates in OpenGL space.
					int height = this.viewHeight;
					// y is flipped so 0 is the bottom, then scaled to 0..100. For example, y 200
					// on an 800-pixel view becomes 75. x is mapped through MathUtil.lerp between
					// offsetRange and 100 - offsetRange, the span the projection shows.
					float x = event.getX() / this.viewWidth;
					float y = (height - event.getY()) / height;
					float xOffset = this.offsetRange;
					float xRange = 100f - xOffset;
					x = MathUtil.lerp(xOffset, xRange, x);
					y *= 100f;

					// The event list can only be updated by one thread at a 
					// time
					synchronized(this) {
						// Get a touch event object from the pool
						 TouchEvent touchEvent = (TouchEvent)eventPool.obtain();
						 // queueTouch and dispatchEvents both lock this handler, so adding to and
						 // draining pendingEvents and the pool never overlap.
						 touchEvent.type = TYPE_SCREEN;
						 touchEvent.action = MotionEvent.ACTION_DOWN;
						 touchEvent.posX = x;
						 touchEvent.posY = y;
						 
						 // Add the event to the collection
						this.pendingEvents.add(touchEvent);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Process user input events and apply them to the scene
	 *
	 */
	public final void dispatchEvents() {
		// Clearing paused here is the only way touches resume after reset, so queueing restarts
		// one frame after the scene was cleared.
		synchronized (this) {
			// Unlock paused status
			this.paused = false;
			
			// For all input events
			for (int i = 0, size = this.pendingEvents.size(); i < size; ++i) {
				// Test for events at this location for each active zone
				TouchEvent event = (TouchEvent)this.pendingEvents.get(i);
				switch (event.type) {
				case TYPE_SCREEN: {
					// Test the touch event to see whether it hit a zone
					float x = event.posX;
					float y = event.posY;
					int action = event.action;
					for (Iterator zones = this.hotspots.iterator(); zones.hasNext();) {
						// Get the touch zone on the screen
						ActivationZone zone = (ActivationZone)zones.next();
						// Only the first zone in hotspots order that contains the point and
						// reports triggered gets the click.
						if (zone.contains(x, y) && zone.isTriggered()) {
							// Play an audible cue if an audio subsystem is available
							if (this.audioManager != null) {
								this.audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
							}
							
							// Stop looking for touched zones
							break;
						}
					}
					// Every event goes back to the pool whatever its type, and the list is cleared
					// after the loop, so no pooled event stays queued.
					break;
				}
				}

				// Return the parsed event object to the pool
				this.eventPool.free(event);
			}
			
			// Clear the queue
			this.pendingEvents.clear();
		}
	}
	
	/** The audio manager for this scene which is used to trigger audible cues */
	private final AudioManager audioManager;
	
	// Touch event types
	/** An event generated within the viewable screen space */
	private static final int TYPE_SCREEN = 0;
	
	/** The touch events queued since the last frame */
	ArrayList pendingEvents = new ArrayList();
	
	/** A collection of touch event objects */
	ObjectPool eventPool = new TouchEventFactory(this);

}
