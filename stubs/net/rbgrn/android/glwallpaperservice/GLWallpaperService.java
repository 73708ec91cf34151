/*
 * Stand-in for the GL wallpaper service of the GL wallpaper library, which can't be had here: a
 * plain WallpaperService whose engines are GLEngine.
 */
package net.rbgrn.android.glwallpaperservice;

public abstract class GLWallpaperService extends android.service.wallpaper.WallpaperService {

    /**
     * Whether textures should be downsampled hard (a device with little memory). The stand-in has
     * no device to ask and answers false.
     */
    public static boolean isLowMemoryDevice() {
        return false;
    }
}
