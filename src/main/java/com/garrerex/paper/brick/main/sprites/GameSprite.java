/*
 * Holds a picture from ImageData with its position; width and height are taken once, in the
 * constructor, so a later setTexture keeps the first size.
 */
package com.garrerex.paper.brick.main.sprites;

import com.garrerex.paper.brick.main.data.ImageData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** An image the screens draw themselves, sized from its picture. */
public class GameSprite {
	public TextureRegion skin;
	public float x, y, width, height;

	public GameSprite(String imageName, float x, float y) {
		setTexture(imageName);
		this.x = x;
		this.y = y;
		width = skin.getRegionWidth();
		height = skin.getRegionHeight();
	}

	public void setTexture(String imageName) {
		skin = ImageData.getTexture(imageName);
	}
}
