package com.veldavia.gomoku;

/**
 * Start positions: cells 1..15 of a 17 by 17 array, whose rim (0 and 16) stays 0 so that row
 * counts stop there.
 */
public class Types {
    public static final int[][] INIT_POSITION = new int[17][17];
    public static final int[][] EMPTY_POSITION = new int[17][17];
}
