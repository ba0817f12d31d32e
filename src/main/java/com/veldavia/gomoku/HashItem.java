/*
 * Plain record of a long key with a search depth, move and float score.
 */
package com.veldavia.gomoku;

public class HashItem {
	public long key;
	public byte depth;
	public Move move;
	public float score;
}
