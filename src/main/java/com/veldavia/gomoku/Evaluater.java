package com.veldavia.gomoku;

/**
 * Static value of a position: every row of stones scores by its length and its open ends.
 */
public class Evaluater {
    public Board board;

    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
    private static final float FIVE = 100000;
    /**
     * Rows of the side to move, by open ends (1 or 2) and length (1..4): a four with an open end
     * wins on the next move.
     */
    private static final float[][] TO_MOVE = {{0, 0, 0, 0, 0}, {0, 1, 10, 100, 90000},
            {0, 2, 50, 5000, 90000}};
    /**
     * Rows of the side that has just moved: the side to move can still block them.
     */
    private static final float[][] WAITING = {{0, 0, 0, 0, 0}, {0, 1, 10, 50, 1000},
            {0, 2, 40, 500, 50000}};

    /**
     * Positive when color, the side to move, stands better. lastMove is not needed.
     */
    public float evaluate(byte color, Move lastMove) {
        int[][] position = board.getPosition();
        float score = 0;
        for (int y = 1; y <= 15; y++) {
            for (int x = 1; x <= 15; x++) {
                int stone = position[y][x];
                if (stone == 0) {
                    continue;
                }
                // Stones nearer the centre have more room: this settles otherwise equal moves.
                float centre = (7 - Math.max(Math.abs(x - 8), Math.abs(y - 8))) * 0.1f;
                score += (stone == color) ? centre : -centre;
                for (int[] d : DIRECTIONS) {
                    // Only the first stone of a row counts it.
                    if (position[y - d[1]][x - d[0]] == stone) {
                        continue;
                    }
                    int length = 1;
                    while (position[y + d[1] * length][x + d[0] * length] == stone) {
                        length++;
                    }
                    float value;
                    if (length == 5) {
                        value = FIVE;
                    } else if (length > 5) {
                        value = 0;
                    } else {
                        int ends = (isEmpty(position, x - d[0], y - d[1]) ? 1 : 0)
                                + (isEmpty(position, x + d[0] * length, y + d[1] * length) ? 1 : 0);
                        value = (stone == color ? TO_MOVE : WAITING)[ends][length];
                    }
                    score += (stone == color) ? value : -value;
                }
            }
        }
        return score;
    }

    private boolean isEmpty(int[][] position, int x, int y) {
        return x >= 1 && x <= 15 && y >= 1 && y <= 15 && position[y][x] == 0;
    }
}
