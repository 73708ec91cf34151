package com.fenlarex.loneriderbase;

/**
 * Resource ID constants.
 */
public final class ResId
{

    /** The launcher's button that opens the wallpaper picker. */
    public static final int pickerButton = 2131230721;

    /** The launcher's text view that shows the description. */
    public static final int descriptionText = 2131230722;
}
