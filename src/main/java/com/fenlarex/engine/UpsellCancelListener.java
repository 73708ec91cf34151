package com.fenlarex.engine;

import android.content.DialogInterface;

/**
 * Closes the upsell activity when the upsell dialog is cancelled by the user
 */
final class UpsellCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * A reference to the activity being managed by this listener
	 */
	final BaseUpsellActivity activity;
	
	/**
	 * Creates a new cancel listener for the activity
	 */
	UpsellCancelListener(BaseUpsellActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Close the activity when the dialog is cancelled
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
	
}
