package com.fenlarex.engine.etc1;

import android.opengl.ETC1Util;

import java.nio.Buffer;

/**
 * An ETC1 compressed image.
 */
public final class ETC1Image {

	/** The platform's texture holding the compressed data. */
	private final ETC1Util.ETC1Texture texture;

	ETC1Image(ETC1Util.ETC1Texture texture) {
		this.texture = texture;
	}

	/** Returns the width in pixels. */
	public int getWidth() { return this.texture.getWidth(); }

	/** Returns the height in pixels. */
	public int getHeight() { return this.texture.getHeight(); }

	/** Returns the compressed data. */
	public Buffer getData() { return this.texture.getData(); }
}
