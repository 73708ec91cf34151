package com.fenlarex.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * This abstract class is used for upgrade advertisement activities. The
 * upgrade dialog is presented each time the activity is resumed.
 */
public abstract class BaseUpsellActivity extends Activity {

    /**
     * A constant used for identifying the dialog called by the upsell
     * launcher.
     */
    private static final int DIALOG_UPGRADE = 0x0001;

    /**
     * Return the new view id.
     *
     * @return The resource id of the activity layout to use.
     */
    protected abstract int getLayoutId();

    /**
     * Get the text message to display in the title of the upsell dialog
     *
     * @return the dialog title string
     */
    protected abstract CharSequence getTitleText();

    /**
     * Get the text message to display in the body of the upsell dialog
     *
     * @return the dialog message text
     */
    protected abstract CharSequence getMessageText();

    /**
     * Get the text to display on the confirmation upgrade button.
     *
     * @return the confirm button text
     */
    protected abstract CharSequence getPositiveText();

    /**
     * Get the text to display on the reject upgrade button
     *
     * @return the reject button text
     */
    protected abstract CharSequence getNegativeText();

    /**
     * Get the text to display for cancelling the dialog.
     *
     * @return the cancel text
     */
    protected abstract CharSequence getCancelText();

    /**
     * Callback for when the activity is first instantiated
     */
    @Override
    public void onCreate(Bundle savedState) {
        // The layout is set once per creation. The upgrade dialog is not part of the layout;
        // onResume shows it separately.
        super.onCreate(savedState);
        this.setContentView(getLayoutId());
    }

    /**
     * Callback for creating the appropriate dialog.
     * 
     * @param id
     *            The integer id of any dialogs opened by this activity
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DIALOG_UPGRADE returns null from this method.
        Dialog dialog = null;

        // Perform action for different dialog ids
        switch (id) {
            // The upgrade dialog id
        case DIALOG_UPGRADE:
            // Build the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Set the reusable text
            builder.setTitle(getTitleText());
            builder.setMessage(getMessageText());

            // Add the buttons
            builder.setPositiveButton(getPositiveText(),
                    new PositiveClickListener(this));
            // Rejecting finishes the activity, so onResume cannot show the dialog again for this
            // instance.
            builder.setNegativeButton(getNegativeText(),
                    new FinishClickListener(this));

            // Add the cancel event handler
            builder.setOnCancelListener(new UpsellCancelListener(this));

            // Create the dialog from the builder
            dialog = builder.create();
            break;

        // Default dialog action
        default:
            break;
        }

        // The dialog box was created
        return dialog;
    }

    /**
     * The platform caches the dialog built for an id by showDialog. onCreateDialog therefore runs
     * once, later resumes show the same instance, and the text getters are not called again.
     */
    @Override
    protected void onResume() {
        // Resume the activity state
        super.onResume();

        // Show the upgrade dialog
        this.showDialog(DIALOG_UPGRADE);
    }

}
