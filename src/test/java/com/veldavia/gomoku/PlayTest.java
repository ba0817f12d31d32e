/*
 * Plays whole games through the activity and checks the game rules. A new game can be started or
 * cancelled from its dialog, the computer answers and wins, and a won or lost game is stored. Undo
 * and kick act on a running search, and resign and draw offers are handled. Boards are set
 * directly with setPosition as a 17 by 17 array read row first. Each finished or abandoned game is
 * checked through storedGames(), whose entries hold a result, a bar and the moves.
 */
package com.veldavia.gomoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppTest {

    @Test
    public void newGameDialogStartsWhiteOrBlackAndCancelKeepsTheGame() throws Exception {
        launch();
        play(8, 8);
        waitFor(() -> stones() == 2);

        menu(MENU_NEW_GAME);
        // Cancel leaves the game on the board and stores nothing.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, stones());
        assertEquals(0, storedGames().size());

        // newGame(0) gives the user colour 1, and the game in progress is stored with its moves
        // led by 8-8.
        newGame(0);
        assertEquals(1, storedGames().size());
        assertTrue(storedGames().get(0).startsWith("|8-8 "));
        assertEquals(1, activity.game.getUserColor());
        waitFor(() -> stones() == 1);
        int[] opening = find(2);
        // The computer opens near the centre, within rows and columns 7 to 9.
        assertTrue(opening[0] >= 7 && opening[0] <= 9 && opening[1] >= 7 && opening[1] <= 9);
        assertEquals(1, board.currentColor);

        // newGame(1) gives the user colour 2 on an empty board, with the user to move.
        newGame(1);
        assertEquals(2, activity.game.getUserColor());
        assertEquals(0, stones());
        assertEquals(2, board.currentColor);
    }

    @Test
    public void computerAnswersEachMove() throws Exception {
        // The level is stored as a long before launch, so the activity starts at level 1.
        prefs().edit().putLong("level", 1).commit();
        launch();
        play(8, 8);
        waitFor(() -> stones() == 2);
        assertEquals(2, board.currentColor);
        // The search leaves every cell open to the user, the corner too.
        play(1, 1);
        waitFor(() -> stones() == 4);
        assertEquals(2, board.currentColor);
    }

    @Test
    public void fiveInARowWinsAndIsStored() throws Exception {
        launch();
        // Rows come first: position[8][4..7] is the row that the move at (8, 8) extends to five.
        int[][] position = new int[17][17];
        for (int x = 4; x <= 7; x++) {
            position[8][x] = 2;
            position[12][x] = 1;
        }
        board.setPosition(position);
        play(8, 8);
        assertEquals("You win!", ShadowToast.getTextOfLatestToast());
        // Once the game is over, currentColor is 0 and taps are ignored.
        assertEquals(0, board.currentColor);
        // "0 - 1" records the user's win; only the move played through the board is listed, not
        // the stones set up with setPosition.
        assertEquals("0 - 1|8-8", storedGames().get(0));
        tap(1, 1);
        assertEquals(0, stone(1, 1));
    }

    @Test
    public void computerCompletesItsFourAndTheUserLoses() throws Exception {
        launch();
        int[][] position = new int[17][17];
        for (int x = 4; x <= 7; x++) {
            position[3][x] = 1;
        }
        // The user's stone closes the four on its left, so column 8 is the computer's only cell to
        // complete five.
        position[3][3] = 2;
        position[14][14] = 2;
        position[14][12] = 2;
        board.setPosition(position);
        play(15, 15);
        waitFor(() -> stone(8, 3) == 1);
        assertEquals("You lose", ShadowToast.getTextOfLatestToast());
        // The computer's winning cell read by stone(8, 3) is recorded row first, as "3-8".
        assertEquals("1 - 0|15-15 3-8", storedGames().get(0));
    }

    @Test
    public void undoDuringTheSearchStopsItAndTakesBackTheMove() throws Exception {
        // Level 7 makes the search run long, so the undo below lands while the computer is still
        // thinking.
        prefs().edit().putLong("level", 7).commit();
        launch();
        play(8, 8);
        assertEquals(1, board.currentColor);
        // Undo takes back the user's move at once and hands the turn back.
        click(R.id.buttonUnmake);
        assertEquals(0, stones());
        assertEquals(2, board.currentColor);
        // Any reply that the stopped search still posted would show after this pause and idle, yet
        // the board stays empty.
        Thread.sleep(300);
        idle();
        assertEquals(0, stones());
    }

    @Test
    public void kickMakesTheComputerMoveNow() throws Exception {
        prefs().edit().putLong("level", 7).commit();
        launch();
        play(8, 8);
        long start = System.currentTimeMillis();
        press(R.string.kick);
        waitFor(() -> stones() == 2);
        // Although the level is 7, kick makes the move come well before a full search would.
        assertTrue(System.currentTimeMillis() - start < 10000);

        // Undo on the user's turn hands the turn back to the computer; kick starts its search.
        click(R.id.buttonUnmake);
        // Only the computer's stone is taken back, so colour 1 is to move again.
        assertEquals(1, stones());
        assertEquals(1, board.currentColor);
        press(R.string.kick);
        // Kick is pressed twice in a row; the test then expects one reply and the turn back with
        // the user.
        press(R.string.kick);
        waitFor(() -> stones() == 2);
        assertEquals(2, board.currentColor);
    }

    @Test
    public void resignNeedsAMoveAndLosesTheGame() throws Exception {
        launch();
        press(R.string.resign);
        // Resigning before any move shows no toast and ends nothing.
        assertEquals(0, ShadowToast.shownToastCount());
        play(8, 8);
        waitFor(() -> stones() == 2);
        press(R.string.resign);
        assertEquals("You lose", ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedGames().size());
        // A lost game is stored with the "1 - 0" result.
        assertTrue(storedGames().get(0).startsWith("1 - 0|8-8 "));
    }

    @Test
    public void drawOfferIsDeclinedWhenAheadOnceAMoveAndAcceptedWhenNot() throws Exception {
        launch();
        newGame(0);
        waitFor(() -> stones() == 1);
        press(R.string.draw);
        // Right after its opening, the computer stands better and declines the offer.
        assertEquals("Offer declined", ShadowToast.getTextOfLatestToast());
        // A second offer during the same move shows no toast, so the toast count stays at 1.
        press(R.string.draw);
        assertEquals(1, ShadowToast.shownToastCount());

        int[] opening = find(2);
        // Plays beside the opening in the same row: column 7 or 8 moves one right, and column 9
        // moves to 8. For example, an opening at column 9 makes the user play column 8.
        play(opening[0] == 9 ? 8 : opening[0] + 1, opening[1]);
        waitFor(() -> stones() == 3);
        // An even position: the computer does not stand better.
        board.setPosition(new int[17][17]);
        press(R.string.draw);
        assertEquals("Draw", ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedGames().size());
        // An accepted draw is stored with the "1/2 - 1/2" result.
        assertTrue(storedGames().get(0).startsWith("1/2 - 1/2|"));
    }
}
