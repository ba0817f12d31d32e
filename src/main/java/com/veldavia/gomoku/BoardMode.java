/*
 * Five board modes: four pairings of human and computer, plus a history mode.
 */
package com.veldavia.gomoku;

public enum BoardMode {
    CompVsComp,
    HumanVsComp,
    CompVsHuman,
    HumanVsHuman,
    History
}
