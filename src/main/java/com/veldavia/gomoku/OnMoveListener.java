/*
 * Callback contract with one no-argument method, onMove.
 */
package com.veldavia.gomoku;

public interface OnMoveListener {
	public void onMove();
}
