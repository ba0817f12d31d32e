/*
 * Outcomes passed to finishGame; None marks an abandoned or unfinished game.
 */
package com.veldavia.gomoku;

public enum GameResult {

    None,

    WhiteWin,
    BlackWin,
     Draw,

    DrawRepetitionPosition,
    DrawStalemate,
    DrawInsufficientMaterial,

}
