package com.fenlarex.engine;

import android.content.Context;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * The base of a live wallpaper service: each engine it creates draws the scene of the renderer
 * that the subclass builds.
 */
public abstract class BaseWallpaperService extends GLWallpaperService {

    /**
     * Creates the renderer that draws this wallpaper's scene.
     *
     * @param context
     *            the context of the renderer
     * @return the new renderer
     */
    protected abstract SceneRenderer createRenderer(Context context);

    /**
     * Creates a new scene engine for this service.
     */
    @Override
    public Engine onCreateEngine() {
        return new SceneEngine(this, this);
    }
}
