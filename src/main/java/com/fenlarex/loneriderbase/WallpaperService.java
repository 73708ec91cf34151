/*
 * Supplies BaseWallpaperService with its renderer: each createRenderer call builds a new
 * LoneRiderScene for the given context.
 */
package com.fenlarex.loneriderbase;

import android.content.Context;

import com.fenlarex.engine.BaseWallpaperService;
import com.fenlarex.engine.SceneRenderer;

/**
 * The living wallpaper definition.
 */
public class WallpaperService extends BaseWallpaperService
{
	@Override
	protected final SceneRenderer createRenderer(Context context)
	{
		return new LoneRiderScene(context);
	}
}
