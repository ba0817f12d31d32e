package com.veldavia.gomoku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: launches MainActivity, taps cells, picks menu items and dialog
 * buttons, and runs the main looper while the computer's threads work.
 */
abstract class AppTest {
    static final int MENU_NEW_GAME = 101;
    static final int MENU_DB = 103;
    static final int MENU_SETTINGS = 104;

    ActivityController<MainActivity> controller;
    MainActivity activity;
    GraphBoard board;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    MainActivity launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        board = activity.findViewById(R.id.board);
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: moves arrive from timer and search threads.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
    }

    /**
     * Taps the cell drawn at column x, row y (1..15 from the top left of the screen).
     */
    void tap(int x, int y) throws InterruptedException {
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(),
                Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                centre(x), centre(y), 0));
        // A move is played after a short animation.
        Thread.sleep(50);
        idle();
    }

    /**
     * Where the centre of column or row 1..15 is drawn, the board offset included.
     */
    float centre(int cell) {
        int offset = (int) ((board.getWidth() / 15) * 0.5);
        int field = board.getFieldSize();
        return offset + (cell - 1) * field + field / 2f;
    }

    /**
     * Taps an empty cell on the user's turn and waits for the stone.
     */
    void play(int x, int y) throws InterruptedException {
        tap(x, y);
        waitFor(() -> stone(x, y) != 0);
    }

    int stone(int x, int y) {
        return board.getPosition()[y][x];
    }

    /**
     * The first cell (x, y) holding a stone of the colour.
     */
    int[] find(int color) {
        for (int y = 1; y <= 15; y++) {
            for (int x = 1; x <= 15; x++) {
                if (stone(x, y) == color) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    int stones() {
        int count = 0;
        for (int[] row : board.getPosition()) {
            for (int cell : row) {
                count += cell != 0 ? 1 : 0;
            }
        }
        return count;
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Menu "New game", choice 0 (White) or 1 (Black), then Play.
     */
    void newGame(int choice) {
        menu(MENU_NEW_GAME);
        AlertDialog dialog = latestDialog();
        shadowOf(dialog).clickOnItem(choice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the shown button whose text (or description) is the string stringId.
     */
    void press(int stringId) {
        String text = activity.getString(stringId);
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : views) {
            CharSequence label = view instanceof TextView ? ((TextView) view).getText()
                    : view.getContentDescription();
            if (view.isShown() && text.contentEquals(label)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Each stored game as "result|moves".
     */
    List<String> storedGames() {
        List<String> games = new ArrayList<>();
        Cursor cursor = new ReversiDBHelper(activity).getReadableDatabase()
                .rawQuery("select games_result, games_text from games order by _id", null);
        while (cursor.moveToNext()) {
            games.add(cursor.getString(0) + "|" + cursor.getString(1));
        }
        cursor.close();
        return games;
    }
}
