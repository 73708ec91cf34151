package com.fenlarex.engine;

/**
 * The basic data structure for a touch event in the input handler
 *
 */
final class TouchEvent {

	/** The type of event */
	int type;

	/** The event action value */
	int action;
	
	/** The X position of the event (if applicable) */
	float posX;

	/** The Y position of the event (if applicable) */
	float posY;

	/**
	 * A reference to the touch handler for the event
	 */
	final TouchInputHandler owner;
	
	/**
	 * Creates a touch event for the given handler
	 * @param owner The owner of the touch event
	 */
	TouchEvent(TouchInputHandler owner) {
		// Events are reused across pool cycles, so every queuer must set type, action and
		// positions. Only owner stays fixed.
		this.owner = owner;
	}
	
}
