/*
 * Plays Battle on the BoardScreen frame. createParts puts the field, its bullets and a four-life
 * SpareOption on the stage. Arrow presses turn or move the player's tank, and any other control
 * button fires. enemyHit and playerHit score and sound the hits. After a hit,
 * boardAnimationCompleted reloads the field while a spare life remains, and otherwise lets the
 * base return to the menu.
 */
package com.garrerex.paper.brick.main.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.sprites.BattleField;
import com.garrerex.paper.brick.main.sprites.BattleField.BattleFieldStates;
import com.garrerex.paper.brick.main.sprites.SpareOption;
import com.garrerex.paper.brick.main.sprites.TetrisButton;

/**
 * Battle: the player's tank turns or moves with the arrows and fires with rotate; each enemy hit
 * scores 100; a hit on the player costs one of four spare lives, and the last ends the game.
 */
public class BattleScreen extends BoardScreen {

	/**
	 * field.player.status holds one of these, and a pressed arrow is compared with it to tell a
	 * turn from a step.
	 */
	public static enum TankState {
		DIR_UP, DIR_DOWN, DIR_LEFT, DIR_RIGHT, OVER
	}

	public BattleField field;
	private SpareOption spareOption;
	private TextureRegion square;

	public BattleScreen(Game game) {
		super(game);
		rotateString = "fire";
	}

	@Override
	protected void createParts(TextureRegion square, float originX, float originY) {
		this.square = square;
		// The field is given this screen so it can report hits back to it.
		field = new BattleField(square, cellGap, originX, originY, this);
		spareOption = new SpareOption();
		spareOption.x = nextCellsOriginX;
		spareOption.y = nextCellsOriginY;
		stage.addActor(field);
		// The stage draws actors in the order they were added, so the bullets lie over the field
		// and the spare lives over both.
		field.addBullets(stage);
		stage.addActor(spareOption);
	}

	@Override
	protected boolean isBoardWaiting() {
		return field.status == BattleFieldStates.WAITING;
	}

	@Override
	protected void showPicture(String stateName) {
		// stateName must name a BattleFieldStates constant, or valueOf throws
		// IllegalArgumentException.
		field.status = BattleFieldStates.valueOf(stateName);
	}

	@Override
	protected boolean playsMode(Game.GameScreen mode) {
		return mode == Game.GameScreen.GAME_SCREEN_BATTLE;
	}

	@Override
	public void startNewGame() {
		beginGame();
		// The four spare lives are drawn where the other screens show their next cells.
		spareOption.initialize(square, cellGap, 4);
		field.loadField();
		field.status = BattleFieldStates.PLAYING;
	}

	@Override
	protected void buttonPressed(TetrisButton button) {
		// Only the rotate button matches no arrow here, so a null direction means fire.
		TankState direction = button == leftButton ? TankState.DIR_LEFT : button == rightButton ? TankState.DIR_RIGHT
				: button == upButton ? TankState.DIR_UP : button == downButton ? TankState.DIR_DOWN : null;
		if (direction == null) {
			if (field.player.fire())
				playSound(moveSound);
		} else if (field.player.status != direction || field.canMove(field.player)) {
			if (direction == TankState.DIR_LEFT)
				field.player.moveLeft();
			else if (direction == TankState.DIR_RIGHT)
				field.player.moveRight();
			else if (direction == TankState.DIR_UP)
				field.player.moveUp();
			else
				field.player.moveDown();
		}
	}

	public void enemyHit() {
		playSound(lineMatchSound);
		addScore(100);
	}

	/** The player is hit: true when a spare life was left, false when the game is over. */
	public boolean playerHit() {
		playGameOverSound();
		if (spareOption.removeOption()) {
			// OPTION_OVER holds play until the hit animation ends; boardAnimationCompleted then
			// resumes.
			status = GameStatus.OPTION_OVER;
			return true;
		}
		status = GameStatus.GAME_OVER;
		return false;
	}

	@Override
	public void boardAnimationCompleted() {
		// With a spare left, play resumes on a fresh field. A GAME_OVER status passes through
		// unchanged, and the base then brings back the menu.
		if (status == GameStatus.OPTION_OVER) {
			status = GameStatus.GAME_PLAYING;
			field.loadField();
			field.status = BattleFieldStates.PLAYING;
		}
		super.boardAnimationCompleted();
	}
}
