/*
 * Configures BaseSettingsActivity for this wallpaper: preferences file name, preference XML, keys
 * for the support and hide-icon entries, their titles from string resources, and LaunchActivity as
 * launcher class.
 */
package com.fenlarex.loneriderbase;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenlarex.engine.BaseSettingsActivity;

/**
 * The settings activity.
 */
public class WallpaperSettings extends BaseSettingsActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener
{

	@Override
	protected final String getPrefsName() { return "settings"; }
	
	@Override
	protected final int getPrefsXmlId() { return ResXml.prefsXml; }
	
	@Override
	protected final String getSupportKey() { return "setting_support"; }
	
	@Override
	protected final String getSupportTitle()
	{
		return this.getResources().getString(ResString.supportTitle);
	}

	@Override
	protected final String getSupportSummary()
	{
    	final Resources resources = this.getResources();
		// The summary is prefix and suffix joined by one space.
		return resources.getString(ResString.supportSummaryPrefix) + " "
			+ resources.getString(ResString.supportSummarySuffix);
	}
	
	@Override
	protected final String getHideIconTitle() 
	{
		return this.getResources().getString(ResString.hideIconTitle);
	}
	
	@Override
	protected final String getHideIconKey() { return "setting_hide_icon"; }
	
	@Override
	protected final Class getLauncherClass() { return LaunchActivity.class; }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
