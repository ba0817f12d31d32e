/*
 * Drives the main activity under Robolectric through the AppTest helpers (launch, taps, menu
 * presses, waiting on the board), then checks the layout, the turn, the back key, the ad between
 * games and the sounds. The user holds colour 2 and moves first, and the computer answers with
 * colour 1. The computer's reply comes later rather than inside the tap, so the tests poll with
 * waitFor before reading its stone.
 */
package com.veldavia.gomoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void launchShowsTheBoardAndTheUserMovesFirst() {
        launch();
        // The board is laid out as wide as the screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, board.getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.board_buttons).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.history_buttons).getVisibility());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The options menu holds three items, with "New game" first.
        assertEquals(3, menu.size());
        assertEquals("New game", menu.getItem(0).getTitle().toString());
        assertEquals(2, activity.game.getUserColor());
        assertEquals(1, activity.game.getCompColor());
        // currentColor tells whose turn it is, and 2 means the user may tap.
        assertEquals(2, board.currentColor);
    }

    @Test
    public void tapPlaysOnlyOnAnEmptyCellOnTheUsersTurn() throws Exception {
        launch();
        play(8, 8);
        assertEquals(2, stone(8, 8));
        // After one user move, b_p_count reads 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.b_p_count)).getText().toString());
        // The computer is thinking: a tap now does nothing.
        assertEquals(1, board.currentColor);
        tap(1, 1);
        assertEquals(0, stone(1, 1));

        // The reply comes later than the tap, so the test polls for the second stone.
        waitFor(() -> stones() == 2);
        assertEquals("1", ((TextView) activity.findViewById(R.id.w_p_count)).getText().toString());
        // find(1) gives the cell of the computer's stone; tapping an occupied cell keeps its
        // colour and the turn.
        int[] reply = find(1);
        tap(reply[0], reply[1]);
        assertEquals(1, stone(reply[0], reply[1]));
        assertEquals(2, board.currentColor);
        // (8, 8) already holds the user's stone, so the stone count stays at 2 and the user keeps
        // the turn.
        tap(8, 8);
        assertEquals(2, stones());
        assertEquals(2, board.currentColor);
    }

    @Test
    public void rotatedBoardTakesTapsAtTheTurnedCell() throws Exception {
        launch();
        press(R.string.rotate);
        assertTrue(board.getRotate());
        // With the board turned, each coordinate becomes 16 minus the tapped one, so the tap at
        // (14, 15) lands on (2, 1).
        tap(14, 15);
        waitFor(() -> stone(2, 1) == 2);
    }

    @Test
    public void backClosesTheOpenPanelThenTheApp() {
        launch();
        menu(MENU_SETTINGS);
        // While the settings panel is open, the first back press only closes it, and the activity
        // keeps running.
        assertTrue(activity.getFragmentManager().findFragmentByTag("settings").isVisible());
        activity.onBackPressed();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("settings"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Without an open panel, a fresh launch finishes on the first back press.
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everySecondNewGameShowsAnAd() throws Exception {
        launch();
        // The ad field is private, so reflection swaps in a listener; InterstitialAd.show calls
        // onAdOpened once per showing.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        final int[] opened = {0};
        ((InterstitialAd) field.get(activity)).setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                opened[0]++;
            }
        });
        // The openings count 0, 1, 1 after the first, second and third new game, so only the
        // second one shows the ad.
        newGame(1);
        assertEquals(0, opened[0]);
        newGame(1);
        assertEquals(1, opened[0]);
        newGame(1);
        assertEquals(1, opened[0]);
    }

    @Test
    public void soundsPlayWhenOnAndNotWhenOff() throws Exception {
        // Every sound reports a 100 ms length and no preparation delay, so it starts and can
        // finish within the idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Players are added as sounds are created while started() reads the list, so adds and the
        // iteration share the list's lock.
        final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        launch();
        newGame(1);
        // Starting a new game plays the new_game sound once.
        waitFor(() -> started(players, R.raw.new_game) == 1);
        play(8, 8);
        // One for the user's move and one for the computer's reply.
        waitFor(() -> started(players, R.raw.move) == 2);
        // Each player is released once its sound has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // commit writes the switch before the relaunch reads it.
        prefs().edit().putBoolean("sounds", false).commit();
        launch();
        // The list is cleared after the launch, so only players made during this game count.
        players.clear();
        newGame(1);
        play(8, 8);
        // The pause gives the computer time to reply; with sounds off, no player may be created at
        // all.
        Thread.sleep(200);
        assertTrue(players.isEmpty());
    }

    /**
     * Counts the players made from the given raw resource that are in STARTED state. It holds the
     * list's lock while iterating, because creation can add entries meanwhile.
     */
    private static int started(List<ShadowMediaPlayer> players, int sound) {
        int count = 0;
        synchronized (players) {
            for (ShadowMediaPlayer player : players) {
                if (player.getSourceResId() == sound
                        && player.getState() == ShadowMediaPlayer.State.STARTED) {
                    count++;
                }
            }
        }
        return count;
    }
}
