/*
 * Stand-in for the renderer interface of the GL wallpaper library, which can't be had here.
 * SceneRenderer implements it; the engine stand-in GLEngine calls it.
 */
package net.rbgrn.android.glwallpaperservice;

import javax.microedition.khronos.opengles.GL10;

public interface Renderer {

    /** The surface was created. */
    void onSurfaceCreated(GL10 gl);

    /** The surface changed to the given size. */
    void onSurfaceChanged(GL10 gl, int width, int height);

    /** Draws one frame. */
    void onDrawFrame(GL10 gl);

    /** The surface was destroyed. */
    void onSurfaceDestroyed();
}
