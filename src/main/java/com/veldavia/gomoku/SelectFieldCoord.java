package com.veldavia.gomoku;

/**
 * A highlighted cell (0-based) and the colour it is filled with.
 */
public class SelectFieldCoord {
    public byte x;
    public byte y;
    public int color;
}
