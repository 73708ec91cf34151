package com.fenlarex.engine;

import android.util.FloatMath;

import com.fenlarex.engine.util.Vector2;

/**
 * This movement modifier causes an object to wobble. The value vector receives the change of a sine (x) and cosine 
 * (y) displacement since the last update.
 *
 */
public final class WobbleModifier extends ValueModifier {

	/** The accumulated elapsed time */
	private float elapsed = 0;
	
	/** The last x displacement */
	private float lastX = 0;

	/** The last y displacement */
	private float lastY = 0;

	/** The amplitude of the x displacement */
	private final float amplitudeX;

	/** The amplitude of the y displacement */
	private final float amplitudeY;

	/** The frequency of the x displacement */
	private final float frequencyX;

	/** The frequency of the y displacement */
	private final float frequencyY;

	/**
	 * Creates a new wobble modifier
	 * @param frequencyY the y-frequency for the wobble animation
	 */
	public WobbleModifier(float frequencyY) {
		this.amplitudeX = 0.15f;
		this.amplitudeY = 0.1f;
		this.frequencyX = 5f;
		this.frequencyY = frequencyY;
		this.elapsed = 0;
		// Passing null primes lastX and lastY at time 0: sin 0 = 0 and cos 0 gives 0.1. The first
		// real update then yields a small change instead of a jump from zero.
		this.applyValue(0, null);
	}

	/**
	 * Update the object's drift based on the elapsed time in this modifier. 
	 * @param dt the latest time delta to add
	 * @param value the value displacement vector for the sprite
	 */
	@Override
    public final void applyValue(float dt, Vector2 value) {
		// Add the time delta to the elapsed time of the wobble
		this.elapsed += dt;
		
        // Copy the last displacement for this sprite
        float previousX = this.lastX;
        float previousY = this.lastY;
        // Only the change from the last position is written, so summing the drift over frames
        // traces the sine curve. On x, an amplitude of 0.15 at 5 rad/s completes a cycle in about
        // 1.26 s.
        this.lastX = FloatMath.sin(this.elapsed * this.frequencyX) * this.amplitudeX;
        this.lastY = FloatMath.cos(this.elapsed * this.frequencyY) * this.amplitudeY;
        
        // Assign the change of the displacement to the value
        if (value != null) {
        	// value is overwritten, not added to, so any drift already in it is replaced.
        	value.posX = this.lastX - previousX;
        	value.posY = this.lastY - previousY;
        }
	}
}
