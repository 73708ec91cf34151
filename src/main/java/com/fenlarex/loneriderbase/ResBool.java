package com.fenlarex.loneriderbase;

/**
 * Resource Boolean ID constants.
 */
public final class ResBool
{

    /** The flag boolean resource. */
    public static final int flagBool = 2131165184;
}
