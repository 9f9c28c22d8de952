/*
 * A snake cell that blinks by drawing its sprite on every second draw call, skipping the first
 * call because the flag starts false.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SnakeGlitteringCell extends SnakeCell {
    private boolean isNotDrawnLast;

    public SnakeGlitteringCell(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap, CellDirection direction) {
        super(sprite, cellXIndex, cellYIndex, cellGap, direction);

    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (isNotDrawnLast)
            batch.draw(_sprite, x, y, width, height);
        isNotDrawnLast = !isNotDrawnLast;
    }
}
