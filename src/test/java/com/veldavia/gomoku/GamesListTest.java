/*
 * Checks the stored-games list through the UI helpers of AppTest. It confirms that a resigned game
 * is listed with its players, result and date, and that the list grows when shown again. It also
 * checks that opening a stored game replays it move by move. Finally it checks that leaving an
 * unfinished game to open a stored one saves that game exactly once.
 */
package com.veldavia.gomoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesListTest extends AppTest {

    /**
     * Plays 8-8 and the computer's reply, then resigns: stored as "1 - 0".
     */
    private void playAndResign() throws InterruptedException {
        // Choice 1 makes the user Black, so the computer plays White. That is why the list row
        // shows "Computer" in the white column and "Player" in the black one.
        newGame(1);
        play(8, 8);
        // Waits for the computer's reply so that both moves are in the stored game before
        // resigning.
        waitFor(() -> stones() == 2);
        press(R.string.resign);
    }

    private ListView list() {
        return activity.findViewById(R.id.list_view);
    }

    private void open(int row) {
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        // performItemClick needs a row view, so one is built from the adapter to simulate the
        // user's tap on that row.
        list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
        idle();
    }

    @Test
    public void gamesListShowsEveryStoredGameAndIsRefreshedWhenShown() throws Exception {
        launch();
        playAndResign();
        menu(MENU_DB);
        assertEquals(1, list().getAdapter().getCount());
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("Computer", ((TextView) row.findViewById(R.id.white_player_column)).getText().toString());
        assertEquals("Player", ((TextView) row.findViewById(R.id.black_player_column)).getText().toString());
        assertEquals("1 - 0", ((TextView) row.findViewById(R.id.result_column)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.date_column)).getText().toString()
                .matches("\\d\\d/\\d\\d/\\d{4}"));

        open(0);
        playAndResign();
        menu(MENU_DB);
        assertTrue(list().isShown());
        // The count of 2 shows the list is queried again when reopened, not left as it was first
        // built.
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void storedGameReplaysInItsColoursStepByStep() throws Exception {
        launch();
        playAndResign();
        // The user's stone is colour 2, as checked below at 8-8, so the first colour-1 stone is
        // the computer's reply.
        int[] reply = find(1);
        menu(MENU_DB);
        open(0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.board_buttons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_buttons).getVisibility());
        assertEquals(0, stones());

        press(R.string.next_move);
        assertEquals(1, stones());
        assertEquals(2, stone(8, 8));
        // A tap while replaying must not place a stone, so the count stays at 1.
        tap(1, 1);
        assertEquals(1, stones());
        press(R.string.last_move);
        assertEquals(2, stones());
        assertEquals(1, stone(reply[0], reply[1]));
        press(R.string.prev_move);
        assertEquals(1, stones());
        press(R.string.first_move);
        assertEquals(0, stones());
    }

    @Test
    public void openingAStoredGameStoresTheUnfinishedOneOnce() throws Exception {
        launch();
        playAndResign();
        newGame(1);
        play(3, 3);
        waitFor(() -> stones() == 2);
        // An unfinished game is stored with an empty result. In the "result|moves" form of
        // storedGames that leaves only the separator before the moves.
        String unfinished = "|" + board.getMovesAsString();
        menu(MENU_DB);
        open(0);
        press(R.string.last_move);
        newGame(1);
        // Two rows, not three, are stored: the resigned game and the unfinished one. Starting a
        // new game from the replay does not store the unfinished game a second time.
        assertEquals(2, storedGames().size());
        assertEquals(unfinished, storedGames().get(1));
    }
}
