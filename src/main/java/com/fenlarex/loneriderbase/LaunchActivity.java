/*
 * Supplies the launcher screen's layouts, view ids, icons and text to BaseLaunchActivity through
 * overrides that each return a fixed resource id, an empty string, or text built from string
 * resources. getDescription assembles the longest text as HTML, and getLabel quotes the wallpaper
 * name.
 */
package com.fenlarex.loneriderbase;

import android.content.res.Resources;
import android.text.Html;

import com.fenlarex.engine.BaseLaunchActivity;

/**
 * The wallpaper launcher definition.
 */
public class LaunchActivity extends BaseLaunchActivity
{
	@Override
	protected final int getLayoutPrimary() { return ResLayout.layoutFirst; }

	@Override
	protected final int getLayoutTertiary() { return ResLayout.layoutThird; }
	
	@Override
	protected final int getTitleId() { return ResId.descriptionText; }

	@Override
	protected final int getLayoutSecondary() { return ResLayout.layoutSecond; }

	@Override
	protected final int getButtonId() { return ResId.pickerButton; }

	@Override
	protected final int getIconSecondaryId() { return ResDrawable.iconSecondary; }

	@Override
	protected final int getIconPrimaryId() { return ResDrawable.iconPrimary; }

	@Override
	protected final int getIconTertiaryId() { return ResDrawable.iconTertiary; }

	/**
	 * The alternate tertiary icon is the same drawable as getIconTertiaryId, so both cases get one
	 * icon.
	 */
	@Override
	protected final int getIconTertiaryIdAlt() { return ResDrawable.iconTertiary; }
	
	/**
	 * Headline, subtitle, footer and note return an empty string, not null.
	 */
	@Override
	protected final CharSequence getHeadline() { return ""; }
	
	@Override
	protected final CharSequence getSubtitle() { return ""; }

	@Override
	protected final CharSequence getFooter() { return ""; }
	
	@Override
	protected final CharSequence getDescription()
	{
		final Resources resources = this.getResources();
		
		// Html.fromHtml parses the joined markup: the highlight becomes bold white text with "!"
		// appended, the wallpaper name bold blue between prompt and outro, and br tags break
		// lines. Resource strings are joined unescaped, so markup inside them is parsed too.
		return Html.fromHtml(
			resources.getString(ResString.descriptionIntro)
			+ "<br><b><font color=\"#ffffff\">" + resources.getString(ResString.descriptionHighlight) + "!</font></b>"
			+ "<br /><br />" + resources.getString(ResString.descriptionBody)
			+ "<br /><br />" + resources.getString(ResString.descriptionPrompt) + " <b><font color=\"#5599ff\">"
			+ resources.getString(ResString.wallpaperName) + "</font></b> "
			+ resources.getString(ResString.descriptionOutro));
	}

	@Override
	protected final CharSequence getPrimaryButtonText()
	{
		return this.getResources().getString(ResString.primaryButtonText);
	}

	@Override
	protected final CharSequence getSecondaryButtonText()
	{
		return this.getResources().getString(ResString.secondaryButtonText);
	}
	
	@Override
	protected final CharSequence getNote() { return ""; }

	@Override
	protected final CharSequence getLabel()
	{
		final Resources resources = this.getResources();
		// Builds prefix, a space, then the name in double quotes: prefix P and name N give P "N".
		return resources.getString(ResString.labelPrefix) + " \""
			+ resources.getString(ResString.wallpaperName) + "\"";
	}

	@Override
	protected final boolean isFlagSet()
	{
		// Read from a boolean resource, so its value can differ per resource configuration.
		return this.getResources().getBoolean(ResBool.flagBool);
	}

	@Override
	protected final CharSequence getHint()
	{
		return this.getResources().getString(ResString.hint);
	}
}
