package com.fenlarex.engine.etc1;

import android.opengl.ETC1Util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads ETC1 compressed images through the platform's ETC1Util.
 */
public final class ETC1Loader {

	/**
	 * Reads an ETC1 image (a PKM file) from the stream.
	 * @param input the stream
	 * @return the image
	 * @throws IOException if the stream can't be read or holds no ETC1 image
	 */
	public static ETC1Image load(InputStream input) throws IOException {
		return new ETC1Image(ETC1Util.createTexture(input));
	}

	/** Returns whether the current GL context takes ETC1 textures. */
	public static boolean isSupported() {
		return ETC1Util.isETC1Supported();
	}
}
