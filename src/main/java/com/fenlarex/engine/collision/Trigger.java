package com.fenlarex.engine.collision;

/**
 * An interface for controlling the activation of an ActivationZone.
 */
public interface Trigger
{
	/**
	 * Returns whether the Trigger is active.
	 * @return <code>true</code> if active; <code>false</code> otherwise.
	 */
	public boolean isActive();
}
