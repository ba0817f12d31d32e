/*
 * Works the settings panel and the board skin dialog through the activity, then relaunches it to
 * check that choices take effect at once and are stored. Radio groups are compared by the index of
 * the checked child, not by id. The language checks compare the "New game" string before and after
 * a relaunch, and under a Russian system locale.
 */
package com.veldavia.gomoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private RadioGroup group(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the position of the checked button among the group's children, so a skin choice is
     * checked by index, such as 4 for the fifth button.
     */
    private int checkedIndex(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Test
    public void changesApplyAtOnceAndAreKeptAcrossRestarts() {
        launch();
        menu(MENU_SETTINGS);
        CheckBox legalMoves = activity.findViewById(R.id.settings_legal_moves);
        // Legal-move marks start off and sounds start on.
        assertFalse(legalMoves.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.settings_sounds)).isChecked());
        // The click turns on the board's legalMoves at once, with the panel still open.
        legalMoves.performClick();
        assertTrue(board.legalMoves);
        // The marks sit on their cells, the first on the top left one.
        Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(),
                Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        // The first mark drawn is centred on cell 1 in both directions, to within one pixel.
        assertEquals(centre(1), shadowOf(canvas).getDrawnCircle(0).centerX, 1);
        assertEquals(centre(1), shadowOf(canvas).getDrawnCircle(0).centerY, 1);
        ((SeekBar) activity.findViewById(R.id.settings_level)).setProgress(3);
        ((RadioButton) group(R.id.settings_figures_skin).getChildAt(4)).performClick();
        // Autosave starts checked, so this click turns it off.
        click(R.id.settings_autosave);

        // Relaunching reads back the level, the figures skin, legal moves and autosave as they
        // were left.
        launch();
        assertTrue(board.legalMoves);
        menu(MENU_SETTINGS);
        assertTrue(((CheckBox) activity.findViewById(R.id.settings_legal_moves)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.settings_autosave)).isChecked());
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.settings_level)).getProgress());
        assertEquals(4, checkedIndex(group(R.id.settings_figures_skin)));
    }

    @Test
    public void boardSkinDialogPreselectsTheSkinAppliesOkAndKeepsOnCancel() {
        launch();
        menu(MENU_SETTINGS);
        click(R.id.settings_board_skin);
        AlertDialog dialog = latestDialog();
        RadioGroup fields = dialog.findViewById(R.id.fields_group);
        // The dialog opens with the current skin preselected, which is the default one at first.
        assertEquals(R.id.default_field, fields.getCheckedRadioButtonId());
        fields.check(R.id.blue);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK applies the checked skin, and blue is stored as fieldsSkin 2.
        assertEquals(2, activity.game.getSettings().fieldsSkin);

        click(R.id.settings_board_skin);
        dialog = latestDialog();
        fields = dialog.findViewById(R.id.fields_group);
        assertEquals(R.id.blue, fields.getCheckedRadioButtonId());
        fields.check(R.id.paper_field);
        // Cancel drops the new choice, so the skin stays at 2.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, activity.game.getSettings().fieldsSkin);
    }

    @Test
    public void chosenLanguageShowsAtTheNextStart() {
        launch();
        assertEquals("New game", activity.getString(R.string.new_game_menu_button));
        menu(MENU_SETTINGS);
        ((RadioButton) group(R.id.settings_lang).getChildAt(1)).performClick();
        launch();
        assertEquals("Новая игра", activity.getString(R.string.new_game_menu_button));
    }

    @Test
    @Config(qualifiers = "ru")
    public void systemLanguageHoldsUntilOneIsChosen() {
        launch();
        assertEquals("Новая игра", activity.getString(R.string.new_game_menu_button));
    }
}
