/*
 * A board square given as a byte column x and a byte row y.
 */
package com.veldavia.gomoku;

public class FieldCoord {
    public byte x;
    public byte y;
}
