/*
 * Builds, once per instance, a move for every empty square with indices 1 to 15 of
 * Types.EMPTY_POSITION, kept in one list per colour. generate does not read the board: colour 1
 * gets the first list and any other colour the second, so each call returns the same list and the
 * same Move objects.
 */
package com.veldavia.gomoku;

import java.util.ArrayList;
import java.util.List;

public class Generator {

    private List<Move> whiteMoves;
    private List<Move> blackMoves;

    protected byte DX_DIRECTION[] = {-1, 1};
    protected byte DY_DIRECTION[] = {-1, 1};

    public Generator() {
        whiteMoves = new ArrayList<>();
        blackMoves = new ArrayList<>();

        final int[][] pos = Types.EMPTY_POSITION;

        for (int y=1; y<=15; y++) {
            for (int x=1; x<=15; x++) {
                if (pos[y][x]!=0) continue;
                Move move = new Move();
                move.color = 1;
                move.dstY = y;
                move.dstX = x;
                whiteMoves.add(move);

                move = new Move();
                move.color = 2;
                move.dstY = y;
                move.dstX = x;
                blackMoves.add(move);
            }
        }
    }
    public List<Move> generate(final Board board, int color) {
        return (color==1) ? whiteMoves : blackMoves;
    }
}
