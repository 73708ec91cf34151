/*
 * Checks TextureManager on two paths. The first reads private fields of the manager inside a
 * WallpaperHarness scene to see which sample sizes a screen size picks and how wide the cached
 * textures come out. The second builds a manager directly over resources that resolve a single
 * ETC1 name, and records every raw resource it opens. That shows a texture that exists only as
 * ETC1 is read from that resource, even on a GL that takes no ETC1.
 */
package com.fenlarex.loneriderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenlarex.engine.Texture;
import com.fenlarex.engine.TextureManager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {

    private static void assertSampleSizes(TextureManager manager, int high, int low) {
        // The high and low sample sizes are private, so they are read through the harness.
        assertEquals(high, (int) WallpaperHarness.field(manager, "sampleSizeHigh"));
        assertEquals(low, (int) WallpaperHarness.field(manager, "sampleSizeLow"));
    }

    @Test
    public void theScreenSizeChoosesTheSampleSizes() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        TextureManager manager = WallpaperHarness.field(wallpaper.scene(), "textureManager");

        // 480x800: high-detail textures whole, the others at half size (placeholders are 32 px).
        assertSampleSizes(manager, 1, 2);
        Map<String, Texture> textures = WallpaperHarness.field(manager, "textureCache");
        assertEquals(32, textures.get("wheel2").width);
        // 16 is the 32 px placeholder halved by the low sample size of 2.
        assertEquals(16, textures.get("night_background_left").width);

        // A smaller screen doubles both sizes, and a 1080x1920 screen loads everything whole.
        manager.chooseSampleSize(400, 300);
        assertSampleSizes(manager, 2, 4);
        manager.chooseSampleSize(1080, 1920);
        assertSampleSizes(manager, 1, 1);

        // An unknown name yields null rather than an exception.
        assertNull(manager.loadTexture(wallpaper.engine.gl, "no_such_texture", true, 1));
    }

    @Test
    public void aTextureShippedOnlyAsEtc1IsReadFromItsEtc1Resource() {
        // Only the engine's GL is needed: no surface and no frames.
        GLEngine engine = (GLEngine) Robolectric.setupService(WallpaperService.class).onCreateEngine();
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        int etc1Id = 0x7f020100;
        List<Integer> opened = new ArrayList<>();
        Resources etc1Only = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Only sky_etc1 resolves; every other name gets 0, the value getIdentifier returns
                // for no match.
                return name.equals("sky_etc1") ? etc1Id : 0;
            }

            @Override
            public InputStream openRawResource(int id) {
                opened.add(id);
                // The ETC1 id gets a 16-byte zero stream, and every open is logged first.
                return id == etc1Id ? new ByteArrayInputStream(new byte[16]) : super.openRawResource(id);
            }
        };
        // The wrapper hands the manager the fake resources while everything else comes from the
        // application.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return etc1Only;
            }
        };
        // The constructor is invoked by reflection with a Context argument.
        TextureManager manager = ReflectionHelpers.callConstructor(TextureManager.class,
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        manager.getTexture("sky", false, false);

        // This GL takes no ETC1, and there is no plain bitmap to fall back on.
        manager.ensureLoaded(engine.gl);
        // Exactly one raw resource was opened, the ETC1 one, and only once.
        assertEquals(List.of(etc1Id), opened);
    }
}
