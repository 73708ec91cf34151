package com.fenlarex.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * An interface shared by any object that needs to be rendered on the scene
 * state.
 * 
 */
public interface SceneObject {

    /**
     * Update the object's state based on the time difference provided
     * 
     * @param dt
     *            the time difference
     */
    void update(float dt);

    /**
     * Draw the object to the latest buffer
     * 
     * @param gl
     *            the gl draw context
     * @param drift
     *            the scroll offset which must be transformed through OpenGL
     *            calls
     */
    void draw(GL10 gl, float drift);

    /**
     * A method used by the scene renderer to initialize the object after its
     * resources were bound and it was fitted to the view
     */
    void initialize();

    /**
     * Assigns texture resources to the object based on a set of
     * scene-to-resource associations managed by the renderer
     * 
     * @param textureManager
     *            the archive of textures used by this object
     */
    void bindResources(TextureManager textureManager);

    /**
     * Updates the elements of the object to fit a new viewport
     * 
     * This method is triggered whenever the viewport is changed by the
     * renderer. It's up to each individual SceneObject to update the
     * object properly.
     * 
     * @param viewWidth
     *            the view width
     * @param viewHeight
     *            the view height
     * @param xOffset
     *            the base x offset of the orthographic projection
     */
    void resize(float viewWidth, float viewHeight, float xOffset);

}
