/*
 * A fixed cell on the same 10 by 20 grid as the snake cells, with public indexes and gap so game
 * code can move it and then refresh its pixel position and flat index.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StackCell extends TetrisCell {
    public int cellIndex;
    public short cellXIndex, cellYIndex;
    public float cellGap;

    public StackCell(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap) {
        super(sprite);
        this.cellXIndex = cellXIndex;
        this.cellYIndex = cellYIndex;
        this.cellGap = cellGap;
        setCellCoordinates();
    }

    /**
     * Sets both indexes before recomputing, so x, y and cellIndex all match the new cell.
     */
    public void setCellCoordinates(short xIndex, short yIndex) {
        cellXIndex = xIndex;
        cellYIndex = yIndex;
        setCellCoordinates();
    }

    public void setCellCoordinates() {
        x = cellXIndex * width + cellXIndex * cellGap;
        y = cellYIndex * width + cellYIndex * cellGap;
        cellIndex = cellYIndex * 10 + cellXIndex;
    }

    public boolean areSameCells(StackCell cell) {
        return cell.cellXIndex == cellXIndex && cell.cellYIndex == cellYIndex;
    }

	public boolean isYourIndex(int index) {
		return index == cellIndex;
	}
}
