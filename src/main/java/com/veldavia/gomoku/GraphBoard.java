/*
 * Custom Android view that draws a square grid board from a Board position, turns taps into moves
 * and drives the turn cycle. A tap is mapped to a 0-based cell and matched against the Generator's
 * moves. The match goes to makeMove, which applies it at once through simpleMove or defers it
 * through a timer whose task posts back to the main thread. simpleMove updates the board,
 * highlights the move, notifies listeners and checks for a draw and a win, then flips
 * currentColor, swaps clocks and asks a computer Player to search. Board positions are 1-based
 * while highlights and screen cells are 0-based, and isRotation mirrors every drawing path and the
 * tap mapping. A separate history mode replays a parsed move list step by step.
 */
package com.veldavia.gomoku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds display state (skins, highlights, rotation, animation) next to game state (board, color,
 * mode, players, clocks); the two-argument constructor loads default skins before the board
 * exists.
 */
public class GraphBoard extends View {

	// Game board
	private Board fBoard; 
	// Move generator
	public Generator generator; 
	// Game mode
	public BoardMode mode; 
	// Show last move flag
	public boolean lastMove;
	// Show legal moves flag
	public boolean legalMoves;
	// Clocks
	public ChessClock whiteClock, blackClock;
	// Players
	public Player player1, player2;
	// Current player color
	public int currentColor; 

	// Fields skin
	private Bitmap currentFieldsSkin; 
	// Figures skin
	private Bitmap currentFiguresSkin;
	// Size of one field in pixels
	private int fieldSize; 
	// Selected fields
	private ArrayList<SelectFieldCoord> selectFields; 
	// Legal moves fields
	private ArrayList<SelectFieldCoord> legalMovesFields; 
	private ArrayList<FieldCoord> hiddenFigures;

	
	private final int SELECTION_COLOR = 0xBB00FF00; // The color of selection
	private final int LEGAL_MOVES_COLOR = 0xDDFFFF00; // The color of legal moves
	private final int LINE_WIDTH = 2;
	/**
	 * Margin in pixels between the view edge and the grid; starts at 10 and setSize recomputes it
	 * as half a cell.
	 */
	private int FIELD_OFFSET = 10; 
	private Canvas canvas;

	private Handler animationHandler;
	private Timer animationTimer;
	private AnimationTimerTask animationTimerTask;
	/**
	 * Set only by setSize; the single-image board skin is stretched to this size.
	 */
	private int viewSize = 0;
	/**
	 * Timer delay and period in milliseconds before an animated move is applied.
	 */
	private int animationSpeed = 10;
	private int animationCheckerLeft = 0;
	private int animationCheckerTop = 0;
	private int animationStep = 10;
	private boolean isRotation = false;
	private int fSkinSizeField;
	private int fSkinSizePiece; 

	public boolean animation;
	/**
	 * True from startAnimation until the posted task stops the timer; taps and rotate() are
	 * ignored meanwhile.
	 */
	private boolean isAnimation;
	/**
	 * Chooses between a checkerboard of two tiles and one stretched image for the field skin.
	 */
	private boolean tile = true; 
	/**
	 * Replay list for history mode; currentGameMove counts how many of its moves are applied to
	 * fBoard.
	 */
	private List<Move> gameMoves;
	private int currentGameMove = 0;

	/**
	 * Move waiting for the animation timer; simpleMove clears it once applied.
	 */
	private Move currentMove; 
	private int currentField;

	private int whiteRepeatCount = 0;
	private int blackRepeatCount = 0;

	private String[] abbr;

	private OnMoveListener moveListener;
	private OnGameOverListener gameOverListener;

	/**
	 * Skins load first so the skin cell sizes exist, then initBoard sets defaults and an idle
	 * timer.
	 */
	public GraphBoard(Context context, AttributeSet set) {
		super(context, set);
		loadSkins();
		initBoard();
	}

	/**
	 * Keeps the canvas in a field so the draw helpers can share it.
	 */
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		draw();
	}

	/**
	 * drawBoard needs the larger cell size, so fieldSize is switched to the grid cell size only
	 * afterwards; highlights, grid, stones and hints are then drawn on top in that order.
	 */
	private void draw() {
		// set cell size 
		fieldSize = getFieldSizeWithoutOffset();

		canvas.drawColor(Color.GRAY);

		drawBoard();

		// set cell size to one cell
		fieldSize = getFieldSize();

		drawSelectFields(); 
		drawGrid();
		drawPieces();
		// Hints appear only when they are enabled and the human side is to move: color 1 against
		// the computer, or color 2 when the computer starts.
		if (legalMoves
				&& ((mode == BoardMode.HumanVsComp && currentColor == 1) || (mode == BoardMode.CompVsHuman && currentColor == 2))) {
			drawLegalMoves();
		}
		
		if (isAnimation) {
			try {
				drawAnimationChecker();
			} catch (Exception e) {

			}
		}

	}

	private void drawBoard() {
		if (tile) {
			// Draw the board as alternating tiles
			byte boardSize = (byte) (fBoard.getBoardSize() + 1);
			for (int y = 0; y < boardSize; y++) {
				for (int x = 0; x < boardSize; x++) {
					int dot = 0;
					// dot is 1 when row and column share parity, picking the second tile, so
					// neighbouring tiles alternate.
					if ((y % 2 == 0 && x % 2 == 0) || (y % 2 != 0 && x % 2 != 0)) dot = 1;
					// Source tiles sit side by side in the skin, each fSkinSizeField wide.
					Rect src = new Rect(dot * fSkinSizeField, 0, (dot + 1) * fSkinSizeField, fSkinSizeField);
					Rect dst = new Rect(x * fieldSize, y * fieldSize, (x + 1) * fieldSize, (y + 1) * fieldSize);
					canvas.drawBitmap(currentFieldsSkin, src, dst, null);
				}
			}
		} else {
			// Draw one image over the whole board
			Rect src = new Rect(0 * fSkinSizeField, 0, fSkinSizeField, fSkinSizeField);
			Rect dst = new Rect(0, 0, viewSize, viewSize);
			canvas.drawBitmap(currentFieldsSkin, src, dst, null);
		}
	}

	/**
	 * Scans position rows and columns from 1 through getBoardSize()+1; value 1 takes the left half
	 * of the piece skin, 2 the right half, and anything else is skipped.
	 */
	private void drawPieces() {
		int[][] position = fBoard.getPosition();
		byte boardSize = (byte) (fBoard.getBoardSize() + 1);

		for (byte i = 1; i < boardSize + 1; i++) {
			for (byte j = 1; j < boardSize + 1; j++) {
				Rect src = null;
				switch (position[i][j]) {
					case 1:
						src = new Rect(0 * fSkinSizePiece, 0, 1 * fSkinSizePiece, fSkinSizePiece);
						break;
					case 2:
						src = new Rect(1 * fSkinSizePiece, 0, 2 * fSkinSizePiece, fSkinSizePiece);
						break;
					default:
						continue;
				}
				
				FieldCoord coord = new FieldCoord();	
				// mirror coordinates when the board is rotated
				if (isRotation) {
					coord.x = (byte) (boardSize - j);
					coord.y = (byte) (boardSize - i);
				} else {
					coord.x = (byte) (j - 1);
					coord.y = (byte) (i - 1);
				}
				// Right and bottom edges stop 2 px short, leaving room for the grid line.
				Rect dst = new Rect(FIELD_OFFSET + coord.x * fieldSize, FIELD_OFFSET + coord.y * fieldSize, FIELD_OFFSET + (coord.x + 1) * fieldSize - 2, FIELD_OFFSET + (coord.y + 1) * fieldSize - 2);
				canvas.drawBitmap(currentFiguresSkin, src, dst, null);

			}
		}
	}

	/**
	 * Fills each highlight in its own color; rotation maps a 0-based x to getBoardSize()-x, the
	 * same cell drawPieces uses.
	 */
	private void drawSelectFields() {
		int dx = fBoard.getBoardSize();
		if (selectFields.size() > 0) {
			for (int i = 0; i < selectFields.size(); i++) {
				int x, y;
				SelectFieldCoord coord = selectFields.get(i);
				
				if (isRotation) {
					x = (byte) (dx - coord.x);
					y = (byte) (dx - coord.y);
				} else {
					x = coord.x;
					y = coord.y;
				}

				Rect rect = new Rect(FIELD_OFFSET + x * fieldSize, FIELD_OFFSET + y * fieldSize, FIELD_OFFSET + (x + 1) * fieldSize - 2, FIELD_OFFSET + (y + 1) * fieldSize - 2);
				Paint paint = new Paint();
				paint.setColor(coord.color);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rect, paint);
			}
		}
	}

	private void drawGrid() {
		for (int i = 0; i <= 15; i++) {
			Paint paint = new Paint();
			paint.setColor(0xAA000000);
			paint.setStrokeWidth(LINE_WIDTH);
			canvas.drawLine(FIELD_OFFSET - LINE_WIDTH, FIELD_OFFSET + i * fieldSize - LINE_WIDTH, FIELD_OFFSET + fieldSize * 15 - LINE_WIDTH, FIELD_OFFSET + i * fieldSize - LINE_WIDTH, paint);
			canvas.drawLine(FIELD_OFFSET + i * fieldSize - LINE_WIDTH, FIELD_OFFSET - LINE_WIDTH, FIELD_OFFSET + i * fieldSize - LINE_WIDTH, FIELD_OFFSET + fieldSize * 15 - LINE_WIDTH, paint);
		}
	}

	/**
	 * Regenerates moves for currentColor, stores their destinations as 0-based cells in
	 * legalMovesFields, then draws a dot for each stored entry.
	 */
	private void drawLegalMoves() {
		int dx = fBoard.getBoardSize();
		List<Move> movesList = generator.generate(fBoard, currentColor);
		if (movesList.size() > 0) {
			for (int i = 0; i < movesList.size(); i++) {
				SelectFieldCoord coord = new SelectFieldCoord();
				coord.x = (byte) (movesList.get(i).dstX - 1);
				coord.y = (byte) (movesList.get(i).dstY - 1);
				coord.color = LEGAL_MOVES_COLOR;
				legalMovesFields.add(coord);
			}
		}
		
		if (legalMovesFields.size() > 0) {
			for (int i = 0; i < legalMovesFields.size(); i++) {
				byte x, y;
				SelectFieldCoord coord = legalMovesFields.get(i);
				
				if (isRotation) {
					x = (byte) (dx - coord.x);
					y = (byte) (dx - coord.y);
				} else {
					x = coord.x;
					y = coord.y;
				}

				Paint paint = new Paint();
				paint.setColor(coord.color);
				paint.setStyle(Paint.Style.FILL);
				// Radius is a quarter of half a cell, with the halving done in integers first:
				// fieldSize 30 gives 15*0.25 = 3.75 px.
				canvas.drawCircle(FIELD_OFFSET + x * fieldSize + fieldSize / 2, FIELD_OFFSET + y * fieldSize + fieldSize / 2, (float) ((fieldSize / 2) * 0.25), paint);
			}
		}
	}

	/**
	 * Acts only when a human owns currentColor and a generator is set; the tapped cell must match
	 * a generated destination and be empty on the board.
	 */
	private void userTapped(MotionEvent event) {

		int dx = fBoard.getBoardSize();
		
		if (mode == BoardMode.HumanVsHuman
				|| (mode == BoardMode.HumanVsComp && currentColor == 1)
				|| (mode == BoardMode.CompVsHuman && currentColor == 2)) {

			if (generator == null || currentColor == 0) {
				return;
			}
			
			// Tap coordinate
			byte x = (byte) (Math.floor((event.getX() - FIELD_OFFSET) / fieldSize));
			byte y = (byte) (Math.floor((event.getY() - FIELD_OFFSET) / fieldSize));
			// Undoes the display mirror so x and y become unrotated board cells.
			if (isRotation) {
				x = (byte) (dx - x);
				y = (byte) (dx - y);
			}

			List<Move> list = generator.generate(fBoard, currentColor);

			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if ((list.get(i).dstX == x + 1) && (list.get(i).dstY == y + 1)
							&& (fBoard.getPosition()[y + 1][x + 1] == 0)) {
						clearSelectFields(); 
						clearLegalMovesFields();
						makeMove(list.get(i));
						break; 
					}
				}
			} else {
				return; 
			}
		} 

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isAnimation) {
			userTapped(event);
		}
		return true;
	}

	public void setPosition(int[][] position) {
		fBoard.setPosition(position);
		invalidate();
	}
	
	public void setAbbr(String[] abbr) {
		this.abbr = abbr;
	}

	public String getMovesAsString() {
		return fBoard.getMovesAsString();
	}

	/**
	 * Switches to History mode and rebuilds gameMoves by replaying each space-separated token on a
	 * scratch Board; a token counts only if a generated move for the side to move has the same
	 * destination. Color alternates per token even when nothing matched, and the result is false
	 * only without a generator or tokens.
	 */
	public boolean setMovesFromString(String str, int color) {
		boolean b = false;
		String[] strs = str.split(" ");
		if ((strs.length > 0) && (generator != null)) {
			gameMoves = new LinkedList<Move>();

			mode = BoardMode.History;
			currentColor = color;

			Board board = new Board();

			for (int i = 0; i < strs.length; i++) {
				Move move1 = Utils.strToMove(strs[i]);
				List<Move> list = generator.generate(board, color);
				for (int j = 0; j < list.size(); j++) {
					Move move2 = list.get(j);
					if (move1.dstX == move2.dstX && move1.dstY == move2.dstY) {
						board.makeMove(move2);
						gameMoves.add(move2);
						break;
					}
				}
				color = (color == 1) ? 2 : 1;
			}
			// Leaves fBoard at the initial position; nextMove then steps through gameMoves.
			firstMove();
			invalidate();
			b = true;
		}
		return b;
	}

	/**
	 * Rewinds by rebuilding the board rather than undoing moves one by one.
	 */
	public void firstMove() {
		currentGameMove = 0;
		reset();
		invalidate();
	}

	public void lastMove() {
		if (gameMoves != null) {
			// Each nextMove advances currentGameMove, so the loop stops at the end of the list.
			for (; currentGameMove < gameMoves.size();) {
				nextMove();
			}
			invalidate(); 
		}

	}

	public void nextMove() {
		if ((gameMoves != null) && (currentGameMove < gameMoves.size())) {
			fBoard.makeMove(gameMoves.get(currentGameMove++));
			invalidate();
		}
	}

	public void prevMove() {
		// Nothing happens at the start of the list; the board and the counter step back together.
		if ((gameMoves != null) && (gameMoves.size() > 0) && (currentGameMove > 0) && (currentGameMove <= gameMoves.size())) {
			fBoard.unmakeMove();
			currentGameMove--;
			invalidate();
		}
	}


	public int getCountMoves() {
		return fBoard.getCountMoves();
	}

	public void rotate() {
		if (!isAnimation) {
			isRotation = isRotation ? false : true;
			invalidate();
		}
	}

	public boolean getRotate() {
		return this.isRotation;
	}

	public void setRotate(boolean isRotation) {
		this.isRotation = isRotation;
		invalidate();
	}

	/**
	 * Drops highlights and pending move state and installs a fresh board at Types.INIT_POSITION;
	 * mode and currentColor are left as they are.
	 */
	public void reset() {

		currentMove = null;

		currentField = 0;

		whiteRepeatCount = 0;
		blackRepeatCount = 0;

		clearSelectFields();
		clearLegalMovesFields();

		fBoard = new Board();
		fBoard.setPosition(Types.INIT_POSITION);
	}
	
	/**
	 * Squares the view and derives the margin as half a cell: size 480 with getBoardSize() 14
	 * gives (480/15)*0.5 = 16, with the division done in integers.
	 */
	public void setSize(final int size) {
		ViewGroup.LayoutParams params = this.getLayoutParams();		
		params.width = size;
		params.height = size;
		this.setLayoutParams(params);
	
		viewSize = size;
		FIELD_OFFSET = (int)((viewSize / (fBoard.getBoardSize() + 1)) * 0.5);
	}

	public void setOnMoveListener(OnMoveListener moveListener) {
		this.moveListener = moveListener;
	}

	public void setOnGameOverListener(OnGameOverListener gameOverListener) {
		this.gameOverListener = gameOverListener;
	}

	/**
	 * Stops a search running for the side to move before undoing, then flips currentColor back;
	 * player1 must be set in any mode other than HumanVsHuman.
	 */
	public void unmakeMove() {

		if ((mode != BoardMode.HumanVsHuman) && (currentColor == player1.color)) {
			player1.stopSearch(); 
		}
		if ((mode == BoardMode.CompVsComp) && (player2 != null) && (currentColor == player2.color)) {
			player2.stopSearch();
		}

		fBoard.unmakeMove();
		clearSelectFields(); 
		clearLegalMovesFields();

		currentMove = null;
		currentField = 0;
		currentColor = (currentColor == 1) ? 2 : 1;

		invalidate();
	}

	/**
	 * Highlights are cleared even for a null move; with animation on, the timer task applies the
	 * move later, otherwise it is applied at once.
	 */
	public void makeMove(Move move) {
		clearSelectFields();
		clearLegalMovesFields();

		if (move == null) {
			return;
		}

		if (animation) {
			animationMove(move);
		} else {
			simpleMove(move);
		}

	}

	public void addSelectField(SelectFieldCoord coord) {
		selectFields.add(coord);
		invalidate();
	}

	public void addSelectField(byte x, byte y, int color) {
		SelectFieldCoord sfc = new SelectFieldCoord();
		sfc.x = x;
		sfc.y = y;
		sfc.color = color;
		selectFields.add(sfc);
		invalidate();
	}

	public void clearSelectFields() {
		selectFields.clear();
		invalidate();
	}

	/**
	 * Adds a hint for each generated move whose destination equals the first highlight, converting
	 * the 1-based destination to a 0-based cell.
	 */
	public void selectLegalMoves() {
		List<Move> list = generator.generate(fBoard, currentColor);
		if (list.size() > 0 && selectFields.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (selectFields.get(0).x + 1 == list.get(i).dstX && selectFields.get(0).y + 1 == list.get(i).dstY) {
					SelectFieldCoord coord = new SelectFieldCoord();
					coord.x = (byte) (list.get(i).dstX - 1);
					coord.y = (byte) (list.get(i).dstY - 1);
					coord.color = LEGAL_MOVES_COLOR;
					legalMovesFields.add(coord);
				}
			}
		}
		invalidate();
	}

	public void clearLegalMovesFields() {
		legalMovesFields.clear();
		invalidate();
	}

	/**
	 * Tiled skins hold two square tiles side by side, so a tile is half the bitmap width;
	 * single-image skins use the full width.
	 */
	public void setFieldsSkin(int i) {
		switch (i) {
			case 0:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.default_field_skin);
				tile = true;
				fSkinSizeField = currentFieldsSkin.getWidth() / 2;
				break;
			case 1:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.brown_1);
				tile = true;
				fSkinSizeField = currentFieldsSkin.getWidth() / 2;
				break;
			case 2:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.blue);
				tile = true;
				fSkinSizeField = currentFieldsSkin.getWidth() / 2;
				break;
			case 3:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.metal);
				tile = true;
				fSkinSizeField = currentFieldsSkin.getWidth() / 2;
				break;
			case 4:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.wood);
				tile = false;
				fSkinSizeField = currentFieldsSkin.getWidth();
				break;
			case 5:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.paper);
				tile = false;
				fSkinSizeField = currentFieldsSkin.getWidth();
				break;
			default:
				currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.default_field_skin);
				break;
		}
		invalidate();
	}

	/**
	 * Unknown indexes fall through to the default skin; every skin holds the two stones side by
	 * side, so each is half the width.
	 */
	public void setFiguresSkin(int i) {
		switch (i) {
			default:
			case 0:
				currentFiguresSkin = BitmapFactory.decodeResource(getResources(), R.drawable.default_figures_skin);
				break;
			case 1:
				currentFiguresSkin = BitmapFactory.decodeResource(getResources(), R.drawable.wb_checkers);
				break;
			case 2:
				currentFiguresSkin = BitmapFactory.decodeResource(getResources(), R.drawable.wood_checkers);
				break;
			case 3:
				currentFiguresSkin = BitmapFactory.decodeResource(getResources(), R.drawable.glass_checkers);
				break;
			case 4:
				currentFiguresSkin = BitmapFactory.decodeResource(getResources(), R.drawable.cross_zero);
				break;
		}
		fSkinSizePiece = currentFiguresSkin.getWidth() / 2;

		invalidate();
	}

	/**
	 * Rounds up so the cells fill the space inside both margins.
	 */
	public int getFieldSize() {
		byte boardSize = (byte) (fBoard.getBoardSize() + 1);
		return (int) Math.ceil((this.getWidth() - (FIELD_OFFSET * 2)) / (double) boardSize);
	}
	
	public int getFieldSizeWithoutOffset() {
		byte boardSize = (byte) (fBoard.getBoardSize() + 1);
		return (int) Math.ceil((this.getWidth()) / (double) boardSize);
	}
	
	public int[][] getPosition() {
		return fBoard.getPosition();
	}

	/**
	 * Runs on the Timer thread and posts to the main looper, so stopping the timer and applying
	 * currentMove happen on the UI thread.
	 */
	class AnimationTimerTask extends TimerTask {
		public void run() {
			animationHandler.post(new Runnable() {
				public void run() {
					stopAnimation();
					simpleMove(GraphBoard.this.currentMove);
				}
			});
		}
	}

	/**
	 * Defaults: two-human mode, animation and last-move highlight on, hints off, color 2 to move.
	 */
	private void initBoard() {
		selectFields = new ArrayList<SelectFieldCoord>();
		legalMovesFields = new ArrayList<SelectFieldCoord>();
		hiddenFigures = new ArrayList<FieldCoord>();

		mode = BoardMode.HumanVsHuman;
		animation = true;
		
		legalMoves = false;
		lastMove = true;

		currentColor = 2;

		fBoard = new Board();
		createAnimationTimer();
	}

	/**
	 * Both default skins are treated as two cells wide.
	 */
	private void loadSkins() {
		currentFieldsSkin = BitmapFactory.decodeResource(getResources(), R.drawable.default_field_skin);
		currentFiguresSkin = BitmapFactory.decodeResource(getResources(), R.drawable.default_figures_skin);
		fSkinSizeField = currentFieldsSkin.getWidth() / 2;
		fSkinSizePiece = currentFiguresSkin.getWidth() / 2;
	}

	/**
	 * Order of checks: the draw test looks at the opponent's moves, then the win test runs. On a
	 * draw or a win the color is not switched and no clock or computer search is started. Otherwise
	 * color flips first, because switchClocks and playerSearch read the new currentColor.
	 */
	private void simpleMove(Move move) {

		if (move == null) {
			return;
		}

		fBoard.makeMove(move);
		
		selectMove(move);

		invalidate();

		currentMove = null;
		currentField = 0;

		// The listener hears every applied move, including one that ends the game.
		if (moveListener != null) {
			moveListener.onMove();
		}
		
		// Ничья
		if (generator.generate(fBoard, (currentColor == 1) ? 2 : 1).size() == 0) {
			if (gameOverListener != null) {
				gameOverListener.onGameOver(GameResult.Draw);
			}
			return;
		}

		// Проверка на выигрыш
		if (Utils.isWin(fBoard.getPosition(), move, currentColor)) {
			if (gameOverListener != null) {
				GameResult result = (currentColor == 1) ? GameResult.WhiteWin : GameResult.BlackWin;
				gameOverListener.onGameOver(result);
			}
		} else {
			currentColor = (currentColor == 1) ? 2 : 1;
			switchClocks(); 
			playerSearch();
		}
	}

	/**
	 * Stores the move for the timer task and builds a new timer, since a cancelled one cannot be
	 * reused.
	 */
	private void animationMove(Move move) {
		this.currentMove = move;
		currentField = 0;
		createAnimationTimer();
		startAnimation();
	}

	/**
	 * Does nothing unless both clocks are set; reads currentColor after simpleMove has flipped it.
	 */
	private void switchClocks() {
		if (currentColor == 1) {
			if (((whiteClock != null) && (blackClock != null))) {
				whiteClock.stop();
				blackClock.start();
			}
		} else {
			if ((whiteClock != null) && (blackClock != null)) {
				blackClock.stop();
				whiteClock.start();
			}
		}
	}

	/**
	 * player1 searches in any mode with a computer when its color is up, player2 only in
	 * CompVsComp; the early return keeps both from starting for one turn.
	 */
	private void playerSearch() {
		if (((mode == BoardMode.CompVsComp) || (mode == BoardMode.HumanVsComp) || (mode == BoardMode.CompVsHuman)) && (player1 != null) && (currentColor == player1.color)) {
			player1.setPosition(fBoard.getPosition());
			player1.search();
			return;
		}
		if ((mode == BoardMode.CompVsComp)
			&& (player2 != null) && (currentColor == player2.color)) {
			player2.setPosition(fBoard.getPosition());
			player2.search();
		}

	}

	/**
	 * Converts the 1-based destination to a 0-based highlight when lastMove is on.
	 */
	private void selectMove(Move move) {
		if (lastMove) {
			addSelectField((byte) (move.dstX - 1), (byte) (move.dstY - 1), SELECTION_COLOR);
		}
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so every animated move gets a fresh Timer
	 * and task; the previous Timer is cancelled.
	 */
	private void createAnimationTimer() {
		if (animationTimer != null) {
			animationTimer.cancel();
		}
		animationTimer = new Timer();
		animationTimerTask = new AnimationTimerTask();
		// A Handler on the main looper lets the timer task change the view from the UI thread.
		animationHandler = new Handler(getContext().getMainLooper());

		isAnimation = false;
	}

	private void startAnimation() {
		isAnimation = true;
		// First run comes after animationSpeed ms and repeats at that period until stopAnimation
		// cancels the timer.
		animationTimer.schedule(animationTimerTask, animationSpeed, animationSpeed);
	}

	/**
	 * After the cancel, the next animated move needs a fresh timer; clearing isAnimation lets taps
	 * through again.
	 */
	private void stopAnimation() {
		animationTimer.cancel();
		animationTimer.purge();
		isAnimation = false;
	}
	
	private void drawAnimationChecker() {
		
	}

}
