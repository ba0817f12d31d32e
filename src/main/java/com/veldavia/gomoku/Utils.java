/*
 * Converts moves to and from "row-column" text and finds lines of stones on an int grid indexed
 * [y][x]. isWin and is4InRow try four direction vectors in turn. Each vector goes to a counting
 * helper that walks from the last placed stone forward and then backward, counting cells equal to
 * playerColor, the origin included. Every check has twin overloads for Move and FieldCoord that
 * differ only in which fields give the coordinates. A null last move makes both checks return
 * false.
 */
package com.veldavia.gomoku;

public class Utils {
    public static Move strToMove(String str) {
        Move move = new Move();

        // The text is in row-column order, so "3-7" gives dstY 3 and dstX 7. moveToStr writes the
        // same order, so the two methods round-trip.
        String[] strSplit = str.split("-");
        move.dstY = Integer.parseInt(strSplit[0]);
        move.dstX = Integer.parseInt(strSplit[1]);
        return move;
    }

    public static String moveToStr(Move move) {
        return Integer.toString(move.dstY) + "-" + Integer.toString(move.dstX);
    }


    public static boolean isWin(int[][] field, Move lastMove, int playerColor) {
        boolean win = false;
        if (lastMove != null) {
            // The four vectors cover horizontal, vertical and both diagonals. (-1,-1) covers the
            // same line as (1,1) because the helper walks both ways. Testing for exactly 5 means
            // six or more in a line is not a win.
            win = countInRow(field, lastMove, playerColor, 1, 0) == 5;
            if (!win) {
                win = countInRow(field, lastMove, playerColor, 0, 1) == 5;
                if (!win) {
                    win = countInRow(field, lastMove, playerColor, -1, 1) == 5;
                    if (!win) {
                        win = countInRow(field, lastMove, playerColor, -1, -1) == 5;
                    }
                }
            }
        }
        return win;
    }

    public static boolean isWin(int[][] field, FieldCoord lastMove, int playerColor) {
        boolean win = false;
        if (lastMove != null) {
            // These are the same four checks as the Move overload, with the coordinates read from
            // x and y.
            win = countInRow(field, lastMove, playerColor, 1, 0) == 5;
            if (!win) {
                win = countInRow(field, lastMove, playerColor, 0, 1) == 5;
                if (!win) {
                    win = countInRow(field, lastMove, playerColor, -1, 1) == 5;
                    if (!win) {
                        win = countInRow(field, lastMove, playerColor, -1, -1) == 5;
                    }
                }
            }
        }
        return win;
    }

    public static int countInRow(int[][] field, Move lastMove, int playerColor, int swX, int swY) {
        int x = lastMove.dstX, y = lastMove.dstY, i = 1, j = 1;

        // The stone at lastMove counts itself. For example, stones at x 3 to 7 with lastMove at x
        // 5 give 1 + 2 forward + 2 backward = 5.
        int count = 1;

        // The field is indexed [y][x], so swY steps rows and swX steps columns.
        while (field[y + swY * i][x + swX * i] == playerColor) {
            count++;
            i++;
        }

        while (field[y - swY * j][x - swX * j] == playerColor) {
            count++;
            j++;
        }
        return count;
    }

    public static int countInRow(int[][] field, FieldCoord lastMove, int playerColor, int swX, int swY) {
        // This is the same two-way walk as the Move overload, with the coordinates taken from x
        // and y.
        int x = lastMove.x, y = lastMove.y, i = 1, j = 1;

        int count = 1;

        while (field[y + swY * i][x + swX * i] == playerColor) {
            count++;
            i++;
        }

        while (field[y - swY * j][x - swX * j] == playerColor) {
            count++;
            j++;
        }
        return count;
    }


    public static boolean is4InRow(int[][] field, Move lastMove, int playerColor) {
        boolean ret = false;
        if (lastMove != null) {
            // Any direction holding exactly four returns true. A direction the helper has zeroed
            // never matches.
            ret = countInRowWithEmptyField(field, lastMove, playerColor, 1, 0) == 4;
            if (!ret) {
                ret = countInRowWithEmptyField(field, lastMove, playerColor, 0, 1) == 4;
                if (!ret) {
                    ret = countInRowWithEmptyField(field, lastMove, playerColor, -1, 1) == 4;
                    if (!ret) {
                        ret = countInRowWithEmptyField(field, lastMove, playerColor, -1, -1) == 4;
                    }
                }
            }
        }
        return ret;
    }

    // Counts the row in both directions; yields 0 when the forward end is empty and the backward end is not.
    public static int countInRowWithEmptyField(int[][] field, Move lastMove, int playerColor, int swX, int swY) {
        int x = lastMove.dstX, y = lastMove.dstY, i = 1, j = 1;

        int count = 1;
        boolean isEmptyField = false;

        while (field[y + swY * i][x + swX * i] == playerColor) {
            count++;
            i++;
        }
        // The loop leaves i one step past the last matching stone, so this tests the cell that
        // ended the forward run.
        if (field[y + swY * i][x + swX * i] == 0) isEmptyField = true;

        while (field[y - swY * j][x - swX * j] == playerColor) {
            count++;
            j++;
        }
        // j likewise points at the cell that ended the backward run. Any other pairing of open and
        // blocked ends keeps the full count.
        if (isEmptyField && field[y - swY * j][x - swX * j] != 0) count = 0;

        return count;
    }

    public static int countInRowWithEmptyField(int[][] field, FieldCoord lastMove, int playerColor, int swX, int swY) {
        // This is the same as the Move overload, with the coordinates read from x and y.
        int x = lastMove.x, y = lastMove.y, i = 1, j = 1;

        int count = 1;
        boolean isEmptyField = false;

        while (field[y + swY * i][x + swX * i] == playerColor) {
            count++;
            i++;
        }
        if (field[y + swY * i][x + swX * i] == 0) isEmptyField = true;

        while (field[y - swY * j][x - swX * j] == playerColor) {
            count++;
            j++;
        }
        if (isEmptyField && field[y - swY * j][x - swX * j] != 0) count = 0;

        return count;
    }

}
