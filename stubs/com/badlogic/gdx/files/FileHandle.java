// Stand-in for libGDX's FileHandle: an internal file, read from the Android assets.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Here every handle reads Android assets; libGDX handles have a type choosing the source.
 */
public class FileHandle {
	private final String path;
	private final AssetManager assets;

	public FileHandle(String path, AssetManager assets) {
		this.path = path;
		this.assets = assets;
	}

	public String path() { return path; }

	public boolean exists() {
		if (assets == null) return false;
		try {
			assets.open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public InputStream read() {
		if (assets == null) throw new GdxRuntimeException("No assets to read " + path);
		try {
			return assets.open(path);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + path, e);
		}
	}
}
