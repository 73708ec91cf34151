package com.fenlarex.loneriderbase;

/**
 * Resource XML ID constants.
 */
public final class ResXml
{

    /** The prefs xml. */
    public static final int prefsXml = 2130968576;
}
