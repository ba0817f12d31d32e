/*
 * Checks the engine directly, without an activity. It runs a one-ply NegaScout search on a set-up
 * board, keeps the incremental Board hash equal to a key computed fresh, and checks five-in-a-row
 * detection in Utils.
 */
package com.veldavia.gomoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    @BeforeClass
    public static void keys() {
        Hash.stringKeysToLongKeys();
    }

    /**
     * Builds a move with only the target cell and the colour set, which is all that makeMove and
     * isWin read here.
     */
    private static Move move(int x, int y, int color) {
        Move move = new Move();
        move.dstX = x;
        move.dstY = y;
        move.color = color;
        return move;
    }

    /**
     * The computer (colour 1) searches at level 0 on a board with a row of four of the colour,
     * closed on its left by the other colour.
     */
    private static Move searchBesideFour(int fourColor) {
        int[][] position = new int[17][17];
        for (int x = 3; x <= 6; x++) {
            position[5][x] = fourColor;
        }
        // Closing the left end of the four leaves column 7 as the one cell that makes or stops
        // five.
        position[5][2] = 3 - fourColor;
        position[12][12] = 3 - fourColor;
        Board board = new Board();
        board.setPosition(position);
        NegaScoutSearcher searcher = new NegaScoutSearcher();
        searcher.generator = new Generator();
        searcher.evaluater = new Evaluater();
        // The window is wide enough that no score is cut off, and depth 1 searches only the
        // computer's own move.
        searcher.alpha = -1000000;
        searcher.beta = 1000000;
        searcher.depth = 1;
        searcher.board = board;
        return searcher.search((byte) 1);
    }

    @Test
    public void searchTakesTheWinningCellAndBlocksTheUsersFour() {
        // The computer's own four gives the winning cell (7, 5); the user's four forces a block on
        // that same cell.
        Move win = searchBesideFour(1);
        assertEquals(7, win.dstX);
        assertEquals(5, win.dstY);
        Move block = searchBesideFour(2);
        assertEquals(7, block.dstX);
        assertEquals(5, block.dstY);
    }

    @Test
    public void hashAfterMakeAndUnmakeEqualsAFreshKey() {
        Board board = new Board();
        board.makeMove(move(1, 1, 2));
        board.makeMove(move(15, 15, 1));
        board.makeMove(move(8, 3, 2));
        // After three moves, the incremental hash matches the key computed from scratch, and again
        // after an undo.
        assertEquals(Hash.getPositionKeyWithoutColor(board), board.hash);
        long threeStones = Hash.getPositionKeyWithoutColor(board);
        board.unmakeMove();
        assertEquals(Hash.getPositionKeyWithoutColor(board), board.hash);
        board.makeMove(move(8, 3, 2));
        // Replaying the undone move brings back the three-stone key.
        assertEquals(threeStones, board.hash);
        assertTrue(board.hash != 0);

        // White and black stones on different cells never share a key.
        Board white = new Board();
        white.makeMove(move(5, 8, 1));
        Board black = new Board();
        black.makeMove(move(9, 4, 2));
        assertTrue(white.hash != black.hash);
    }

    @Test
    public void onlyExactlyFiveInARowWins() {
        int[][] position = new int[17][17];
        for (int i = 2; i <= 6; i++) {
            position[i][i] = 2;
        }
        // The diagonal from (2, 2) to (6, 6) holds five, so a move inside it wins.
        assertTrue(Utils.isWin(position, move(4, 4, 2), 2));
        position[7][7] = 2;
        // A sixth stone at (7, 7) makes six in a row, which does not count as a win.
        assertFalse(Utils.isWin(position, move(7, 7, 2), 2));
    }
}
