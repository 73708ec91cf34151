package com.fenlarex.engine;

/**
 * A listener type for color changes in the color selection preference.
 *
 */
public interface ColorChangeListener { }
