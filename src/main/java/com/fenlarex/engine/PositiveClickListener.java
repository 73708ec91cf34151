package com.fenlarex.engine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page when the upgrade is confirmed by the user
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

	/**
	 * A reference to the activity being managed by this listener
	 */
	final BaseUpsellActivity activity;
	
	/**
	 * Creates a new upgrade listener for the activity
	 */
	PositiveClickListener(BaseUpsellActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Open the store page of the app, then close the activity
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + this.activity.getPackageName())));
		this.activity.finish();
	}
	
}
