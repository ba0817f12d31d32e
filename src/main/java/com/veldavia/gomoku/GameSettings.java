/*
 * Plain holder for user options; Game copies it field by field, persists it and applies it.
 */
package com.veldavia.gomoku;

public class GameSettings {

    public boolean sounds;
    public boolean useOpeningsBook;
    public boolean autosave;
    public int gameKind;
    public int fieldsSkin, figuresSkin;
    public boolean lastMove;
    public boolean legalMoves;

    public int level;

    public String lang;

}
