/*
 * Plays Battle through PlayTestBase's helpers, reading the field from the screen. The first test
 * shoots one enemy, then lets an enemy fire at the player until the four spares and the game are
 * gone. The second places tanks by hand to check blocking between tanks and where enemies may
 * enter.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.screens.BattleScreen;
import com.garrerex.paper.brick.main.screens.BattleScreen.TankState;
import com.garrerex.paper.brick.main.screens.BoardScreen.GameStatus;
import com.garrerex.paper.brick.main.sprites.BattleField;
import com.garrerex.paper.brick.main.sprites.BattleField.BattleFieldStates;
import com.garrerex.paper.brick.main.sprites.BattleTank;

public class BattleTest extends PlayTestBase {

	private BattleField field() {
		return ((BattleScreen) screen()).field;
	}

	/** An enemy in the player's column fires down at it. */
	private void enemyFiresAtThePlayer(int row) {
		// Uses the second enemy, placed one column left of the player's nozzle and facing down,
		// and fires at once.
		BattleTank enemy = field().enemies[1];
		enemy.enterTankToBattle((short) (field().player.nozzleXIndex - 1), (short) row, TankState.DIR_DOWN);
		enemy.fire();
	}

	@Test
	public void playsFromTheMenuToGameOver() {
		// A fixed seed makes MathUtils.random return the same values on every run.
		MathUtils.random.setSeed(7);
		startMode(Game.GameScreen.GAME_SCREEN_BATTLE);
		BattleScreen battle = (BattleScreen) screen();
		BattleTank player = field().player;
		assertEquals(TankState.DIR_UP, player.status);
		tap("leftButton");
		assertEquals(TankState.DIR_LEFT, player.status);
		assertEquals(3, player.nozzleXIndex);
		tap("leftButton");
		assertEquals(2, player.nozzleXIndex);
		tap("upButton");
		// An enemy straight ahead goes down under the player's fire.
		BattleTank enemy = field().enemies[0];
		enemy.enterTankToBattle((short) 2, (short) 8, TankState.DIR_DOWN);
		tap("rotateButton");
		// Thirty frames give the shot time to reach the enemy at row 8.
		frames(30);
		assertEquals(TankState.OVER, enemy.status);
		// The game's score rises by 100 for the kill.
		assertEquals("100", game().score);
		// Four hits cost the four spares, each with its animation; the fifth ends the game.
		for (int spare = 4; spare > 0; spare--) {
			enemyFiresAtThePlayer(8);
			// Twenty-five frames let the enemy's shot reach the player.
			frames(25);
			assertEquals(GameStatus.OPTION_OVER, battle.status);
			waitForMenu();
			assertEquals(GameStatus.GAME_PLAYING, battle.status);
			assertEquals(TankState.DIR_UP, field().player.status);
		}
		enemyFiresAtThePlayer(8);
		frames(25);
		assertEquals(GameStatus.GAME_OVER, battle.status);
		waitForMenu();
		assertEquals(GameStatus.MENU_DISPLAYING, battle.status);
		assertEquals(BattleFieldStates.WAITING, field().status);
	}

	@Test
	public void noTankMovesIntoAnotherAndEnemiesEnterOnlyWhereThereIsRoom() {
		startMode(Game.GameScreen.GAME_SCREEN_BATTLE);
		BattleTank player = field().player, enemy = field().enemies[0];
		enemy.enterTankToBattle((short) 3, (short) 3, TankState.DIR_DOWN);
		tap("upButton");
		// Blocked by the enemy at row 3, the nozzle stays at row 2.
		assertEquals(2, player.nozzleYIndex);
		enemy.enterTankToBattle((short) 3, (short) 4, TankState.DIR_DOWN);
		tap("upButton");
		// With the enemy moved up to row 4, the player moves up one row.
		assertEquals(3, player.nozzleYIndex);
		// Enemies heading down stop on the player too.
		enemy.enterTankToBattle((short) 4, (short) 4, TankState.DIR_DOWN);
		field().moveEnemies();
		// The enemy stops short, so the two tanks never overlap.
		assertFalse(enemy.isTankColliding(player));
		// With both top corners taken, a fallen enemy stays off the board.
		player.enterTankToBattle((short) 0, (short) 17, TankState.DIR_UP);
		// The player takes the top-left corner and the first enemy the top-right, both at row 17.
		enemy.enterTankToBattle((short) 7, (short) 17, TankState.DIR_UP);
		field().enemies[1].setStatus(TankState.OVER);
		field().enemies[2].setStatus(TankState.OVER);
		field().moveEnemies();
		assertEquals(TankState.OVER, field().enemies[1].status);
		assertEquals(TankState.OVER, field().enemies[2].status);
	}
}
