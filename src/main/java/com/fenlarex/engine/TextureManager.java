package com.fenlarex.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.util.Log;

import com.fenlarex.engine.etc1.ETC1Loader;
import com.fenlarex.engine.etc1.ETC1Image;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Caches Texture objects by resource name. Their GL ids are recreated whenever ensureLoaded sees a
 * new GL context or has been invalidated.
 */
public final class TextureManager {
	/** Texture objects keyed by their resource name. Can be reloaded
	 * using {@link Context#getResources()} and OpenGL context passed to
	 * {@link TextureManager#reloadAll(GL10)}
	 */
	private HashMap textureCache = new HashMap();
	
	/**
	 * Held weakly so the manager does not keep the Context or GL context alive.
	 */
	private WeakReference contextRef = null;
	private WeakReference glRef = null;
	private String packageName = "";
	private boolean needsReload = true;
	/**
	 * Sample sizes are powers of two: 2 decodes half width and half height.
	 */
	private int sampleSizeHigh = 1;
	private int sampleSizeLow = 1;
	private boolean cancelled = false;
	private boolean supportsEtc1 = false;
	
	protected TextureManager(Context context) {
		this.contextRef = new WeakReference(context);
		this.packageName = context.getPackageName();
		needsReload = true;
	}
	
	/** Decodes a bitmap resource into the currently bound texture. Returns false if
	 * decoding ran out of memory. */ 
	private boolean loadBitmap(int resource, Texture texture, int sampleSize) {
		// The caller must have bound the target texture; this uploads into whatever is currently
		// bound.
		boolean gotError = false;
		boolean filled = false;
		Context context = (Context)contextRef.get();
		InputStream stream = context.getResources().openRawResource(resource);
		Bitmap bitmap = null;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			// Example: a 1024x1024 resource at sampleSize 2 decodes to 512x512, a quarter of the
			// pixel memory.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(stream,
				null, options);
			filled = true;
		} catch (OutOfMemoryError err) {
			gotError = true;
			// Doubles both defaults for all later loads too, not just this one, until
			// chooseSampleSize resets them.
			sampleSizeHigh *= 2;
			sampleSizeLow *= 2;
		} finally {
			try {
				// The stream is closed whether or not decoding ran out of memory.
				stream.close();
			} catch (IOException e) {
				// Nothing to do.
			}
		}

		if (!gotError) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		if (bitmap != null) {
			// Records the decoded size, which reflects the sample size rather than the resource
			// size.
			texture.height = bitmap.getHeight();
			texture.width = bitmap.getWidth();
			bitmap.recycle();
		}
		
		return !gotError && filled;
	}
	
	/** Reloads all of the bitmap data in the cache using the given OpenGL context.
	 * 
	 * <p>The OpenGL context can be set by calling {@link TextureManager#ensureLoaded(GL10)}.</p> 
	 */
	private void reloadAll(GL10 gl) {
		// clear=false deletes the GL names but keeps the Texture objects, so Sprites holding them
		// see the new glId after the reload.
		releaseAll(gl, false);
		Iterator iter = textureCache.keySet().iterator();
		while (iter.hasNext()) {
			// Checked between textures; those after the cancel point are skipped in this pass.
			if (cancelled) break;
			String name = (String)iter.next();
			if (name == null) {
				Log.w("radiantengine", "Tried to load a texture with no name!");
				continue;
			}
			// Fills the cached object; -1 selects the default sample size for its hiDetail flag.
			loadTexture(gl, name, false, -1);
		}
		
		System.gc();
	}

	
	/** Sets up a Texture object in the cache using the given resource name
	 *  and makes it available to {@link #getOrCreateTexture} and {@link #loadTexture}.
	 * 
	 * @param textureName Resource name, without the extension suffix or "@drawable/"
	 * prefix.
	 * @param repeatX Whether to repeat this texture in the horizontal direction.
	 * @param repeatY Whether to repeat this texture in the vertical direction.
	 * @return The cached Texture object.
	 */
	public final Texture getTexture(String textureName, boolean repeatX, boolean repeatY) {
		return getOrCreateTexture(textureName, true, repeatX, repeatY);
	}
	
	/** Creates a Texture object for the given resource name and makes it available
	 * to future calls to {@link #getOrCreateTexture} and {@link #loadTexture}
	 * 
	 * @param textureName Resource name, without the extension suffix or "@drawable/"
	 * prefix.
	 * @param hiDetail Whether this texture uses the high-detail sample size.
	 * @param repeatX Whether to repeat this texture in the horizontal direction.
	 * @param repeatY Whether to repeat this texture in the vertical direction.
	 * @return The cached Texture object.
	 */
	public final Texture getOrCreateTexture(String textureName, boolean hiDetail, boolean repeatX, boolean repeatY) {
		// The first registration wins: later calls with other flags return the existing object
		// unchanged.
		Texture texture = (Texture) textureCache.get(textureName);
		if (texture == null) {
			texture = new Texture();
			texture.hiDetail = hiDetail;
			texture.repeatX = repeatX;
			texture.repeatY = repeatY;
			// Only registered here. The GPU upload happens on the next ensureLoaded that reloads
			// (first call, new context, or after invalidate).
			textureCache.put(textureName, texture);
		}
		return texture;
	}
	
	/** Loads a texture into the GPU memory from the drawable resource with the given name,
	 * preferring its ETC1 variant when supported.
	 * 
	 * @param gl The OpenGL context.
	 * @param name Resource name.
	 * @param reusable If true, a new Texture object outside the cache is filled.
	 * @param sampleSize Bitmap sample size, or a value of 0 or less for the default.
	 * @return The Texture object containing the texture in VRAM.
	 */
	public final Texture loadTexture(GL10 gl, String name, boolean reusable, int sampleSize) {
		Context context = ((Context)contextRef.get());
		Resources res = context.getResources();
		// getIdentifier returns 0 when the resource does not exist.
		int textureResId = res.getIdentifier(name, "drawable", packageName);
		
		int texType =  GL10.GL_TEXTURE_2D;
		int etc1ResId = res.getIdentifier(name + "_etc1", "drawable", packageName);
		boolean useEtc1 = (etc1ResId != 0);
			
		// Returns null only when neither the plain resource nor its "_etc1" variant exists.
		if (textureResId == 0 && !useEtc1) {
			Log.w("radiantengine", "Tried to load " + name + " but it does not exist in the drawable-nodpi folder!");
			return null;
		}
		Texture texture;
		if (reusable) {
			// A reusable Texture is not in the cache, so releaseAll never deletes its GL name; the
			// caller owns it.
			texture = new Texture();
		} else {
			texture = (Texture)textureCache.get(name);
			if (texture == null) Log.w("radiantengine", "Trying to load texture not in the cache" + name);
		}
		
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		int textureId = textures[0];
		gl.glBindTexture(texType, textureId);
		
		// Set texture properties
		texture.glId = textureId;
		// Min filter GL_LINEAR needs no mipmaps, so only level 0 is uploaded.
		gl.glTexParameterf(texType, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(texType, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(texType, GL10.GL_TEXTURE_WRAP_S,
				texture.repeatX ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(texType, GL10.GL_TEXTURE_WRAP_T,
			texture.repeatY ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
		// GL_MODULATE multiplies the texture by the current color, which is how Sprite tint and
		// alpha take effect.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		// Load bitmap and set image properties
		int fallbackSampleSize = texture.hiDetail ? sampleSizeHigh : sampleSizeLow;
		// Example: a low-detail texture after chooseSampleSize on a 720x1280 screen uses
		// sampleSizeLow 2.
		if (sampleSize <= 0) sampleSize = fallbackSampleSize;
		
		// The ETC1 branch ignores sampleSize and uploads the image at full size. Without ETC1 support it
		// is taken only when there is no plain bitmap, and decodes the image in software.
		if (useEtc1 && (supportsEtc1 || textureResId == 0)) {
			// Load compressed ETC1 format
			InputStream input = res.openRawResource(etc1ResId);
			try {
				ETC1Image etc1Image = ETC1Loader.load(input);
				int w = etc1Image.getWidth();
				int h = etc1Image.getHeight();
				Buffer buf = etc1Image.getData();
				if (ETC1Loader.isSupported()) {
				    GLES10.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, 0, 
				    		ETC1.ETC1_RGB8_OES, w, h, 0,
				    		buf.remaining(), buf);
				} else {
				    // ETC1 has no alpha, so it decodes to RGB at 3 bytes per pixel: 256x256 needs
				    // 196,608 bytes, with a row stride of w * 3.
				    int decodedBytesPerPix = 3;
				    int decodedSize = w * h * decodedBytesPerPix;
				    ByteBuffer decodedBuf = ByteBuffer.allocateDirect(decodedSize)
				    		.order(ByteOrder.nativeOrder());
				    ETC1.decodeImage(buf, decodedBuf, w, h, decodedBytesPerPix, 
				    		w * decodedBytesPerPix);
				    GLES10.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, w, h, 0,
				            GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, decodedBuf);
				}
				texture.height = etc1Image.getHeight();
				texture.width = etc1Image.getWidth();
			} catch (IOException ex) {
				Log.w("radiantengine", "Could not load ETC1 texture: " + ex);
			} finally {
				try {
					input.close();
				} catch (IOException ex) {
				}
			}	
		} else {
			// Load raw or PNG bitmap
			if (!loadBitmap(textureResId, texture, sampleSize)) {
				// The failed attempt already doubled the defaults; this retry doubles the explicit
				// size (1 becomes 2). A second failure is not checked.
				System.gc();
				loadBitmap(textureResId, texture, sampleSize * 2);
			}
		}
		
		return texture;
	}
	
	/** Stops the current reloadAll operation if it's running, so the remaining
	 *  textures are not loaded.
	 */
	public final void cancel() { cancelled = true; }
	
	/** Chooses the texture downsampling based on the wallpaper service and the
	 * size of the screen.
	 */
	public final void chooseSampleSize(int minScreenWidth, int minScreenHeight) {
		// Resetting first also undoes any doubling left by earlier out-of-memory errors.
		sampleSizeHigh = 1;
		sampleSizeLow = 1;
		
		// Both dimensions must be under a threshold: 480x800 is not under 512 on both, but is
		// under 900, giving high 1 and low 2.
		if (GLWallpaperService.isLowMemoryDevice()
		    || (minScreenWidth < 512 && minScreenHeight < 512)) {
			// Strong downsampling when the wallpaper service asks for it or on screens below 512px.
			sampleSizeHigh = 2;
			sampleSizeLow = 4;
		} else if (minScreenWidth < 900 && minScreenHeight < 900) {
			// Slight downsampling on screens below 900px
			sampleSizeHigh = 1;
			sampleSizeLow = 2;
		}
	}
	
	/** Ensures that textures registered with {@link #getTexture} and {@link #getOrCreateTexture}
	 * have their graphics loaded into the GPU using the given OpenGL context and ready to be passed to
	 * glBindTexture.
	 * @param gl The OpenGL context. Textures are always reloaded if this is different from the one
	 *        passed the last time ensureLoaded was called.
	 */
	public final void ensureLoaded(GL10 gl) {
		// Compares by identity. A cleared weak reference yields null, which also forces a reload.
		if (glRef == null || gl != glRef.get()) {
			glRef = new WeakReference(gl);
			needsReload = true;
			supportsEtc1 = ETC1Loader.isSupported();
		}

		if (needsReload) {
			// needsReload is cleared even if the pass was cancelled; call invalidate to load the
			// rest.
			cancelled = false;
			reloadAll(gl);
			needsReload = false;
		}
	}
	
	/** Deletes each bound texture.
	 * Does nothing if there are no textures registered in the cache or the OpenGL
	 * context is null. */
	public final void releaseAll(GL10 gl, boolean clear) {
		// Does nothing when there is no GL context.
		if (textureCache.isEmpty() || gl == null) return;

		Iterator textures = textureCache.entrySet().iterator();
		while (textures.hasNext()) {
			Texture texture =
				(Texture)((Map.Entry)textures.next()).getValue();
			int[] names = new int[1];
			names[0] = texture.glId;
			// glDeleteTextures ignores name 0. glId is not reset afterwards.
			gl.glDeleteTextures(1, names, 0);
		}
		
		if (clear) {
			// Sprites that already hold a Texture keep their reference after the cache is cleared.
			textureCache.clear();
		}
		
		System.gc();
	}
	
	/** Causes the textures to be reloaded the next time {@link #ensureLoaded}
	 * is called.
	 */
	public final void invalidate() { needsReload = true; }
}
