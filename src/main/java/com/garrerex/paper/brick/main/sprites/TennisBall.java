/*
 * A ball cell that, once fired, moves one cell diagonally per throttle call and bounces off the
 * edges of the 10 by 20 grid. throttle picks the next diagonal from the current heading and
 * position, and each push method records that heading, shifts both indexes and refreshes the
 * position. pushBallLeft and pushBallRight slide it along its row within columns 0 to 9.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TennisBall extends StackCell {
    public TennisBallDirection direction;
    public boolean hasGotFired = false;


    public enum TennisBallDirection {
        MOVE_RIGHT_UP, MOVE_RIGHT_DOWN, MOVE_LEFT_UP, MOVE_LEFT_DOWN, MOVE_ON_HOLD
    }

    public TennisBall(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap) {
        super(sprite, cellXIndex, cellYIndex, cellGap);
        direction = TennisBallDirection.MOVE_ON_HOLD;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Reflects off whichever walls the ball touches before moving: at column 9, row 5 heading
     * right-up it turns left-up and lands on column 8, row 6, and in a corner both axes flip.
     * MOVE_ON_HOLD matches no case, so a fired ball on hold stays put.
     */
    public void throttle() {
        if (!hasGotFired) return;
        switch (direction) {
            case MOVE_RIGHT_UP:
                if (cellXIndex == 9 && cellYIndex == 19) pushBallLeftDown();
                else if (cellXIndex == 9) pushBallLeftUp();
                else if (cellYIndex == 19) pushBallRightDown();
                else pushBallRightUp();
                break;
            case MOVE_RIGHT_DOWN:
                if (cellXIndex == 9 && cellYIndex == 0) pushBallLeftUp();
                else if (cellXIndex == 9) pushBallLeftDown();
                else if (cellYIndex == 0) pushBallRightUp();
                else pushBallRightDown();
                break;
            case MOVE_LEFT_UP:
                if (cellXIndex == 0 && cellYIndex == 19) pushBallRightDown();
                else if (cellXIndex == 0) pushBallRightUp();
                else if (cellYIndex == 19) pushBallLeftDown();
                else pushBallLeftUp();
                break;
            case MOVE_LEFT_DOWN:
                if (cellXIndex == 0 && cellYIndex == 0) pushBallRightUp();
                else if (cellXIndex == 0) pushBallRightDown();
                else if (cellYIndex == 0) pushBallLeftUp();
                else pushBallLeftDown();
                break;
        }
    }

    /**
     * Shifts without bounds checks; throttle calls it only when column and row are both above 0.
     */
    public void pushBallLeftDown() {
        direction = TennisBallDirection.MOVE_LEFT_DOWN;
        cellXIndex--;
        cellYIndex--;
        setCellCoordinates();
    }

    public void pushBallLeftUp() {
        direction = TennisBallDirection.MOVE_LEFT_UP;
        cellXIndex--;
        cellYIndex++;
        setCellCoordinates();
    }

    public void pushBallRightDown() {
        direction = TennisBallDirection.MOVE_RIGHT_DOWN;
        cellXIndex++;
        cellYIndex--;
        setCellCoordinates();
    }

    public void pushBallRightUp() {
        direction = TennisBallDirection.MOVE_RIGHT_UP;
        cellXIndex++;
        cellYIndex++;
        setCellCoordinates();
    }

    public void pushBallLeft() {
        if (cellXIndex > 0) {
            cellXIndex--;
            setCellCoordinates();
        }
    }

    public void pushBallRight() {
        if (cellXIndex < 9) {
            cellXIndex++;
            setCellCoordinates();
        }
    }

    /**
     * Compares grid cells only, ignoring heading and fired state.
     */
    public boolean isBallHit(TennisBall ball) {
        return cellXIndex == ball.cellXIndex && cellYIndex == ball.cellYIndex;
    }

    @Override
    public void setCellCoordinates() {
        x = cellXIndex * width + cellXIndex * cellGap;
        y = cellYIndex * width + cellYIndex * cellGap;
        cellIndex = cellYIndex * 10 + cellXIndex;
    }
}
