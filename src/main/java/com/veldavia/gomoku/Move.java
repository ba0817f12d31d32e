/*
 * Plain data for one placement: cell, color, search score, flag.
 */
package com.veldavia.gomoku;

public class Move {
	public int 		dstX;
	public int 		dstY;
	public int 		color;
	public float 	score;
	public boolean 	enable;
}
