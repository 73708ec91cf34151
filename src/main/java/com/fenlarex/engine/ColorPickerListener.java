package com.fenlarex.engine;

/**
 * An implementation of the ColorChangeListener used by the color selection dialog on the wallpaper settings screen.
 */
final class ColorPickerListener implements ColorChangeListener {
    /**
     * A reference the ColorSelectPreference for this listener
     */
    final ColorSelectPreference preference;

    /**
     * Create a new color picker listener for the associated preference
     * @param preference the preference object
     */
    ColorPickerListener(ColorSelectPreference preference) {
        // The listener only holds the preference, because ColorChangeListener declares no methods.
        this.preference = preference;
    }
}
