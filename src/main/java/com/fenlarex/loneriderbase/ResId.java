package com.fenlarex.loneriderbase;

/**
 * Resource ID constants.
 */
public final class ResId
{

    /** The first ID resource. */
    public static final int idFirst = 2131230721;

    /** The second ID resource. */
    public static final int idSecond = 2131230722;
}
