/*
 * Drives a small BaseUpsellActivity subclass through Robolectric. Resuming it must show an alert
 * dialog whose title, message and negative label come from the subclass's text hooks. Confirm must
 * start a view intent for the app's market page and finish the activity, while reject and cancel
 * only finish it. Each test builds a fresh activity, takes the latest dialog ShadowAlertDialog
 * recorded, acts on it, then idles the main looper before asserting.
 */
package com.fenlarex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseUpsellActivityTest {

    /** An app's upsell screen, as the caller of the engine brings one. */
    public static class Upsell extends BaseUpsellActivity {
        @Override
        protected int getLayoutId() { return android.R.layout.simple_list_item_1; }

        @Override
        protected CharSequence getTitleText() { return "Go further"; }

        @Override
        protected CharSequence getMessageText() { return "Get every bike."; }

        @Override
        protected CharSequence getPositiveText() { return "Upgrade"; }

        @Override
        protected CharSequence getNegativeText() { return "No thanks"; }

        @Override
        protected CharSequence getCancelText() { return "Cancel"; }
    }

    private static Upsell resumed() {
        // setup() takes the activity through create, start, resume and visible, so a dialog shown
        // in any of those steps already exists when this returns.
        return Robolectric.buildActivity(Upsell.class).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void showsTheOfferAndConfirmOpensTheStore() {
        Upsell upsell = resumed();
        AlertDialog dialog = dialog();
        assertEquals("Go further", shadowOf(dialog).getTitle().toString());
        assertEquals("Get every bike.", shadowOf(dialog).getMessage().toString());
        assertEquals("No thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Alert dialog buttons deliver their clicks through a handler message, so the listener
        // only runs once the main looper is idled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(upsell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string joins the market scheme with the package name of this same activity, so
        // it holds under any test application id.
        assertEquals("market://details?id=" + upsell.getPackageName(), store.getDataString());
        assertTrue(upsell.isFinishing());
    }

    @Test
    public void rejectFinishes() {
        Upsell upsell = resumed();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upsell.isFinishing());
    }

    @Test
    public void cancelFinishes() {
        Upsell upsell = resumed();
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upsell.isFinishing());
    }
}
