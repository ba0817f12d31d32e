/*
 * Opens the SQLite file that stores games, creating it if needed. SQLiteOpenHelper calls onCreate
 * only when that file does not exist yet, and onCreate builds the single games table.
 */
package com.veldavia.gomoku;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored games: one row per game, its moves in games_text.
 */
public class ReversiDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "games.db";
    private static final int DB_VERSION = 1;

    public ReversiDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id increasing with each insert, so ordering by _id lists games in
        // the order they were stored.
        db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, games_name TEXT, "
                + "games_white_player TEXT, games_black_player TEXT, games_date TEXT, "
                + "games_result TEXT, games_text TEXT, games_kind INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
