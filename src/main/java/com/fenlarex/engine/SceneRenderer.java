package com.fenlarex.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.opengl.GLU;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

/**
 * A class that serves as the rendering base for live wallpaper engines on
 * Android. A SceneRenderer forwards touch events to a touch handler and
 * renders a collection of SceneObjects over the course of a frame.
 * 
 * In addition, the scene handler manages viewport updates and invalidations,
 * also distributing these events to any registered SceneObjects.
 * 
 */
public abstract class SceneRenderer implements SharedPreferences.OnSharedPreferenceChangeListener,
        net.rbgrn.android.glwallpaperservice.Renderer {

    /**
     * Persistent flag indicating that the texture unit count has been queried.
     */
    protected static boolean unitsQueried = false;

    /**
     * The maximum number of hardware texture units for multitexturing
     */
    public static int maxTextureUnits = 2;

    /**
     * A weak reference to the preference context for this scene
     */
    private WeakReference contextRef = null;

    /**
     * The texture manager for this scene
     */
    protected TextureManager textureManager = null;

    /**
     * The number of items to render on the screen
     */
    protected int objectCount = 0;

    /**
     * The width of the viewport
     */
    protected int viewWidth;

    /**
     * The height of the viewport
     */
    protected int viewHeight;

    /**
     * The x-offset assigned to the orthographic projection (calculated based on
     * the viewport aspect ratio).
     */
    protected float orthoOffset = 0;

    /**
     * The suggested scroll offset of the screen, scaled by the current scale
     * factor.
     */
    protected float offset = 0f;

    /**
     * The offset used when drawing the scene objects
     */
    protected float lastOffset = 0f;

    /**
     * The scale multiple assigned to the orthographic projection (calculated
     * based on the viewport aspect ratio).
     */
    protected float scale = 1f;

    /**
     * A horizontal scale factor (defaults to 1)
     */
    protected float scaleX = 1f;

    /**
     * A vertical scale factor (defaults to 1)
     */
    protected float scaleY = 1f;

    /**
     * A flag representing whether the application is debuggable. Enables the
     * FPS log output.
     */
    protected boolean debuggable = false;

    /**
     * The minimum duration of a frame in milliseconds
     */
    protected long frameDelay = 1000L / 24L;

    /**
     * Track the last time flow for the FPS display
     */
    protected long lastFpsTime = System.nanoTime();

    /**
     * Track the number of subframes for the FPS display
     */
    protected int frameCount = 0;

    /**
     * Track the rendered frames-per-second for this handler
     */
    protected int lastFps = 0;

    /**
     * This flag defines whether the scene is flowing independently of user
     * screen movement
     */
    protected boolean animated = false;

    /**
     * The speed assigned to the animation time
     */
    protected float speed = 1.0f;

    /**
     * The phase of the animated offset
     */
    protected float phase = 0.0f;

    /**
     * The time of the last frame (used to calculate the frame time delta)
     */
    protected long lastFrameTime;

    /**
     * A flag assigned by the engine from its preview state
     */
    protected boolean preview = false;

    /**
     * The collection of SceneObject instances to render on the scene
     */
    private final SceneObject[] objects;

    /**
     * The maximum number of scene objects this renderer supports
     */
    protected final int maxObjects;

    /**
     * The asset path of the loading logo texture.
     */
    private final String logoPath;

    /**
     * The sprite used to display the application loading splash
     */
    private Sprite logoSprite;

    /**
     * The scene size in texture pixels, used to scale the logo sprite
     */
    protected final float maxSize;

    /**
     * The shared preferences of this scene
     */
    protected SharedPreferences prefs;

    /**
     * A touch input handler used for managing touch events queued by external
     * objects for the scene
     */
    private final TouchInputHandler touchHandler;

    /**
     * A flag indicating that scene events should be resynchronized with gl size
     */
    private boolean viewportDirty = false;

    /**
     * Set when all the scene objects have been initialized
     */
    private boolean sceneReady = false;

    /**
     * Set when the scene objects and textures need to be released
     */
    private boolean objectsDirty = false;

    /**
     * A flag indicating that only the loading logo should be drawn on the next
     * frame
     */
    private boolean surfaceChanged = false;

    /**
     * Create a new scene renderer. This sets up the touch handler, the texture
     * manager, the scene object array and the preferences of the scene.
     */
    public SceneRenderer(Context c, String preferenceName, String logoPath) {
        // Activate the touch event handler for this renderer
        this.touchHandler = new TouchInputHandler(c);

        // Create a weak reference to the preferences handler
        this.contextRef = new WeakReference(c);

        // Assign the scene size
        this.maxSize = 1024.0f;

        // Assign the logo path for this scene
        this.logoPath = logoPath;

        // Assign the max object count for this scene
        this.maxObjects = 40;

        // Create the array of scene objects to populate the scene
        this.objectCount = 0;
        this.objects = new SceneObject[this.maxObjects];

        // Load application texture assets and assign to memory
        this.offset = 0.0f;
        this.lastOffset = this.offset;
        this.scale = 1f;
        this.textureManager = new TextureManager(c);
        Sprite.initBuffers();

        // Determine whether or not the wallpaper application is debuggable
        this.debuggable = (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Assign the preferences for the drawer
        this.prefs = c.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // Only releasePreferences undoes this registration, and SceneEngine calls it on destroy.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregister this renderer as listener of the shared preferences.
     */
    public final void releasePreferences() {
        if (this.prefs != null) {
            this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Set the suggested offset of the scene across one or more screens
     * 
     * @param offset
     *            a value between 0 and 1 that determines the offset percentage
     */
    public final void setOffset(float offset) {
        // The offset is only taken over when the scene is not animated
        if (!this.animated) {
            // Maps 0..1 to -scale..+scale. With scale 1.5, an input of 0.5 gives 0 and 1 gives
            // 1.5. The input is ignored while animated, because updateAnimation then writes offset
            // itself.
            this.offset = (2.0f * offset - 1.0f) * this.scale;
        }
    }

    /**
     * Called when the wallpaper engine is paused. Does nothing.
     */
    public static void onPause() {

    }

    /**
     * Set the scene frame rate in frames per second. Actual frame rate may vary
     * depending on hardware handling.
     * 
     * @param fps
     *            the new render speed
     */
    protected final void setFps(long fps) {
        // Use 25 fps when no rate is given
        if (fps == 0) {
            // Zero would divide by zero below. At 25 fps the frame delay is 1000 / 25 = 40 ms.
            fps = 25L;
        }

        // The frame rate must be a reciprocal of the fps
        this.frameDelay = 1000L / fps;
    }

    /**
     * Record a touch event from the renderer. This event is registered with the
     * touch handler for the scene.
     * 
     * @param event
     *            the touch event to assign
     */
    public final void onTouch(MotionEvent event) {
        this.touchHandler.queueTouch(event);
    }

    /**
     * Very limited capacity "add" call for SceneObjects. The main reason for
     * doing it this way rather than using a HashMap is to improve performance
     * with the limited set of scene objects we're dealing with here.
     */
    public final void addObject(SceneObject object) {
        // Increment the object count for the scene
        if (this.objectCount < this.maxObjects) {
            // Objects beyond maxObjects are dropped without notice. There is no single removal;
            // only the dirty-objects reset in the frame draw empties the array.
            this.objects[this.objectCount++] = object;
        }
    }

    /**
     * Initialize the OpenGL scene including constants and the loading logo
     */
    @Override
    public final void onSurfaceCreated(GL10 gl) {
        // Query the hardware unit size
        if (!unitsQueried) {
            // Use OpenGL ES to query the number of texture units for this device
            unitsQueried = true;
            // The flag is static, so the query runs once per process and later surfaces reuse the
            // first answer. BlendedSprite reads maxTextureUnits when it is constructed.
            int[] size = new int[1];
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, size, 0);
            maxTextureUnits = size[0];
        }

        // Set opaque black as the background for the scene
        gl.glClearColor(0, 0, 0, 1);

        // Enable texturing when rendering to the buffer
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Sprites are drawn flat in list order, so depth testing and depth writes stay off.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDepthMask(false);
        gl.glDisable(GL10.GL_LIGHTING);

        // Disable the normal array
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        // Support alpha blending for transparent sprites
        gl.glEnable(GL10.GL_BLEND);
        // This blend mode suits premultiplied-alpha colors: the source is added unscaled, and the
        // destination is kept by one minus source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Activate the zero texture unit as default
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        // The server and client active units must both point at unit 0, because BlendedSprite
        // switches both to unit 1 and back.
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);

        // Assign the clockwise front face order
        gl.glFrontFace(GL10.GL_CW);

        // Create the logo sprite if it hasn't been created yet
        if (this.logoSprite == null) {
            // Load the "loading" overlay texture for the scene
            Texture logo = this.textureManager.loadTexture(gl, this.logoPath, true, 1);

            // Create the logo sprite if the texture asset was successful
            if (logo != null && logo.glId != 0) {
                // The logo is sized in scene units relative to maxSize and centered at (50, 50).
                // For example, a 256-pixel texture gives 256 / 1024 * 100 = 25 units.
                float logoWidth = logo.width / this.maxSize * 100.0f;
                float logoHeight = logo.height / this.maxSize * 100.0f;
                this.logoSprite = new Sprite(this.logoPath, logoWidth, logoHeight, 50.0f, 50.0f, 0.0f);
                this.logoSprite.setTexture(logo);
            }
        }
    }

    /**
     * Converts the viewport from the gl context into OpenGL ortho coordinates
     * for the scene.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Catch invalid surface dimensions
        if (width == 0 || height == 0) {
            // Zero sizes would divide by zero in the aspect ratio, so the previous viewport and
            // scale stay in effect.
            return;
        }

        // Assign the view dimensions
        this.viewWidth = width;
        this.viewHeight = height;

        // Determine the downscaling for this renderer based on the screen size
        this.textureManager.chooseSampleSize(width, height);

        // Get the preference offset as a value between 0.0 and 1.0
        float persistedOffset = (this.scale > 0) ? (this.offset / this.scale + 1.0f) * 0.5f : this.offset;

        // Set the new viewport dimensions
        gl.glViewport(0, 0, this.viewWidth, this.viewHeight);

        // Recalculate the ortho offset based on the aspect ratio of the screen
        float aspectWidth = (float) width / height;
        // For 480x800, aspectWidth is 0.6 and orthoOffset is 50 * (1 - 0.6) = 20. The projection
        // then spans x 20..80 over y 0..100, which keeps scene units square. Landscape gives a
        // negative offset and a wider span. In portrait, scale becomes height over width (800 /
        // 480 = 1.67); landscape clamps it to 1.
        this.orthoOffset = 50.0f * (1 - aspectWidth);

        // The scale factor is always at least 1.0f
        this.scale = Math.max(1.0f, 1 / aspectWidth);

        // Reset the projection scale to fit the new viewport
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // Configure the orthographic projection for the screen
        float ortho = this.orthoOffset;
        GLU.gluOrtho2D(gl, ortho, 100.0f - ortho, 0, 100.0f);

        // Reset the modelview matrix
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Restore the offset for the new scale
        this.setOffset(persistedOffset);
        // persistedOffset was taken under the old scale, so reapplying it keeps the same scroll
        // fraction under the new one. For example, 0.75 at a new scale of 1.67 gives (2 * 0.75 -
        // 1) * 1.67 = 0.83. Like any setOffset call, it has no effect while animated.
        this.lastOffset = this.offset;
        // The touch handler needs the same ortho offset to map pixel x into scene x.
        this.touchHandler.setViewport(width, height, ortho);

        // Notify each registered object of the change in the viewport
        int objectCount = this.objectCount;
        SceneObject[] objects = this.objects;
        for (int i = 0; i < objectCount; ++i) {
            // Objects already added are resized right away. initObjects resizes them again
            // whenever the scene is rebuilt.
            objects[i].resize(width, height, ortho);
        }
    }

    /**
     * Sets the flag assigned by the engine from its preview state.
     */
    public final void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * A helper function used for marking scene components as needing
     * initialization. This includes viewport, scene objects and surface creation
     * data
     */
    protected final void markAllDirty() {
        // Set the dirty flags for cleanup of scene objects
        this.viewportDirty = true;
        // Setting all four flags spreads the reset over two frames. The next frame draws only the
        // logo. The frame after that clears objects, textures and touches, reruns the viewport,
        // and reinitializes.
        this.objectsDirty = true;
        this.surfaceChanged = true;
        this.sceneReady = false;
    }

    /**
     * Updates the animation offset with the current time using the sine signal
     * to generate a waving animation over the value assigned to the offset.
     * 
     * @param dt
     *            the change in time to assign over the frame
     */
    protected void updateAnimation(float dt) {
        // Update the phase if the scene is animated
        if (this.animated) {
            // Calculate the phase increment
            this.phase += dt * 0.1f * this.speed;
            // Wrapping at 2*pi keeps the phase small without changing the sine. At speed 1, a full
            // cycle takes 2*pi / 0.1, about 62.8 seconds of frame time. The resulting offset
            // swings between -1 and 1 whatever the scale.
            if (this.phase > 6.2831855f) {
                this.phase -= 6.2831855f;
            }

            // The offset is always assigned the sine of the phase
            this.offset = FloatMath.sin(this.phase);
        }
    }

    /**
     * Draw the frame on the associated OpenGL surface. This function dispatches
     * touch events and updates the scene objects before rendering them.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        // Calculate the frame speed (dt)
        long previousTime = this.lastFrameTime;
        // dt is clamped to 0..0.1 s. A first frame with lastFrameTime 0, or a long stall, advances
        // animation by at most 100 ms, and a clock moving backwards gives 0.
        this.lastFrameTime = System.currentTimeMillis();
        long timeDelta = this.lastFrameTime - previousTime;
        float dt = Math.min(timeDelta / 1000f, 0.1f);
        dt = Math.max(dt, 0.0f);

        // Draw only the loading logo right after the scene has been reset
        if (this.surfaceChanged) {
            // Reset the flag so the scene is initialized on the next frame
            this.surfaceChanged = false;

            // Draw the loading logo before starting initialization
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            // Returning here shows the logo, if it loaded, for one frame; the costly reload starts
            // on the next frame.
            if (this.logoSprite != null) {
                this.logoSprite.draw(gl, 0.0f);
            }
            return;
        }

        // Test for dirty flags before drawing the frame
        if (this.objectsDirty) {
            // Clear the scene and texture caches
            SceneObject[] objects = this.objects;
            for (int i = 0, objectCount = this.objectCount; i < objectCount; ++i) {
                // Nulling the slots drops the references. With objectCount at 0, addObject fills
                // the array from the start again.
                objects[i] = null;
            }
            this.objectCount = 0;

            // Clear texture usage for the current session
            this.textureManager.releaseAll(gl, true);

            // Clear the touch queue
            this.touchHandler.reset();

            // Reset the flag
            this.objectsDirty = false;
        }

        // Recalculate viewport settings
        if (this.viewportDirty) {
            // The resize reruns with the stored size. If no size was ever set, the zero check
            // there returns early.
            this.onSurfaceChanged(gl, this.viewWidth, this.viewHeight);
            this.viewportDirty = false;
        }

        // Reinitialize the scene if it's not ready
        if (!this.sceneReady) {
            // This runs after the viewport pass, so objects are fitted to the current size.
            this.initObjects();
            this.sceneReady = true;
        }

        // Update the animated offset
        this.updateAnimation(dt);

        // Clear the viewport buffer to prepare for drawing
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Process pending texture tasks
        this.textureManager.ensureLoaded(gl);

        // Dispatch the queued touch events
        this.touchHandler.dispatchEvents();

        // Render all objects in the scene over the last recorded viewport
        // offset (lastOffset).
        gl.glPushMatrix();
        int objectCount = this.objectCount;
        SceneObject[] objects = this.objects;
        for (int i = 0; i < objectCount; ++i) {
            // Update the scene object before rendering it
            SceneObject o = objects[i];
            o.update(dt);
            // Objects are updated and drawn in insertion order. With depth testing off, later
            // objects cover earlier ones.
            o.draw(gl, this.lastOffset);
        }
        gl.glPopMatrix();

        // Cap the frame rate if we're running faster than the frame delay
        long tdiff = System.currentTimeMillis() - this.lastFrameTime;
        if (tdiff < this.frameDelay) {
            try {
                // The sleep caps the frame rate. For example, with the default 41 ms delay (1000 /
                // 24 in integer math) and a 10 ms frame, it sleeps 31 ms.
                Thread.sleep(frameDelay - tdiff);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Log the frame rate once per second in debuggable builds
        if (debuggable) {
            long currentTime = System.nanoTime();
            tdiff = currentTime - this.lastFpsTime;
            // The interval is measured in nanoseconds; once it passes one second, frameCount holds
            // the frames drawn in that span.
            if (tdiff > 1000000000L) {
                this.lastFps = this.frameCount;
                this.frameCount = 0;
                this.lastFpsTime = currentTime;
                Log.d("sceneengine", "FPS:" + this.lastFps);
            }
            ++this.frameCount;
        }
    }

    /**
     * Called when the surface is destroyed. Cancels the pending work of the
     * texture manager.
     */
    @Override
    public final void onSurfaceDestroyed() {
        // Cancel any texture transaction on the given context
        this.textureManager.cancel();
    }

    /**
     * Binds the textures of all scene objects, fits them to the current view
     * and initializes them.
     */
    protected void initObjects() {
        // Load all the textures for objects in the scene
        int objectCount = this.objectCount;
        SceneObject[] objects = this.objects;
        float viewWidth = this.viewWidth;
        float viewHeight = this.viewHeight;
        float orthoOffset = this.orthoOffset;

        // Bind, resize and initialize the object set to the current view
        for (int i = 0; i < objectCount; ++i) {
            // Textures are bound before resize and initialize. invalidate runs only after every
            // object has bound its textures.
            SceneObject o = objects[i];
            o.bindResources(this.textureManager);
            o.resize(viewWidth, viewHeight, orthoOffset);
            o.initialize();
        }

        // Cleanup any unused textures before beginning rendering
        this.textureManager.invalidate();
    }

    /**
     * Sets the last frame time to the current time in milliseconds. This method
     * should be called whenever the wallpaper switches from the pause state to
     * the resume state.
     */
    public final void recordTime() {
        // Without this, the first frame after a resume would count the whole pause as dt, up to
        // the 0.1 s clamp.
        this.lastFrameTime = System.currentTimeMillis();
    }
}
