/*
 * Holds a gomoku position on a grid indexed from 1 to 15, a list of occupied squares for each
 * colour, a stack of played moves and an incremental Zobrist-style hash. setPosition rebuilds all
 * of this from a full grid. makeMove and unmakeMove then update the grid, the piece lists and the
 * hash together. Both XOR the same table entry, so an undo restores the earlier hash. Moves must
 * be undone in reverse order, because an undo drops the last piece-list entry rather than
 * searching for the square.
 */
package com.veldavia.gomoku;

public class Board {
    public long hash;
    private int[][] position;
    private PiecesList whitePieces;
    private PiecesList blackPieces;
    private int boardSize;
    /**
     * 225 is one slot for each square of the 15 by 15 playing area, so a full game fits on the
     * stack.
     */
    private final int MAX_COUNT_MOVES = 225;
    private Move[] moves = new Move[MAX_COUNT_MOVES];
    private int countMoves = 0;
    /**
     * Holds the hash after each makeMove; unmakeMove pops it again.
     */
    private long[] hashes = new long[1000];
    private int countHashes = 0;

    public Board() {
        init();
    }


    private void init() {
        boardSize = 14;
        setPosition(Types.INIT_POSITION);
    }

    public void setPosition(int[][] newPosition) {
        whitePieces = new PiecesList();
        blackPieces = new PiecesList();

        position = new int[newPosition.length][newPosition.length];

        // Only rows and columns 1 to boardSize+1 are copied, so row and column 0 stay empty;
        // newPosition needs at least 16 rows and columns.
        for (byte y = 1; y <= boardSize + 1; ++y) {
            for (byte x = 1; x <= boardSize + 1; ++x) {
                position[y][x] = newPosition[y][x];
                if (position[y][x] == 0)
                    continue;

                FieldCoord coord = new FieldCoord();
                coord.y = y;
                coord.x = x;

                // Value 1 counts as white, and any other non-zero value counts as black.
                if (position[y][x] == 1)
                    whitePieces.pieces[whitePieces.count++] = coord;
                else
                    blackPieces.pieces[blackPieces.count++] = coord;
            }
        }

        // The hash history is cleared because earlier entries belong to another position.
        countHashes = 0;
        hash = Hash.getPositionKeyWithoutColor(this);

    }

    public int[][] getPosition() {
        // clone copies only the outer array, so the row arrays are shared with the board.
        return position.clone();
    }

    public PiecesList getPieces(int color) {
        return color == 1 ? whitePieces : blackPieces;
    }

    public void makeMove(Move move) {
        position[move.dstY][move.dstX] = move.color;


        moves[countMoves++] = move;

        int index;
        if (move.color == 1)
            index = 225;
        else
            index = 0;

        // Example: dstY=3, dstX=5 gives 15*(14-1)+3 = 198, plus 225 for white = 423.
        index += (boardSize + 1) * (boardSize - (move.dstY - 2)) + (move.dstX - 2);

        // unmakeMove XORs this same key, so a make followed by an unmake returns the hash to its
        // prior value.
        hash ^= Hash.RANDOM_64_LONG[index];
        hashes[countHashes++] = hash;

        FieldCoord coord = new FieldCoord();
        coord.y = (byte) move.dstY;
        coord.x = (byte) move.dstX;

        if (move.color == 1)
            whitePieces.pieces[whitePieces.count++] = coord;
        else
            blackPieces.pieces[blackPieces.count++] = coord;

    }

    /**
     * Does not pop the move stack; unmakeMove() pops it before calling here.
     */
    public void unmakeMove(Move move) {

        position[move.dstY][move.dstX] = 0;

        int index;
        if (move.color == 1)
            index = 225;
        else
            index = 0;

        index += (boardSize + 1) * (boardSize - (move.dstY - 2)) + (move.dstX - 2);

        hash = hash ^ Hash.RANDOM_64_LONG[index];
        countHashes--;

        if (move.color == 1)
            whitePieces.count--;
        else
            blackPieces.count--;

    }

    public void unmakeMove() {
        if (countMoves > 0) {
            Move move = moves[--countMoves];
            unmakeMove(move);
        }
    }

    public Move getLastMove() {
        Move move = null;
        if (countMoves > 0)
            move = moves[countMoves - 1];
        return move;
    }

    public Move getPenultimateMove() {
        Move move = null;
        if (countMoves > 1)
            move = moves[countMoves - 2];
        return move;
    }

    public int getBoardSize() {
        return boardSize;
    }

    public String getMovesAsString() {
        String str = "";
        for (int i = 0; i < countMoves; ++i) {
            if (i > 0)
                str += " ";
            str += Utils.moveToStr(moves[i]);
        }
        return str;
    }
    public int getCountMoves() {
        return countMoves;
    }

    public boolean isDraw() {
        // Always reports no draw.
        return false;
    }

}
