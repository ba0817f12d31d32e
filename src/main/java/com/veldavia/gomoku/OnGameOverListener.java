/*
 * Callback contract receiving the GameResult when a game ends.
 */
package com.veldavia.gomoku;

public interface OnGameOverListener {
    public void onGameOver(GameResult result);
}
