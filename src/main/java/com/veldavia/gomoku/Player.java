package com.veldavia.gomoku;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Random;

/**
 * The computer: searches on a background thread within timeForMove seconds and plays the move it
 * finds on graphBoard.
 */
public class Player {
    public int color;
    public Searcher searcher;
    public Generator generator;
    /**
     * Seconds a search may take.
     */
    public int timeForMove;
    public GraphBoard graphBoard;
    /**
     * Set for a new game: the first move on an empty board is a random cell near the centre.
     */
    public boolean randomMove;

    private Thread searchThread;
    private volatile long deadline;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Player(int color) {
        this.color = color;
    }

    public void setPosition(int[][] field) {
        Board board = new Board();
        board.setPosition(field);
        searcher.board = board;
    }

    public void search() {
        if (randomMove) {
            randomMove = false;
            if (searcher.board.getPieces(1).count + searcher.board.getPieces(2).count == 0) {
                graphBoard.makeMove(randomCentreMove());
                return;
            }
        }
        deadline = System.currentTimeMillis() + timeForMove * 1000L;
        searchThread = new Thread() {
            public void run() {
                // The search clears overtime as it starts, so the timer sets it until the end.
                Thread timer = new Thread() {
                    public void run() {
                        try {
                            while (true) {
                                Thread.sleep(10);
                                if (System.currentTimeMillis() >= deadline) {
                                    searcher.overtime = true;
                                }
                            }
                        } catch (InterruptedException e) {
                            // The search has ended.
                        }
                    }
                };
                timer.start();
                final Move move = searcher.search((byte) color);
                timer.interrupt();
                final Thread self = this;
                handler.post(new Runnable() {
                    public void run() {
                        // A stopped search leaves its move unplayed.
                        if (searchThread == self) {
                            searchThread = null;
                            graphBoard.makeMove(move);
                        }
                    }
                });
            }
        };
        searchThread.start();
    }

    /**
     * Ends a running search and drops its move.
     */
    public void stopSearch() {
        Thread thread = searchThread;
        searchThread = null;
        if (thread != null) {
            deadline = 0;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Ends a running search so that its best move so far is played, or starts one on the
     * computer's turn.
     */
    public void forceMove() {
        if (searchThread != null) {
            deadline = 0;
        } else if (graphBoard.currentColor == color) {
            setPosition(graphBoard.getPosition());
            search();
        }
    }

    /**
     * Accepts when the computer does not stand better; a running search is left alone.
     */
    public boolean acceptDraw() {
        Board board = new Board();
        board.setPosition(graphBoard.getPosition());
        Evaluater evaluater = new Evaluater();
        evaluater.board = board;
        return evaluater.evaluate((byte) color, null) <= 0;
    }

    private Move randomCentreMove() {
        Random random = new Random();
        int y = 7 + random.nextInt(3);
        int x = 7 + random.nextInt(3);
        List<Move> moves = generator.generate(searcher.board, color);
        for (Move move : moves) {
            if (move.dstY == y && move.dstX == x) {
                return move;
            }
        }
        return null;
    }
}
