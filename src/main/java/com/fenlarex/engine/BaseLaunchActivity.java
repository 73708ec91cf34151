package com.fenlarex.engine;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This abstract class is the screen shown when the wallpaper app is opened from the launcher. It
 * describes the wallpaper and opens the system's live wallpaper picker.
 */
public abstract class BaseLaunchActivity extends Activity {

    /** @return the resource id of the layout shown by this activity */
    protected abstract int getLayoutPrimary();

    /** @return the resource id of a second layout */
    protected abstract int getLayoutSecondary();

    /** @return the resource id of a third layout */
    protected abstract int getLayoutTertiary();

    /** @return the id of the text view that shows the description */
    protected abstract int getTitleId();

    /** @return the id of the button that opens the wallpaper picker */
    protected abstract int getButtonId();

    /** @return the resource id of the primary icon */
    protected abstract int getIconPrimaryId();

    /** @return the resource id of the secondary icon */
    protected abstract int getIconSecondaryId();

    /** @return the resource id of the tertiary icon */
    protected abstract int getIconTertiaryId();

    /** @return the resource id of the alternative tertiary icon */
    protected abstract int getIconTertiaryIdAlt();

    /** @return the headline text */
    protected abstract CharSequence getHeadline();

    /** @return the subtitle text */
    protected abstract CharSequence getSubtitle();

    /** @return the footer text */
    protected abstract CharSequence getFooter();

    /** @return the description shown in the title view */
    protected abstract CharSequence getDescription();

    /** @return the text of the button that opens the wallpaper picker */
    protected abstract CharSequence getPrimaryButtonText();

    /** @return the text of a second button */
    protected abstract CharSequence getSecondaryButtonText();

    /** @return the note text */
    protected abstract CharSequence getNote();

    /** @return the window title */
    protected abstract CharSequence getLabel();

    /** @return the flag of the subclass */
    protected abstract boolean isFlagSet();

    /** @return the hint shown when the wallpaper picker opens */
    protected abstract CharSequence getHint();

    /**
     * Shows the description and the button that opens the live wallpaper picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getLabel());
        this.setContentView(this.getLayoutPrimary());

        ((TextView) this.findViewById(this.getTitleId())).setText(this.getDescription());

        Button button = (Button) this.findViewById(this.getButtonId());
        button.setText(this.getPrimaryButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker lists the live wallpapers; the description tells the user which one
                // to pick, and the hint repeats it over the picker.
                BaseLaunchActivity activity = BaseLaunchActivity.this;
                activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                Toast.makeText(activity, activity.getHint(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
