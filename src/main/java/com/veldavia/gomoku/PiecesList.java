/*
 * Fixed 128-slot FieldCoord array with a count starting at 0.
 */
package com.veldavia.gomoku;

public class PiecesList
{
	private static final int MAX_PIECES_COUNT = 128;
	
	public FieldCoord pieces[] = new FieldCoord[MAX_PIECES_COUNT];
	
	public int count = 0;
}
