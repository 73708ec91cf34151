package com.fenlarex.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Renders a custom slider preference that stores a whole number for wallpaper settings
 */
public class SliderPreference extends DialogPreference {

	/**
	 * The namespace of the android:max attribute
	 */
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	/**
	 * The largest value of the slider, from the android:max attribute (100 when not given)
	 */
	private final int maxValue;

	/**
	 * The current value (the stored one, or the default when nothing is stored)
	 */
	private int value = 0;

	/**
	 * The slider shown in the dialog
	 */
	private SeekBar seekBar = null;

	/**
	 * This method instantiates base dialog for working with our slider
	 * preference. This preference triggers a separate dialog on Android and
	 * allows the user to pick a value from 0 to android:max.
	 * 
	 * @param c
	 *            the application context for this preference
	 * @param attrs
	 *            a set of xml attributes for the preference definition
	 */
	public SliderPreference(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.maxValue = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "max", 100);
	}

	/**
	 * Called to read the android:defaultValue attribute
	 * 
	 * @param a
	 *            the attributes of the preference
	 * @param index
	 *            the index of the default value attribute
	 * @return the default value as an Integer
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	/**
	 * Called to set the initial value of this preference
	 * 
	 * @param restorePersistedValue
	 *            if true, the stored value is used
	 * @param defaultValue
	 *            the default value, used when nothing is stored
	 */
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		this.value = restorePersistedValue ? this.getPersistedInt(this.value) : (Integer) defaultValue;
	}

	/**
	 * Called when the dialog to display for this dialog preference is being prepared
	 * 
	 * @param builder
	 *            the dialog builder for this preference
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		this.seekBar = new SeekBar(getContext());
		this.seekBar.setMax(this.maxValue);
		this.seekBar.setProgress(this.value);
		builder.setView(this.seekBar);

		super.onPrepareDialogBuilder(builder);
	}

	/**
	 * Called when the dialog for this preference is closed
	 * 
	 * @param posButtonClicked
	 *            if true, the slider's value is persisted.
	 */
	@Override
	protected void onDialogClosed(boolean posButtonClicked) {
		if (posButtonClicked) {
			this.value = this.seekBar.getProgress();
			this.persistInt(this.value);
		}

		super.onDialogClosed(posButtonClicked);
	}

}
