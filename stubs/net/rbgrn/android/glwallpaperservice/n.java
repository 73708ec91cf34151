/*
 * Stand-in for the renderer interface of the GL wallpaper library, which can't be had here. It
 * keeps the short names that SceneRenderer implements; the engine stand-in m calls them.
 */
package net.rbgrn.android.glwallpaperservice;

import javax.microedition.khronos.opengles.GL10;

public interface n {

    /** The surface was created. */
    void a(GL10 gl);

    /** The surface changed to the given size. */
    void a(GL10 gl, int width, int height);

    /** Draws one frame. */
    void b(GL10 gl);

    /** The surface was destroyed. */
    void c();
}
