package com.veldavia.gomoku;

/**
 * Base of the computer's searches: the board it searches, its depth, and the best move found.
 */
public abstract class Searcher {
    public Generator generator;
    public Evaluater evaluater;
    public Board board;
    public byte depth;
    public byte fSearchDepth;
    public Move fBestMove;
    /**
     * Set from another thread to end a running search early.
     */
    public volatile boolean overtime;

    public abstract Move search(byte color);
}
