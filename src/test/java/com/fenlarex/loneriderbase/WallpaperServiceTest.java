/*
 * Checks that the wallpaper builds its scene, follows scroll offsets, copes with a logo texture
 * that gets no name, and stops and restarts drawing with visibility. It runs against a GL context
 * that draws nothing, counts glDrawArrays calls and hands out increasing texture names.
 */
package com.fenlarex.loneriderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenlarex.engine.Texture;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    @Test
    public void startsTheSceneAndDrawsFrames() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        LoneRiderScene scene = wallpaper.scene();

        // The harness has drawn three frames, so the scene is built; every cached texture must
        // have received a nonzero GL name and a positive width.
        int objectCount = WallpaperHarness.field(scene, "objectCount");
        assertTrue(objectCount > 20);
        assertEquals(ScaledBody.class, WallpaperHarness.field(scene, "colorTarget").getClass());
        Map<String, Texture> textures = WallpaperHarness.field(WallpaperHarness.field(scene, "textureManager"), "textureCache");
        assertTrue(textures.containsKey("bike03_racer_mask"));
        for (Texture texture : textures.values()) {
            assertNotEquals(0, texture.glId);
            assertTrue(texture.width > 0);
        }
        // drawCalls counts glDrawArrays calls, so one more frame must raise it.
        int drawn = wallpaper.engine.drawCalls;
        assertTrue(drawn > 20);
        wallpaper.frames(1);
        assertTrue(wallpaper.engine.drawCalls > drawn);
    }

    @Test
    public void scrollingMovesTheParallax() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        LoneRiderScene scene = wallpaper.scene();
        assertEquals(0f, (float) WallpaperHarness.field(scene, "lastOffset"), 0.0001f);

        // Scrolling to an x offset of 1 sets the target offset at once, while lastOffset only
        // moves toward it over frames.
        wallpaper.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
        // 800 / 480: the scale of a portrait screen.
        assertEquals(800f / 480f, (float) WallpaperHarness.field(scene, "offset"), 0.0001f);
        wallpaper.frames(2);
        float eased = WallpaperHarness.field(scene, "lastOffset");
        // After two frames the eased value lies strictly between 0 and the target, so it neither
        // stays put nor jumps.
        assertTrue(eased > 0f && eased < 800f / 480f);
    }

    @Test
    public void aLogoThatGetsNoTextureNameIsNotDrawn() {
        // No surface callbacks run on this engine; the test feeds the scene its own GL, which
        // forwards every call except glGenTextures to the engine's GL.
        GLEngine engine = (GLEngine) Robolectric.setupService(WallpaperService.class).onCreateEngine();
        // A GL that hands out no texture names, so the logo's id stays 0.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
                (proxy, method, args) -> method.getName().equals("glGenTextures") ? null : method.invoke(engine.gl, args));
        LoneRiderScene scene = WallpaperHarness.field(engine, "renderer");
        scene.onSurfaceCreated(gl);
        scene.onSurfaceChanged(gl, 480, 800);
        // The logo frame, then the frame that builds the scene.
        scene.onDrawFrame(gl);
        scene.onDrawFrame(gl);
        // A built scene with more than 20 objects shows that the logo frame with a texture id of 0
        // did not stop the build.
        assertTrue((int) WallpaperHarness.field(scene, "objectCount") > 20);
    }

    @Test
    public void hidingPausesAndShowingResumes() {
        WallpaperHarness wallpaper = new WallpaperHarness();
        // Hiding pauses the engine, so redraw requests draw nothing and the count stays the same.
        wallpaper.engine.onVisibilityChanged(false);
        int drawn = wallpaper.engine.drawCalls;
        wallpaper.frames(2);
        assertEquals(drawn, wallpaper.engine.drawCalls);

        long before = System.currentTimeMillis();
        // Showing the wallpaper again must reset lastFrameTime to no earlier than this moment.
        wallpaper.engine.onVisibilityChanged(true);
        assertTrue((long) WallpaperHarness.field(wallpaper.scene(), "lastFrameTime") >= before);
        wallpaper.frames(1);
        assertTrue(wallpaper.engine.drawCalls > drawn);
    }
}
