// Stand-in for libGDX's BitmapFont: draws nothing; bounds are 7 px per character and 10 px high, times the scale.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class BitmapFont {
	public static class TextBounds {
		public float width, height;
	}

	private Color color = Color.WHITE;
	private float scale = 1;

	public void setColor(Color color) { this.color = color; }
	public void setScale(float scale) { this.scale = scale; }

	public TextBounds draw(SpriteBatch batch, CharSequence text, float x, float y) { return getBounds(text); }

	public TextBounds getBounds(CharSequence text) {
		// Returns a fresh TextBounds on each call, whereas libGDX's BitmapFont reuses one shared
		// instance.
		TextBounds bounds = new TextBounds();
		bounds.width = text.length() * 7 * scale;
		bounds.height = 10 * scale;
		return bounds;
	}

	public void dispose() {}
}
