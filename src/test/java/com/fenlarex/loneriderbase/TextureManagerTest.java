package com.fenlarex.loneriderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenlarex.engine.Texture;
import com.fenlarex.engine.TextureManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {

    private static void assertSampleSizes(TextureManager manager, int high, int low) {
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
        assertEquals(16, textures.get("night_background_left").width);

        manager.chooseSampleSize(400, 300);
        assertSampleSizes(manager, 2, 4);
        manager.chooseSampleSize(1080, 1920);
        assertSampleSizes(manager, 1, 1);

        assertNull(manager.loadTexture(wallpaper.engine.gl, "no_such_texture", true, 1));
    }
}
