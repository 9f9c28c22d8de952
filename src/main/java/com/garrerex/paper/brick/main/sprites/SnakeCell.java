/*
 * Models one cell of a snake on a grid 10 columns wide and 20 rows tall whose edges wrap around,
 * holding its column, row and heading. Each move method changes the column or row, records the
 * heading and then calls setCellCoordinates, which keeps the pixel position and the flat cell
 * index in step with the grid position. The look-ahead methods getNextCellIndex, canEatFood and
 * getTailCell apply the same wrap rules without moving the cell, so callers can test a step before
 * calling progress.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SnakeCell extends TetrisCell {
    /**
     * Flat grid index, row times 10 plus column; only setCellCoordinates refreshes it.
     */
    private int cellIndex;
    private short cellXIndex, cellYIndex;
    private float cellGap;
    /**
     * Public heading read by progress and the look-ahead methods, so assigning it directly changes
     * where the next step goes.
     */
    public CellDirection direction;


    public enum CellDirection {
        DIR_RIGHT, DIR_LEFT, DIR_UP, DIR_DOWN
    }

    public SnakeCell(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap, CellDirection direction) {
        super(sprite);
        this.cellXIndex = cellXIndex;
        this.cellYIndex = cellYIndex;
        this.cellGap = cellGap;
        this.direction = direction;
        setCellCoordinates();
    }


    /**
     * Steps one row up, with row 19 wrapping to row 0; like every bring method it ends with
     * setCellCoordinates so x, y and cellIndex never lag behind the indexes.
     */
    private void bringCellUp() {
        if (cellYIndex == 19)
            cellYIndex = 0;
        else
            cellYIndex++;
        direction = CellDirection.DIR_UP;
        setCellCoordinates();
    }

    private void bringCellDown() {
        if (cellYIndex == 0)
            cellYIndex = 19;
        else
            cellYIndex--;
        direction = CellDirection.DIR_DOWN;
        setCellCoordinates();
    }

    private void bringCellLeft() {
        if (cellXIndex == 0)
            cellXIndex = 9;
        else
            cellXIndex--;
        direction = CellDirection.DIR_LEFT;
        setCellCoordinates();
    }

    private void bringCellRight() {
        if (cellXIndex == 9)
            cellXIndex = 0;
        else
            cellXIndex++;
        direction = CellDirection.DIR_RIGHT;
        setCellCoordinates();
    }

    /**
     * Both axes scale by width plus one gap per preceding cell: with width 20 and gap 2, column 3
     * gives x = 60 + 6 = 66, and column 3 in row 4 gives index 43.
     */
    public void setCellCoordinates() {
        x = cellXIndex * width + cellXIndex * cellGap;
        y = cellYIndex * width + cellYIndex * cellGap;
        cellIndex = cellYIndex * 10 + cellXIndex;
    }

    public void progress() {
        switch (direction) {
            case DIR_RIGHT:
                bringCellRight();
                break;
            case DIR_LEFT:
                bringCellLeft();
                break;
            case DIR_UP:
                bringCellUp();
                break;
            case DIR_DOWN:
                bringCellDown();
                break;
        }
    }

    /**
     * Returns the flat index one progress call would reach, without moving the cell. At column 9,
     * row 4 heading right the result wraps to 40; heading down from row 0 in column 2 gives 192.
     * Every heading sets the value, so the -1 start is never returned.
     */
    public int getNextCellIndex() {
        int nextIndex = -1;
        switch (direction) {
            case DIR_RIGHT:
                if (cellXIndex == 9)
                    nextIndex = cellYIndex * 10;
                else
                    nextIndex = cellYIndex * 10 + (cellXIndex + 1);
                break;
            case DIR_LEFT:
                if (cellXIndex == 0)
                    nextIndex = cellYIndex * 10 + 9;
                else
                    nextIndex = cellYIndex * 10 + (cellXIndex - 1);
                break;
            case DIR_UP:
                if (cellYIndex == 19)
                    nextIndex = cellXIndex;
                else
                    nextIndex = (cellYIndex + 1) * 10 + cellXIndex;
                break;
            case DIR_DOWN:
                if (cellYIndex == 0)
                    nextIndex = cellXIndex + 10 * 19;
                else
                    nextIndex = (cellYIndex - 1) * 10 + cellXIndex;
                break;
        }
        return nextIndex;
    }

    public boolean areSameCells(SnakeCell foodCell) {
        return foodCell.cellXIndex == cellXIndex && foodCell.cellYIndex == cellYIndex;
    }

    /**
     * Counts the wrap as adjacent: heading left from column 0, food in column 9 of the same row
     * can be eaten.
     */
    public boolean canEatFood(SnakeCell foodCell) {
        // only the cell ahead of the head, in its row or column, holds eatable food
        switch (direction) {
            case DIR_RIGHT:
                if (foodCell.cellYIndex == cellYIndex && (foodCell.cellXIndex == cellXIndex + 1 || (cellXIndex == 9 && foodCell.cellXIndex == 0)))
                    return true;
                break;
            case DIR_LEFT:
                if (foodCell.cellYIndex == cellYIndex && (foodCell.cellXIndex == cellXIndex - 1 || (cellXIndex == 0 && foodCell.cellXIndex == 9)))
                    return true;
                break;
            case DIR_UP:
                if (foodCell.cellXIndex == cellXIndex && (foodCell.cellYIndex == cellYIndex + 1 || (cellYIndex == 19 && foodCell.cellYIndex == 0)))
                    return true;
                break;
            case DIR_DOWN:
                if (foodCell.cellXIndex == cellXIndex && (foodCell.cellYIndex == cellYIndex - 1 || (cellYIndex == 0 && foodCell.cellYIndex == 19)))
                    return true;
                break;
        }
        return false;
    }

    /**
     * Builds a new cell one step behind this one with the same sprite, gap and heading, the
     * reverse of progress. Heading right from column 0, row 5, the tail lands at column 9, row 5.
     * setCellCoordinates runs again because the constructor computed x, y and cellIndex before the
     * indexes were shifted.
     */
    public SnakeCell getTailCell() {
        SnakeCell tailCell = new SnakeCell(_sprite, cellXIndex, cellYIndex, cellGap, direction);
        switch (direction) {
            case DIR_RIGHT:
                if (tailCell.cellXIndex == 0)
                    tailCell.cellXIndex = 9;
                else
                    tailCell.cellXIndex--;
                break;
            case DIR_LEFT:
                if (tailCell.cellXIndex == 9)
                    tailCell.cellXIndex = 0;
                else
                    tailCell.cellXIndex++;
                break;
            case DIR_UP:
                if (tailCell.cellYIndex == 0)
                    tailCell.cellYIndex = 19;
                else
                    tailCell.cellYIndex--;
                break;
            case DIR_DOWN:
                if (tailCell.cellYIndex == 19)
                    tailCell.cellYIndex = 0;
                else
                    tailCell.cellYIndex++;
                break;
        }
        tailCell.setCellCoordinates();
        return tailCell;
    }

    /**
     * Compares against cellIndex as last computed by setCellCoordinates.
     */
    public boolean isYourIndex(int index) {
		return index == cellIndex;
	}
}
