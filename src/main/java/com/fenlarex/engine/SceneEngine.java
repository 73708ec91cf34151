package com.fenlarex.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * An implementation of the Live Wallpaper Engine API, this class wraps a parent BaseWallpaperService object and serves as 
 * an 
 * intermediary link between the touch API for Android Live Wallpapers and the SceneRenderer object tied to 
 * rendering and event handling during a tick.
 *
 */
final class SceneEngine extends net.rbgrn.android.glwallpaperservice.GLEngine {

    /**
     * A reference to the parent wallpaper service for this engine
     */
    final BaseWallpaperService service;

    /**
     * The renderer for the scene engine
     */
    SceneRenderer renderer = null;

    /**
     * Create a new live wallpaper engine.
     *
     * @param s
     *            The parent wallpaper service
     * @param c
     *            The context for the parent service.
     */
    public SceneEngine(BaseWallpaperService s, Context c) {
        // renderer is set here and cleared only in onDestroy; the callbacks below check it for
        // null.
        super(s);

        // Keep a reference to the service for this engine
        this.service = s;

        // Get the scene renderer from the service and use it to render the wallpaper
        this.renderer = s.createRenderer(c);

        // Register the renderer with this engine
        this.setRenderer(this.renderer);

        // Ask for the first frame
        this.requestRender();
    }

    /**
     * Called when this wallpaper instance is paused.
     */
    @Override
    public final void onPause() {
        // Notify the wallpaper render thread of the pause event
        super.onPause();
    	
        // Notify the renderer of the pause
        if (this.renderer != null) {
        	// SceneRenderer.onPause is static and empty; no renderer instance is passed to it.
        	SceneRenderer.onPause();
        }
    }

    /**
     * Called when this wallpaper instance is resumed.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Record the last time for timing calculations such as animation speed
        if (this.renderer != null) {
            // Resetting the frame clock keeps the paused interval out of the next dt.
            this.renderer.recordTime();
        }
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        // Pass the preview state to the renderer
        if (this.renderer != null) {
            // Preview state is read once, when the surface is created. Later changes are not
            // passed on.
            this.renderer.setPreview(this.isPreview());
        }
    }

    /**
     * Release the renderer when the engine is destroyed
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregister the shared preferences handler
        if (this.renderer != null) {
            // Unregistering drops this renderer from the preference listeners once the engine is
            // gone.
            this.renderer.releasePreferences();
        }

        // Clear the renderer reference
        this.renderer = null;
    }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);

        // Assign the scroll offset to the renderer only when the wallpaper is
        // not in preview mode
        if (!this.isPreview() && this.renderer != null) {
            // xOffset is the launcher's 0..1 scroll fraction, which setOffset maps to
            // -scale..scale. In preview the offset stays where it is.
            this.renderer.setOffset(xOffset);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Update the touch coordinates from the event
        if (this.renderer != null) {
            // Touches are forwarded even in preview; the touch handler decides whether to queue
            // them.
            this.renderer.onTouch(event);
        }
    }
}
