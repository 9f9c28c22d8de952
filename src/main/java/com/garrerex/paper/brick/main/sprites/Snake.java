/*
 * Drives a grid snake as a libGDX Group whose child actors are its cells, kept in step with
 * snakeBody, where index 0 is the head and the last entry is the tail. On each frame, act either
 * advances the head on a level-based timer or plays a board animation. That animation fills the
 * 10-by-20 grid row by row and then clears it back to a pattern. A move checks for self-collision,
 * shifts every cell and passes directions down the body, and then eatFood grows or shrinks the
 * body against the screen's food cell. State is shared with SnakesScreen through its level, food
 * cell, game state and callbacks.
 */
package com.garrerex.paper.brick.main.sprites;

import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.SnakesScreen;
import com.garrerex.paper.brick.main.screens.SnakesScreen.SnakesGameStatus;
import com.garrerex.paper.brick.main.sprites.SnakeCell.CellDirection;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

public class Snake extends Group {

	/**
	 * Spacing given to every SnakeCell and passed on to screen.eatenFood.
	 */
	private float cellGap;
	private TextureRegion cellRegion;
	/**
	 * Seconds gathered since the last step; act compares it with the level-based wait.
	 */
	private float lastDeltaSum;
	/**
	 * Scratch reference reused by most methods; move relies on it holding the head, which the
	 * moveX methods set just before calling it.
	 */
	private SnakeCell cell;
	private int index;
	/**
	 * While true, the snake steps on every frame whatever the timer says.
	 */
	public boolean isSpeedButtonPressed=false;
	
	private List<SnakeCell> snakeBody;
	/**
	 * Set by the last accepted move: true after left or right, false after up or down.
	 */
	public boolean isMovingHorizontal;
	
	SnakesScreen screen;
	
	public SnakeStates status;
	/**
	 * Frame counter for playBoardAnimation: -1 means idle, 0 to 19 fill rows, 20 to 39 clear them.
	 */
	private int gameOverSteps=-1;
	/**
	 * Pattern left on the board, read as animateIndex[column][row]; true keeps that cell.
	 */
	private boolean[][] animateIndex;
	
	public Snake(String cellType,float cellGap,SnakesScreen screen) {
		super();
		this.cellGap=cellGap;
		cellRegion=ImageData.getSquare(cellType);
		snakeBody=new ArrayList<SnakeCell>();
		this.screen=screen;
		
		this.status=SnakeStates.PLAYING;
	}

	/**Initializes the snake body with length of 4 and direction of Right
	 * 
	 */
	public void initialize(){
		// Both the list and the Group's children are emptied, so cells left from an animation are
		// not drawn any more.
		snakeBody.clear();
		clear();
		
		// The head comes first at column 6 of row 10, and the body trails left to column 3, all
		// facing right.
		cell=new SnakeCell(cellRegion, (short)6,(short)10, cellGap,SnakeCell.CellDirection.DIR_RIGHT);
		addActor(cell);
		snakeBody.add(cell);
		cell=new SnakeCell(cellRegion, (short)5,(short)10, cellGap,SnakeCell.CellDirection.DIR_RIGHT);
		addActor(cell);
		snakeBody.add(cell);
		cell=new SnakeCell(cellRegion, (short)4,(short)10, cellGap,SnakeCell.CellDirection.DIR_RIGHT);
		addActor(cell);
		snakeBody.add(cell);
		cell=new SnakeCell(cellRegion, (short)3,(short)10, cellGap,SnakeCell.CellDirection.DIR_RIGHT);
		addActor(cell);
		snakeBody.add(cell);
		
		isMovingHorizontal=true;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
	}
	@Override
	public Actor hit(float x,float y){
		// Returning null keeps the snake and its cells from taking touch input.
		return null;
	}
	@Override
	public void act(float delta) {
	
		switch(status){
		 
		 case PLAYING:
				
			 // Wait per step is 0.1*(6-level) seconds, so level 1 waits 0.5 s and level 5 waits
			 // 0.1 s; the speed button skips the wait.
			 if(lastDeltaSum>=0.1f*(6-screen._game.level) || isSpeedButtonPressed ){
					
				 // The frame that steps resets the sum without adding its own delta.
				 lastDeltaSum=0;
					// The head keeps its own direction here, so the reversal guard in the moveX
					// methods never blocks a timed step.
					switch(snakeBody.get(0).direction){
					case DIR_RIGHT:
						moveRight();
						break;
					case DIR_LEFT:
						moveLeft();
						break;
					case DIR_UP:
						moveUp();
						break;
					case DIR_DOWN:
						moveDown();
						break;
					}
				}
				else{
					lastDeltaSum+=delta;
				}
			 
			 break;
			 
		 case OVER :
			 
			 // Each state below replays the same animation with its own pattern, one step per
			 // frame.
			 animateIndex=AppConstants.DISPLAY_GAME_OVER;
			 playBoardAnimation();
			 
			 break;
		 case MENU_LEVEL_01 :
			 
			 animateIndex=AppConstants.DISPLAY_GAME_LEVEL_01;
			 playBoardAnimation();
			 
			 break;
		 case MENU_LEVEL_02 :
			 
			 animateIndex=AppConstants.DISPLAY_GAME_LEVEL_02;
			 playBoardAnimation();
			 
			 break;
		 case MENU_LEVEL_03 :
			 
			 animateIndex=AppConstants.DISPLAY_GAME_LEVEL_03;
			 playBoardAnimation();
			 
			 break;
		 case MENU_LEVEL_04 :
			 
			 animateIndex=AppConstants.DISPLAY_GAME_LEVEL_04;
			 playBoardAnimation();
			 
			 break;
		 case MENU_LEVEL_05 :
			 
			 animateIndex=AppConstants.DISPLAY_GAME_LEVEL_05;
			 playBoardAnimation();
			 
			 break;
			 
		 case MODE_BRICKS :
			 animateIndex=AppConstants.DISPLAY_MODE_BRICKS;
			 playBoardAnimation();
			 break;
			 
		 case MODE_SNAKES :
			 animateIndex=AppConstants.DISPLAY_MODE_SNAKES;
			 playBoardAnimation();
			 break;
			 
		case MODE_ARCANOID :
			 animateIndex=AppConstants.DISPLAY_MODE_ARCANOID;
			 playBoardAnimation();
			 break;		
			 
		case MODE_RACING :
			 animateIndex=AppConstants.DISPLAY_MODE_RACING;
			 playBoardAnimation();
			 break;		
			 
		case MODE_BATTLE :
			 animateIndex=AppConstants.DISPLAY_MODE_BATTLE;
			 playBoardAnimation();
			 break;		
			 
		case MODE_SLIDER :
			 animateIndex=AppConstants.DISPLAY_MODE_SLIDER;
			 playBoardAnimation();
			 break;	
			 
		case MODE_SHOOTER :
			 animateIndex=AppConstants.DISPLAY_MODE_SHOOTER;
			 playBoardAnimation();
			 break;
			 
		case MODE_FILLER :
			 animateIndex=AppConstants.DISPLAY_MODE_FILLER;
			 playBoardAnimation();
			 break;		 
			 
		case MODE_LINOID :
			 animateIndex=AppConstants.DISPLAY_MODE_LINOID;
			 playBoardAnimation();
			 break;
			 
		case MODE_TENNIS :
			 animateIndex=AppConstants.DISPLAY_MODE_TENNIS;
			 playBoardAnimation();
			 break;	
			 
		case MODE_RALLEY :
			 animateIndex=AppConstants.DISPLAY_MODE_RALLEY;
			 playBoardAnimation();
			 break;	
			 
		case MODE_SNAKES_B :
			 animateIndex=AppConstants.DISPLAY_MODE_SNAKES_B;
			 playBoardAnimation();
			 break;		 
			 
		 // WAITING leaves the snake still until the screen sets another status.
		 default:
			 break;
		}
		
		
		super.act(delta);
	}
	
	public void playBoardAnimation(){
		 // Steps 0 to 19 add any missing cell in row gameOverSteps; steps 20 to 39 remove the
		 // cells of row gameOverSteps-20 that the pattern marks false, so a run lasts 40 frames.
		 gameOverSteps++;
		 if(gameOverSteps==40){
			 // The counter goes back to -1, so the next animation starts again at row 0.
			 gameOverSteps=-1;
			 status=SnakeStates.WAITING;
			 screen.boardAnimationCompleted();
		 }
		 else{
			 for(int i=0;i<10;i++){
				 if(gameOverSteps<20){
						
					 	// Cells already present, found by gameOverSteps*10+i, are kept rather than
					 	// duplicated, so the snake's own cells join the fill.
					 	cell=getSnakeCell((gameOverSteps)*10+i);
					 	if(cell==null){
					 		cell=new SnakeCell(cellRegion, (short)i,(short)gameOverSteps,cellGap,SnakeCell.CellDirection.DIR_RIGHT);
					 		addActor(cell);
							snakeBody.add(cell);
					 	}
						
					}
				 else{
						// For example, step 25 works on row 5 and keeps column i only where
						// animateIndex[i][5] is true.
						if(!animateIndex[i][gameOverSteps-20]){
							
							cell=getSnakeCell((gameOverSteps-20)*10+i);
							removeActor(cell);
							snakeBody.remove(cell);
						}
					}	
			 }
		 }
	 }

	public float getCellWidth(){
		return cellRegion.getRegionWidth();
	}
	/** 
	 * Responsible for updating the snake position array in order to keep the physical body and logical body synced
	 * Each cell passes its previous direction to the next cell so that when they make a turn they will turn at the exact place,
	 * 		because before progressing the cell will turn first.
	 */
	public void move(CellDirection direction){
		
			// dir carries each cell's direction from before this step down to the next cell.
			CellDirection dir=direction;
			// cell must already be the head, so the head turns before it moves.
			cell.direction=direction;
			// Collision is tested against the body as it stands before any cell moves.
			if(!checkIfIndexExists(snakeBody.get(0).getNextCellIndex())){
			
				for(index=0;index<snakeBody.size();index++){
					
					// Each cell moves along its current direction, then takes the direction the
					// cell ahead held before; with the head going R and the next cell U, after one
					// step the second cell faces R and hands its old U to the third.
					cell= snakeBody.get(index);
					cell.progress();
					switch(dir){
						case DIR_RIGHT:
							dir=cell.direction;
							cell.direction=CellDirection.DIR_RIGHT;
							break;
						case DIR_LEFT:
							dir=cell.direction;
							cell.direction=CellDirection.DIR_LEFT;
							break;
							
						case DIR_UP:
							dir=cell.direction;
							cell.direction=CellDirection.DIR_UP;
							break;
						case DIR_DOWN:					
							dir=cell.direction;
							cell.direction=CellDirection.DIR_DOWN;
							break;
					}	
				}	
					
			// Resetting here also restarts the wait after a move made by a direct moveX call.
			lastDeltaSum=0;
			}
			else{
				// On collision nothing moves; act starts the game-over animation on the next
				// frame.
				screen.gameState=SnakesGameStatus.GAME_OVER;
				status=SnakeStates.OVER;
				screen.playGameOverSound();
			}
	}
	
	/** Checks whether snake has eaten the food cell and store it in body of snake if so 
	 * and increase the score of player
	 */
	public void eatFood(){	
		
		cell= snakeBody.get(0);
		
		// Only the head is compared, at its position after the move.
		if(cell.areSameCells(screen.foodCell)){
			
			//check if it is glittering cell or not
			if(screen.foodCell instanceof SnakeGlitteringCell){
				
				//a snake shorter than 4 cells loses nothing
				if(snakeBody.size()>=4){
					//if snake has 4 to 9 cells remove 1 cell
					if(snakeBody.size()<10){
						
						removeCellFromSnakeBody();
						
					}//if snake has 10 to 24 cells remove 2 cells
					else if(snakeBody.size()<25){
						
						// For example, a 12-cell snake loses two tail cells and ends at 10.
						removeCellFromSnakeBody();removeCellFromSnakeBody();
					
					}//if snake has 25 to 49 cells remove 3 cells
					else if(snakeBody.size()<50){
						
						removeCellFromSnakeBody();removeCellFromSnakeBody();removeCellFromSnakeBody();
					
					
					}//if snake has 50 or more cells remove 4 cells from its body
					else{
						
						removeCellFromSnakeBody();
						removeCellFromSnakeBody();
						removeCellFromSnakeBody();
						removeCellFromSnakeBody();
					}
					
					
				}
			}
			else{
				// Normal food adds one cell, built by the current tail's getTailCell, at the end
				// of the body.
				SnakeCell cell=snakeBody.get(snakeBody.size()-1).getTailCell();
				addActor(cell);
				snakeBody.add(cell);
				
			}
			screen.eatenFood(cellGap);
			screen.vibrateDevice(250);
		}
		
	}
	
	/**
	 * Drops the tail from both the list and the Group; the body must not be empty.
	 */
	private void removeCellFromSnakeBody(){
		cell=snakeBody.get(snakeBody.size()-1);
		removeActor(cell);
		snakeBody.remove(cell);
	}
	
	public void moveRight(){
		cell=snakeBody.get(0);
		// Turning straight back is ignored, and the snake does not move on that call.
		if(cell.direction!=CellDirection.DIR_LEFT){
			move(SnakeCell.CellDirection.DIR_RIGHT);
			isMovingHorizontal=true;
			eatFood();
		}
	}
	public void moveLeft(){
		cell=snakeBody.get(0);
		if(cell.direction!=CellDirection.DIR_RIGHT){
			move(SnakeCell.CellDirection.DIR_LEFT);
			isMovingHorizontal=true;
			eatFood();
		}
	}
	public void moveUp(){
		cell=snakeBody.get(0);
		if(cell.direction!=CellDirection.DIR_DOWN){
			move(SnakeCell.CellDirection.DIR_UP);
			isMovingHorizontal=false;
			eatFood();
		}
	}
	public void moveDown(){
		cell=snakeBody.get(0);
		if(cell.direction!=CellDirection.DIR_UP){
			move(SnakeCell.CellDirection.DIR_DOWN);
			isMovingHorizontal=false;
			eatFood();
		}
	}
	
	/** Number of cells that snake has
	 * @return the length of the snake
	 */
	public int getLength(){
		return snakeBody.size();
	}
	/** Check if snake has a cell with this index or not
	 * @param index of the snake used to check if a cell is in this index or not
	 * @return true if the snake has a cell with index==index
	 */
	public boolean checkIfIndexExists(int index){
		
		// Linear scan over the body that returns true at the first cell whose isYourIndex matches.
		for(int i=0;i<snakeBody.size();i++){
			if(snakeBody.get(i).isYourIndex(index))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Returns the first matching cell, or null when none matches.
	 */
	public SnakeCell getSnakeCell(int index){
		for(int i=0;i<snakeBody.size();i++){
			if(snakeBody.get(i).isYourIndex(index))
				return snakeBody.get(i);
		}
		return null;
	}
	
	/**
	 * PLAYING steps the snake and WAITING idles; every other value names the pattern that the
	 * board animation ends on.
	 */
	public static enum SnakeStates{
		PLAYING,OVER,WAITING,MENU_LEVEL_01,MENU_LEVEL_02,MENU_LEVEL_03,MENU_LEVEL_04,MENU_LEVEL_05,
		
		MODE_BRICKS,
		MODE_SNAKES,
		MODE_ARCANOID,
		MODE_RACING,
		MODE_BATTLE,
		MODE_SLIDER,
		MODE_SHOOTER,
		MODE_FILLER,
		MODE_LINOID,
		MODE_TENNIS,
		MODE_RALLEY,
		MODE_SNAKES_B
	}
	
	
}
