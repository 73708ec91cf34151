/*
 * Drives the settings screen and the preferences it writes, and checks how the running wallpaper
 * reacts to time of day, bike style, colour, speed, direction, sliders and hiding the icon.
 * Preferences are committed synchronously. Dialogs are opened through their preferences and
 * clicked as a user would. The main looper is idled so dialog results are handled before they are
 * checked.
 */
package com.fenlarex.loneriderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.fenlarex.engine.BlendedSprite;
import com.fenlarex.engine.MovingSprite;
import com.fenlarex.engine.daycycle.DayCycle;
import com.fenlarex.engine.daycycle.DayPhase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    /**
     * setup() runs the activity from create through resume and makes it visible, so its preference
     * screen is built.
     */
    private static WallpaperSettings open() {
        return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    /**
     * commit writes synchronously, so the value is stored before the next line runs.
     */
    private static void set(String key, String value) {
        WallpaperHarness.prefs().edit().putString(key, value).commit();
    }

    private static MovingSprite bikeMask(WallpaperHarness wallpaper) {
        return WallpaperHarness.field(wallpaper.scene(), "colorTarget");
    }

    @Test
    public void theScreenHoldsEverySetting() {
        WallpaperSettings settings = open();
        for (String key : new String[] { "setting_timeofday", "setting_bike_style", "setting_vehicle_speed1",
                "setting_flip_direction", "setting_bike_color", "setting_hide_icon" }) {
            assertNotNull(key, settings.findPreference(key));
        }
        Preference support = settings.findPreference("setting_support");
        assertEquals("Support", support.getTitle());
        assertEquals("Questions or problems? Write to us through the app's store page.", support.getSummary());
        // With nothing stored, the bike style list starts at value "2".
        assertEquals("2", ((android.preference.ListPreference) settings.findPreference("setting_bike_style")).getValue());
    }

    @Test
    public void aForcedTimeOfDaySetsTheLayersAndLights() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        set("setting_timeofday", "5");
        DayNightCycle cycle = wallpaper.cycle();
        assertEquals(DayPhase.NIGHT, cycle.currentPhase);
        assertEquals(0, cycle.layers[0].frameIndex);
        assertEquals(1f, cycle.units[0].alpha, 0.0001f);

        set("setting_timeofday", "4");
        // After one frame, value "4" must give DUSK, the last layer on frame 3 and the first unit
        // at alpha 0.
        wallpaper.frames(1);
        assertEquals(DayPhase.DUSK, cycle.currentPhase);
        assertEquals(3, cycle.layers[cycle.layerCount - 1].frameIndex);
        assertEquals(0f, cycle.units[0].alpha, 0.0001f);
    }

    @Test
    public void theQuickCycleMovesThroughThePhases() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        set("setting_timeofday", "1");
        // Value "1" turns on quick mode, and one frame later the cycle is at DAY.
        DayNightCycle cycle = wallpaper.cycle();
        assertTrue(cycle.quickMode);
        wallpaper.frames(1);
        assertEquals(DayPhase.DAY, cycle.currentPhase);

        DayCycle sky = WallpaperHarness.field(wallpaper.scene(), "skyCycle");
        // Advancing the scene's sky cycle by 5 moves this DayNightCycle to DUSK with no frame
        // drawn. The first layer then blends from frame 2 to frame 3 over a transition of 2.
        sky.advance(5f);
        assertEquals(DayPhase.DUSK, cycle.currentPhase);
        BlendedSprite layer = cycle.layers[0];
        assertEquals(2, layer.frameIndex);
        assertEquals(3, layer.nextFrameIndex);
        assertEquals(2f, cycle.transitionDuration, 0f);
    }

    @Test
    public void anotherBikeStyleRebuildsTheSceneWithThatBike() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        set("setting_bike_style", "0");
        // Two frames are drawn before the mask is read, as at startup, so the rebuilt scene is in
        // place; style "0" must give the bike01_chopper_mask texture.
        wallpaper.frames(2);
        assertEquals("bike01_chopper_mask", WallpaperHarness.field(bikeMask(wallpaper), "textureName"));
    }

    @Test
    public void theColourTintsTheBikeMaskWithEachChannelFloored() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        // Color.RED has red 255, green 0 and blue 0, and no frame is drawn before the check. Red
        // maps to 1, while green and blue, at 0, are raised to the floor of 0.2.
        WallpaperHarness.prefs().edit().putInt("setting_bike_color", Color.RED).commit();
        ScaledBody mask = (ScaledBody) bikeMask(wallpaper);
        assertEquals(1f, mask.baseRed, 0.0001f);
        assertEquals(0.2f, mask.baseGreen, 0.0001f);
        assertEquals(0.2f, mask.baseBlue, 0.0001f);
    }

    @Test
    public void speedAndFlipRebuildTheScene() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        MovingSprite before = bikeMask(wallpaper);
        set("setting_vehicle_speed1", "2");
        wallpaper.frames(2);
        MovingSprite faster = bikeMask(wallpaper);
        // assertNotSame shows the bike mask is a new object, so the scene was rebuilt rather than
        // changed in place.
        assertNotSame(before, faster);

        WallpaperHarness.prefs().edit().putBoolean("setting_flip_direction", true).commit();
        wallpaper.frames(2);
        MovingSprite flipped = bikeMask(wallpaper);
        assertNotSame(faster, flipped);
        // Flipping the direction mirrors the rebuilt mask with a flipX of -1.
        assertEquals(-1f, (float) WallpaperHarness.field(flipped, "flipX"), 0f);
    }

    /**
     * A depth-first, pre-order search for the first view whose simple class name matches exactly.
     * A subclass with another name does not match, and null comes back when nothing does.
     */
    private static View findView(View view, String className) {
        if (view.getClass().getSimpleName().equals(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View found = findView(group.getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog openDialog(WallpaperSettings settings, String key) {
        DialogPreference preference = (DialogPreference) settings.findPreference(key);
        // Clicking the preference with its screen opens its dialog, which getDialog then returns.
        preference.performClick(settings.getPreferenceScreen());
        return (AlertDialog) preference.getDialog();
    }

    private static AlertDialog pick(WallpaperSettings settings, float dx, float dy) {
        AlertDialog dialog = openDialog(settings, "setting_bike_color");
        // The wheel is found by class name and is touched through its own dispatchTouchEvent.
        View wheel = findView(dialog.getWindow().getDecorView(), "ColorWheelView");
        // The wheel is drawn half its 32-pixel stroke left of the middle, 100 pixels down.
        float x = wheel.getRootView().getWidth() / 2 - 16 + dx;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap. For example, with a root 480
        // wide and dx of 50, x is 480 / 2 - 16 + 50 = 274, and y is 100.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100f + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100f + dy, 0));
        return dialog;
    }

    private static AlertDialog pickRed(WallpaperSettings settings) {
        // Right of the centre the wheel is red.
        return pick(settings, 50f, 0f);
    }

    @Test
    public void theColourDialogPersistsThePickedColourWhenConfirmed() {
        WallpaperSettings settings = open();
        // Cancelling discards the pick, and idling the main looper runs the dialog's pending work
        // first, so nothing may be stored.
        pickRed(settings).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WallpaperHarness.prefs().contains("setting_bike_color"));

        // Confirming with the positive button stores the picked colour as an int.
        pickRed(settings).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, WallpaperHarness.prefs().getInt("setting_bike_color", 0));

        // Straight above the drawn centre the ring is green.
        pick(settings, 0f, -50f).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, WallpaperHarness.prefs().getInt("setting_bike_color", 0));
    }

    private static SeekBar bar(AlertDialog dialog) {
        return (SeekBar) findView(dialog.getWindow().getDecorView(), "SeekBar");
    }

    @Test
    public void theSlidersSetTheCameraMovementAndTheFrameRate() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        WallpaperSettings settings = open();
        AlertDialog camera = openDialog(settings, "setting_camera_movement");
        // While nothing is stored, the camera slider opens at 5 of a maximum of 10; moving it and
        // then cancelling stores nothing.
        assertEquals(5, bar(camera).getProgress());
        assertEquals(10, bar(camera).getMax());
        bar(camera).setProgress(8);
        camera.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WallpaperHarness.prefs().contains("setting_camera_movement"));

        camera = openDialog(settings, "setting_camera_movement");
        bar(camera).setProgress(8);
        // Confirming stores 8. After two frames the rebuilt bike mask scrolls at 8, and a newly
        // opened settings screen shows 8 again.
        camera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, WallpaperHarness.prefs().getInt("setting_camera_movement", 0));
        wallpaper.frames(2);
        assertEquals(8f, (float) WallpaperHarness.field(bikeMask(wallpaper), "scrollSpeed"), 0f);
        assertEquals(8, bar(openDialog(open(), "setting_camera_movement")).getProgress());

        AlertDialog framerate = openDialog(settings, "setting_framerate");
        // The frame-rate slider opens at 24. Confirming 50 sets the scene's frameDelay to 20,
        // which is 1000 / 50, without a frame being drawn.
        assertEquals(24, bar(framerate).getProgress());
        bar(framerate).setProgress(50);
        framerate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20L, (long) WallpaperHarness.field(wallpaper.scene(), "frameDelay"));
    }

    @Test
    public void theHideIconBoxDisablesAndEnablesTheLauncher() {
        WallpaperSettings settings = open();
        CheckBoxPreference hide = (CheckBoxPreference) settings.findPreference("setting_hide_icon");
        assertEquals("Hide the launcher icon", hide.getTitle());
        ComponentName launcher = new ComponentName(settings, LaunchActivity.class);
        PackageManager packages = settings.getPackageManager();

        // Each click toggles the box: checking it disables the launcher activity's component, and
        // unchecking it enables it again.
        hide.performClick(settings.getPreferenceScreen());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(launcher));
        hide.performClick(settings.getPreferenceScreen());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(launcher));
    }
}
