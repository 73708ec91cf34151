package com.fenlarex.engine;

/**
 * This base class defines a type for a sprite modifier. Implementing classes determine how the modifier is applied 
 * to a sprite.
 *
 */
public abstract class Modifier {

	/**
	 * Called to apply the modifier to the sprite
	 * @param dt the time delta
	 * @param sprite the sprite to modify
	 */
	public abstract void apply(float dt, MovingSprite sprite);
	
	/**
	 * Tests whether or not the modifier is being applied over a period of time
	 * @return True if the modifier is applied over a period of time
	 */
	public boolean isContinuous() {
		// This default covers one-off modifiers; ValueModifier overrides it to return true.
		return false;
	}

}
