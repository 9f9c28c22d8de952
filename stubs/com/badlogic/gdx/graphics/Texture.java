// Stand-in for libGDX's Texture: no GL texture, only the size read from the PNG header.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
	private final int width, height;

	public Texture(FileHandle file) {
		byte[] h;
		try (InputStream in = file.read()) {
			h = in.readNBytes(24);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't load texture: " + file.path(), e);
		}
		// Only PNGs load here, and no pixels are read; libGDX's Texture also decodes JPEG and BMP.
		if (h.length < 24 || (h[1] & 0xff) != 'P' || (h[2] & 0xff) != 'N' || (h[3] & 0xff) != 'G')
			throw new GdxRuntimeException("Not a PNG: " + file.path());
		width = readInt(h, 16);
		height = readInt(h, 20);
	}

	private static int readInt(byte[] b, int o) {
		return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public void dispose() {}
}
