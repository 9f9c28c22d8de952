/*
 * Base for a scene2d group standing for a tank that covers a 3 by 3 block of grid cells, its
 * lower-left corner at xIndex, yIndex. Subclasses build the parts in initialize and handle heading
 * changes in setStatus, and the move and rotate methods read status and route every change through
 * setStatus. A move request only turns the tank when it faces another way, and steps one cell only
 * when it already faces that way, keeping the corner within columns 0 to 7 and rows 0 to 17 so the
 * block stays on the 10 by 20 grid.
 */
package com.garrerex.paper.brick.main.sprites;

import com.garrerex.paper.brick.main.screens.BattleScreen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class Tank extends Group {

    public short nozzleXIndex, nozzleYIndex;
    float cellGap;
    short xIndex, yIndex;
    public BattleScreen.TankState status;
    float lastDelta;

    public enum TankCommandState {
        NO_COMMAND, LEFT_PRESSED, RIGHT_PRESSED, UP_PRESSED, DOWN_PRESSED, SHOOTER_PRESSED
    }
    
    /**
     * Takes the row before the column. initialize is called from here, so it runs before any
     * subclass field initializers.
     */
    public Tank(float cellGap, TextureRegion cellRegion, short yIndex, short xIndex) {
        this.cellGap = cellGap;
        this.xIndex = xIndex;
        this.yIndex = yIndex;
        initialize(cellRegion);
    }

    public abstract void initialize(TextureRegion sprite);
	
	public abstract void setStatus(BattleScreen.TankState tankState);

    /**
     * Returns false only when already facing left at column 0; a turn alone returns true without
     * moving.
     */
    public boolean moveLeft() {
        switch (status) {
            case DIR_LEFT:
                if (xIndex > 0) {
                    xIndex--;
                    setStatus(BattleScreen.TankState.DIR_LEFT);
                } else return false;
                break;
            default:
                setStatus(BattleScreen.TankState.DIR_LEFT);
                break;
        }
        return true;
    }

    public boolean moveRight() {
        switch (status) {
            case DIR_RIGHT:
                if (xIndex < 7) {
                    xIndex++;
                    setStatus(BattleScreen.TankState.DIR_RIGHT);
                } else return false;
                break;
            default:
                setStatus(BattleScreen.TankState.DIR_RIGHT);
                break;
        }
        return true;
    }

    public boolean moveUp() {
        switch (status) {
            case DIR_UP:
                if (yIndex < 17) {
                    yIndex++;
                    setStatus(BattleScreen.TankState.DIR_UP);
                } else return false;
                break;
            default:
                setStatus(BattleScreen.TankState.DIR_UP);
                break;
        }
        return true;
    }

    public boolean moveDown() {
        switch (status) {
            case DIR_DOWN:
                if (yIndex > 0) {
                    yIndex--;
                    setStatus(BattleScreen.TankState.DIR_DOWN);
                }else return false;
                break;
            default:
                setStatus(BattleScreen.TankState.DIR_DOWN);
        }
        return true;
    }
    
    /**
     * Turns a quarter step, clockwise through up, right, down, left; any state other than the four
     * headings is left as it is.
     */
    public void rotateTank(boolean isClockWise) {
        switch (status) {
            case DIR_UP:
                setStatus(isClockWise ? BattleScreen.TankState.DIR_RIGHT : BattleScreen.TankState.DIR_LEFT);
                break;
            case DIR_DOWN:
                setStatus(isClockWise ? BattleScreen.TankState.DIR_LEFT : BattleScreen.TankState.DIR_RIGHT);
                break;
            case DIR_RIGHT:
                setStatus(isClockWise ? BattleScreen.TankState.DIR_DOWN : BattleScreen.TankState.DIR_UP);
                break;
            case DIR_LEFT:
                setStatus(isClockWise ? BattleScreen.TankState.DIR_UP : BattleScreen.TankState.DIR_DOWN);
                break;
        }
    }
    
    public void enterTankToBattle(short xIndex, short yIndex, BattleScreen.TankState direction) {
        this.xIndex = xIndex;
        this.yIndex = yIndex;
        setStatus(direction);
    }

    /**
     * Treats the tanks as overlapping when tank2's left or right column lies inside this tank's
     * columns and its bottom or top row lies inside this tank's rows. With this tank at (2,2) and
     * tank2 at (4,3), column 4 is in 2..4 and row 3 in 2..4, so the result is true. A tank in
     * state OVER never collides.
     */
    public boolean isTankColliding(Tank tank2) {
        if (tank2.status == BattleScreen.TankState.OVER)
            return false;
        if ((tank2.xIndex >= xIndex && tank2.xIndex <= xIndex + 2) || (tank2.xIndex + 2 >= xIndex && tank2.xIndex + 2 <= xIndex + 2)) {
            if ((tank2.yIndex >= yIndex && tank2.yIndex <= yIndex + 2) || (tank2.yIndex + 2 >= yIndex && tank2.yIndex + 2 <= yIndex + 2))
                return true;
        }
        return false;
    }

    /**
     * Decides whether tank2 may take one step in its heading without leaving the grid or entering
     * this tank. Only the row or column tank2 would newly occupy is compared with this tank's
     * span, together with whether the two overlap across the other axis. Any state other than the
     * four headings returns true.
     */
    public boolean canTankMove(Tank tank2) {
        switch (tank2.status) {
            case DIR_UP:
                if (tank2.yIndex < 17 && (((tank2.xIndex < xIndex || tank2.xIndex > xIndex + 2) && (tank2.xIndex + 2 < xIndex || tank2.xIndex + 2 > xIndex + 2)) || (tank2.yIndex + 2 + 1 < yIndex || tank2.yIndex + 2 + 1 > yIndex + 2))) {
                    return true;
                }
                break;
            case DIR_DOWN:
                if (tank2.yIndex > 0 && (((tank2.xIndex < xIndex || tank2.xIndex > xIndex + 2) && (tank2.xIndex + 2 < xIndex || tank2.xIndex + 2 > xIndex + 2)) || tank2.yIndex - 1 < yIndex || tank2.yIndex - 1 > yIndex + 2)) {
                    return true;
                }
                break;
            case DIR_RIGHT:
                if (tank2.xIndex < 7 && ((tank2.xIndex + 2 + 1 < xIndex || tank2.xIndex + 2 + 1 > xIndex + 2) || ((tank2.yIndex < yIndex || tank2.yIndex > yIndex + 2) && (tank2.yIndex + 2 < yIndex || tank2.yIndex + 2 > yIndex + 2)))) {
                    return true;
                }
                break;
            case DIR_LEFT:
                if (tank2.xIndex > 0 && ((tank2.xIndex - 1 < xIndex || tank2.xIndex - 1 > xIndex + 2) || ((tank2.yIndex < yIndex || tank2.yIndex > yIndex + 2) && (tank2.yIndex + 2 < yIndex || tank2.yIndex + 2 > yIndex + 2)))) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }
    
    /**
     * A bullet hits when its cell lies inside the 3 by 3 block; a tank in OVER is never hit.
     */
    public boolean isTankHitByBullet(Bullet bullet) {
        return status != BattleScreen.TankState.OVER && bullet.cellXIndex >= xIndex && bullet.cellXIndex <= xIndex + 2 && bullet.cellYIndex >= yIndex && bullet.cellYIndex <= yIndex + 2;
    }

}
