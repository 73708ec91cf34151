package com.fenlarex.loneriderbase;

/**
 * Resource String ID constants.
 */
public final class ResString
{

    /** The wallpaper's name. */
    public static final int wallpaperName = 2131034112;

    /** The first line of the launcher description. */
    public static final int descriptionIntro = 2131034113;

    /** The highlighted line of the launcher description. */
    public static final int descriptionHighlight = 2131034114;

    /** The body of the launcher description. */
    public static final int descriptionBody = 2131034115;

    /** The prompt before the wallpaper's name in the launcher description. */
    public static final int descriptionPrompt = 2131034116;

    /** The words after the wallpaper's name in the launcher description. */
    public static final int descriptionOutro = 2131034117;

    /** The primary button text. */
    public static final int primaryButtonText = 2131034118;

    /** The secondary button text. */
    public static final int secondaryButtonText = 2131034119;

    /** The prefix of the launcher title. */
    public static final int labelPrefix = 2131034120;

    /** The hint shown when the wallpaper picker opens. */
    public static final int hint = 2131034121;

    /** The support entry title. */
    public static final int supportTitle = 2131034122;

    /** The first part of the support entry summary. */
    public static final int supportSummaryPrefix = 2131034123;

    /** The second part of the support entry summary. */
    public static final int supportSummarySuffix = 2131034124;

    /** The hide-icon check box title. */
    public static final int hideIconTitle = 2131034125;
}
