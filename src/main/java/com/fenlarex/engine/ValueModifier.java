package com.fenlarex.engine;

import com.fenlarex.engine.util.Vector2;

/**
 * This abstract class defines a type of Modifier that affects the drift value of a MovingSprite.
 *
 */
public abstract class ValueModifier extends Modifier {

	/**
	 * This is the method that the modifier implements to affect the sprite's value
	 * @param dt the time delta
	 * @param value the value vector for the shape
	 */
	public abstract void applyValue(float dt, Vector2 value);
	
	/**
	 * This method passes the drift vector of the sprite to applyValue
	 */
	@Override
	public final void apply(float dt, MovingSprite sprite) {
		// The sprite's own drift vector is passed, so applyValue writes directly into the sprite.
		this.applyValue(dt, sprite.drift);
	}

	@Override
	public final boolean isContinuous() {
		// The method is final, so every value modifier reports itself as continuous.
		return true;
	}

}
