package com.fenlarex.engine;

import android.content.DialogInterface;

/**
 * Closes the upsell activity when the upsell is rejected by the user
 */
final class FinishClickListener implements DialogInterface.OnClickListener {

	/**
	 * A reference to the activity being managed by this listener
	 */
	final BaseUpsellActivity activity;
	
	/**
	 * Creates a new finish listener for the activity
	 */
	FinishClickListener(BaseUpsellActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Close the activity when the negative button is clicked by the user
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button routed here ends the upsell activity; the which argument is not checked.
		this.activity.finish();
	}
	
}
