/*
 * Marker interface with no methods; Emitter holds a field of this type.
 */
package com.fenlarex.engine.particles;

public interface ParticleHook {

}
