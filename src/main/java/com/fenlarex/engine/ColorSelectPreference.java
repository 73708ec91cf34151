package com.fenlarex.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Renders a custom color select preference for wallpaper settings
 */
public class ColorSelectPreference extends DialogPreference {

	/**
	 * The current color assignment (zero until a color is read or selected)
	 */
	int colorValue = 0;

	/**
	 * A reference the color change listener assigned to our color picker
	 */
	private ColorChangeListener colorListener = null;

	/**
	 * This method instantiates base dialog for working with our color select
	 * preference. This preference triggers a separate dialog on Android and
	 * allows the user to select a color.
	 * 
	 * @param c
	 *            the application context for this preference
	 * @param attrs
	 *            a set of xml attributes for the preference definition
	 */
	public ColorSelectPreference(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * Called when the dialog for this preference is closed
	 * 
	 * @param posButtonClicked
	 *            if true, the selected color is persisted.
	 */
	@Override
	protected void onDialogClosed(boolean posButtonClicked) {
		// Only the positive button persists the color. Color.TRANSPARENT is zero, the same as the
		// initial colorValue, so that value counts as no selection and is not saved.
		if (posButtonClicked && this.colorValue != Color.TRANSPARENT && this.shouldPersist()) {
			this.persistInt(this.colorValue);
		}

		super.onDialogClosed(posButtonClicked);
	}

	/**
	 * Called when the dialog to display for this dialog preference is being prepared
	 * 
	 * @param builder
	 *            the dialog builder for this preference
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Create the handler for when the color is selected
		this.colorListener = new ColorPickerListener(this);

		if (this.shouldPersist()) {
			// The stored color is reloaded every time the dialog opens, with black when nothing is
			// stored. A color picked but not confirmed last time is therefore dropped.
			this.colorValue = this.getPersistedInt(Color.BLACK);
		}

		// Create and assign the custom color wheel view
		builder.setView(new ColorWheelView(this, getContext(), this.colorValue));

		super.onPrepareDialogBuilder(builder);
	}

}
