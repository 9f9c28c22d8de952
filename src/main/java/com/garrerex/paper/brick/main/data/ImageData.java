/*
 * Keeps a static map of texture regions by name, loading data/<name>.png the first time a name is
 * asked for and sharing it after that. dispose frees every texture and empties the map, so any
 * later request loads the file again.
 */
package com.garrerex.paper.brick.main.data;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The images under data/, each loaded once on first use and handed out by name. */
public class ImageData {

	private static final Map<String, TextureRegion> regions = new HashMap<String, TextureRegion>();

	public static TextureRegion getTexture(String name) {
		TextureRegion region = regions.get(name);
		if (region == null) {
			// For example, the name "optionBtnb" loads data/optionBtnb.png.
			region = new TextureRegion(new Texture(Gdx.files.internal("data/" + name + ".png")));
			regions.put(name, region);
		}
		return region;
	}

	/** A cell of the board: squareVS, squareS, squareM, squareL or squareVL. */
	public static TextureRegion getSquare(String cellType) {
		return getTexture(cellType);
	}

	public static void dispose() {
		// Every texture is freed, so regions handed out earlier must not be drawn after this call.
		for (TextureRegion region : regions.values())
			region.getTexture().dispose();
		regions.clear();
	}
}
