package com.fenlarex.engine.util;

import android.util.FloatMath;

import java.util.Random;

/**
 * A helper class for general math operations.
 */
public final class MathUtil
{	
	/**
	 * The random generator, seeded with the time at load.
	 */
    public static Random random = new Random(System.nanoTime());

    /**
     * Returns a random number in the [min, max) range.
     * @param min the left bound, inclusive.
     * @param max the right bound, exclusive.
     * @return the number.
     */
    public static final float randomRange(float min, float max)
    {
    	// Equal bounds return min directly. If max < min, the result lies in (max, min].
    	return (min == max ? min : min + random.nextFloat() * (max - min));
    }
    
    /**
     * Linear interpolation.
     * @param start the starting value.
     * @param end the target value.
     * @param alpha the transition factor.
     * @return the interpolated value.
     */
    public static final float lerp(float start, float end, float alpha)
    {
    	// An alpha outside 0..1 extrapolates. E.g. lerp(1, 0.5, 0.4) = 0.8.
    	return start + alpha * (end - start);
    }
    
    /**
     * Calculates the length of a two-dimensional vector.
     * @param x the x-axis component.
     * @param y the y-axis component.
     * @return the length.
     */
    public static float length(float x, float y)
    {
    	final float squared = x * x + y * y;
    	// Squared lengths below 0.0001, i.e. lengths under 0.01, are returned as exactly 0.
    	return squared < 0.0001f ? 0.0f : FloatMath.sqrt(squared);
    }
}
