/*
 * Holds a game time; start and stop do nothing, and the remaining time is always 0.
 */
package com.veldavia.gomoku;

public class ChessClock {
    public int gameTime;

    public void start() {
    }

    public void stop() {
    }

    public int getRemainedTime() {
        return 0;
    }
}
