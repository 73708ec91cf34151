package com.fenlarex.loneriderbase;

/**
 * Resource Layout ID constants.
 */
public final class ResLayout
{

    /** The first layout resource. */
    public static final int layoutFirst = 2130903040;

    /** The second layout resource. */
    public static final int layoutSecond = 2130903041;

    /** The third layout resource. */
    public static final int layoutThird = 2130903042;
}
