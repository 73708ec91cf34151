/*
 * Starts the wallpaper service under Robolectric and walks its engine through creation, surface
 * setup and the first frames. Tests can then draw more frames and read private scene state and the
 * settings preferences by reflection.
 */
package com.fenlarex.loneriderbase;

import android.content.Context;
import android.content.SharedPreferences;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the wallpaper as Android does and drives its engine's surface. */
final class WallpaperHarness {

    final GLEngine engine;

    /**
     * onSurfaceCreated calls the registered renderer and marks the surface ready, so it must come
     * before any frame; until then requestRender draws nothing.
     */
    WallpaperHarness() {
        this.engine = (GLEngine) Robolectric.setupService(WallpaperService.class).onCreateEngine();
        this.engine.onCreate(null);
        this.engine.onSurfaceCreated(null);
        this.engine.onSurfaceChanged(null, 0, 480, 800);
        // The first frame shows the logo, the second builds the scene.
        this.frames(3);
    }

    /**
     * Each redraw request draws one frame on the calling thread, unless the engine is paused.
     */
    void frames(int count) {
        for (int i = 0; i < count; ++i) {
            this.engine.onSurfaceRedrawNeeded(null);
        }
    }

    LoneRiderScene scene() {
        return ReflectionHelpers.getField(this.engine, "renderer");
    }

    DayNightCycle cycle() {
        return field(this.scene(), "dayNightCycle");
    }

    /**
     * The type is inferred from the caller's variable, so a mismatch fails with a
     * ClassCastException at the assignment.
     */
    static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
