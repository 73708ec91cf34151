/*
 * Base particle modifier whose apply does nothing and which is not continuous, so Emitter does not
 * keep it.
 */
package com.fenlarex.engine.particles;

public class Modifier {

	public void apply (final Particle particle) {

	}

	public boolean isContinuous () {
		return false;
	}

}
