package com.fenlarex.loneriderbase;

/**
 * Resource Attr ID constants.
 */
public final class ResAttr
{ }
