package com.fenlarex.engine.collision;

import com.fenlarex.engine.Sprite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A Sprite with a Bounds implementation and a collection of Triggers.
 */
public final class ActivationZone extends Sprite
{
	/** The Bounds object controlling activation; all zero, like the zone's zero-sized sprite at the origin. */
	private Bounds bounds = new Bounds();
	
	/** The collection of Trigger from which to activate the ActivationZone. */
	private ArrayList<Trigger> triggers;

	/** <code>true</code> if the ActivationZone is enabled; <code>false</code> otherwise. */
	private boolean enabled;
	
	/**
	 * Returns whether the coordinates are contained within the bounds of the ActivationZone.
	 * @param x the x coordinate.
	 * @param y the y coordinate.
	 * @return <code>true</code> if contained within the bounds; <code>false</code> otherwise.
	 */
	public final boolean contains(float x, float y)
	{
		// Edges are inclusive, because Bounds.contains tests with >= and <= on all four sides.
		return this.bounds.contains(x, y);
	}
	
	/**
	 * Returns whether the ActivationZone is enabled and at least one
	 * of its triggers is active.
	 * @return <code>true</code> if triggered; <code>false</code> otherwise.
	 */
	public final boolean isTriggered()
	{
		// A disabled zone returns false without asking any trigger. An enabled zone with no
		// triggers also returns false.
		if (this.enabled)
		{
			final Iterator<Trigger> iterator = this.triggers.iterator();
			
			// Stops at the first active trigger, so isActive is not called on the triggers after
			// it.
			while (iterator.hasNext())

				if (iterator.next().isActive())
					return true;
		}
		
		return false;
	}
	
	/**
	 * Creates a new ActivationZone.
	 */
	protected ActivationZone()
	{
		super(null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	}
}
