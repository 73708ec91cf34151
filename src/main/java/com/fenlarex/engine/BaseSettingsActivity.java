package com.fenlarex.engine;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * This abstract class is the settings screen of a wallpaper. It shows the subclass's preferences,
 * a support entry and a check box that hides the launcher icon.
 */
public abstract class BaseSettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** @return the name of the shared preferences file */
    protected abstract String getPrefsName();

    /** @return the resource id of the preferences screen */
    protected abstract int getPrefsXmlId();

    /** @return the key of the support entry */
    protected abstract String getSupportKey();

    /** @return the title of the support entry */
    protected abstract String getSupportTitle();

    /** @return the summary of the support entry */
    protected abstract String getSupportSummary();

    /** @return the title of the hide-icon check box */
    protected abstract String getHideIconTitle();

    /** @return the key of the hide-icon check box */
    protected abstract String getHideIconKey();

    /** @return the launcher activity that the hide-icon check box disables */
    protected abstract Class getLauncherClass();

    /**
     * Builds the screen and starts listening to the preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getPreferenceManager().setSharedPreferencesName(this.getPrefsName());
        this.addPreferencesFromResource(this.getPrefsXmlId());

        PreferenceScreen screen = this.getPreferenceScreen();
        Preference support = new Preference(this);
        support.setKey(this.getSupportKey());
        support.setTitle(this.getSupportTitle());
        support.setSummary(this.getSupportSummary());
        screen.addPreference(support);

        CheckBoxPreference hideIcon = new CheckBoxPreference(this);
        hideIcon.setKey(this.getHideIconKey());
        hideIcon.setTitle(this.getHideIconTitle());
        screen.addPreference(hideIcon);

        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Stops listening to the preferences.
     */
    @Override
    protected void onDestroy() {
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Disables the launcher component while the hide-icon box is checked, and enables it again
     * when unchecked.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (this.getHideIconKey().equals(key)) {
            int state = sharedPreferences.getBoolean(key, false)
                    ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            this.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, this.getLauncherClass()), state, PackageManager.DONT_KILL_APP);
        }
    }
}
