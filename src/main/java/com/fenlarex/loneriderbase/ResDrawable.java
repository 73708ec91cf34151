package com.fenlarex.loneriderbase;

/**
 * Resource Drawable ID constants.
 */
public final class ResDrawable
{

    /** The primary icon resource. */
    public static final int iconPrimary = 2130837535;

    /** The secondary icon resource. */
    public static final int iconSecondary = 2130837554;

    /** The tertiary icon resource. */
    public static final int iconTertiary = 2130837555;
}
