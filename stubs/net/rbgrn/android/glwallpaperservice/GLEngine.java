/*
 * Stand-in for the GL wallpaper engine of the GL wallpaper library, which can't be had here. It
 * has no GL thread and no device: the surface callbacks hand on to the registered renderer on the
 * caller's thread, with a stand-in GL10 that draws nothing.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GLEngine extends WallpaperService.Engine {

    /**
     * The stand-in GL context: glGenTextures hands out new nonzero names, glGetIntegerv answers 2
     * for GL_MAX_TEXTURE_UNITS, every other call returns zero, false or null.
     */
    public final GL10 gl;

    /** The number of glDrawArrays calls made on gl. */
    public int drawCalls = 0;

    private int lastTextureName = 0;

    private Renderer renderer = null;

    private boolean surfaceReady = false;

    private boolean paused = false;

    public GLEngine(GLWallpaperService service) {
        service.super();
        this.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class[] { GL10.class }, (proxy, method, args) -> this.call(method, args));
    }

    private Object call(Method method, Object[] args) {
        switch (method.getName()) {
        case "glGenTextures":
            int[] names = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; ++i) {
                names[(Integer) args[2] + i] = ++this.lastTextureName;
            }
            break;
        case "glGetIntegerv":
            if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_UNITS) {
                ((int[]) args[1])[(Integer) args[2]] = 2;
            }
            break;
        case "glDrawArrays":
            ++this.drawCalls;
            break;
        default:
            break;
        }
        Class type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /** Registers the renderer. */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** Pauses drawing. */
    public void onPause() {
        this.paused = true;
    }

    /** Resumes drawing. */
    public void onResume() {
        this.paused = false;
    }

    /** Asks for a frame: drawn when the surface is there and drawing is not paused. */
    public void requestRender() {
        if (this.surfaceReady && !this.paused && this.renderer != null) {
            this.renderer.onDrawFrame(this.gl);
        }
    }

    /** The system's wallpaper connection is never attached here, so this is never a preview. */
    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        this.surfaceReady = true;
        this.renderer.onSurfaceCreated(this.gl);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        this.renderer.onSurfaceChanged(this.gl, width, height);
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        super.onSurfaceRedrawNeeded(holder);
        this.requestRender();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        this.renderer.onSurfaceDestroyed();
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            this.onResume();
        } else {
            this.onPause();
        }
    }
}
