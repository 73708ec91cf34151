/*
 * Builds the app's LaunchActivity through Robolectric and checks the texts the base launch screen
 * puts into its title, description view and button. Pressing the button must start the live
 * wallpaper chooser and show the hint as a toast. A second test resolves the theme's background
 * colour and requires it to be dark.
 */
package com.fenlarex.loneriderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void showsTheDescriptionAndOpensThePicker() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("Welcome to \"Lone Rider\"", activity.getTitle().toString());

        String description = ((TextView) activity.findViewById(ResId.descriptionText)).getText().toString();
        // Only pieces of the description are matched, so its other parts can change without
        // failing the test.
        assertTrue(description, description.contains("Enjoy the ride!"));
        assertTrue(description, description.contains("then choose Lone Rider from the list"));

        Button button = (Button) activity.findViewById(ResId.pickerButton);
        assertEquals("Set wallpaper", button.getText().toString());
        // The click both starts the chooser and shows the toast; getNextStartedActivity takes the
        // recorded intent off Robolectric's queue.
        button.performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Choose Lone Rider in the list, then tap Set wallpaper.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWhiteHighlightStandsOnADarkBackground() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Color.luminance gives 0 for black and 1 for white; the background must stay under 0.2,
        // and a failure reports its ARGB value in hex.
        assertTrue(Integer.toHexString(background.data), Color.luminance(background.data) < 0.2f);
    }
}
