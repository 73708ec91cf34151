package com.fenlarex.engine;

import com.fenlarex.engine.util.ObjectPool;

/**
 * Supports recycling of touch event objects by the touch handler
 *
 */
final class TouchEventFactory extends ObjectPool {

	/**
	 * A reference to the parent touch input handler
	 */
	final TouchInputHandler owner;
	
	/**
	 * Creates a instance of a touch event for the handler using the handler's
	 * context
	 * @param owner The touch handler for the touch events
	 */
	TouchEventFactory(TouchInputHandler owner) {
		this.owner = owner;
	}
	
	/**
	 * Hook method for instantiating touch events for the pool
	 */
	@Override
	protected final Object create() {
		// Every pooled event is created bound to the handler that owns this pool.
		return new TouchEvent(this.owner);
	}
	
}
