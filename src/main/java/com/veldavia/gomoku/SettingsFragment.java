/*
 * Builds the settings panel from the game's current GameSettings and wires each control to a
 * listener. Each listener fetches the settings again, changes the one field its control owns, and
 * hands the object back through setSettings. Checkboxes share one listener and both radio groups
 * share another, each telling controls apart by view id. The board skin is picked in a separate
 * dialog, which is given this fragment so it can reach setFieldsSkin.
 */
package com.veldavia.gomoku;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.Arrays;

/**
 * Settings panel: each change is handed to the game at once, which stores and applies it.
 */
public class SettingsFragment extends Fragment {
    /**
     * Positions here must match the order of the radio buttons in the language group, because that
     * group is read and set by child index.
     */
    private static final String[] LANGUAGES = {"en", "ru"};

    private final CompoundButton.OnCheckedChangeListener checkListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // The settings are fetched fresh on each change, so fields changed by other controls
            // are kept when this one is written back.
            GameSettings settings = getGame().getSettings();
            switch (button.getId()) {
                case R.id.settings_sounds:
                    settings.sounds = checked;
                    break;
                case R.id.settings_last_move:
                    settings.lastMove = checked;
                    break;
                case R.id.settings_legal_moves:
                    settings.legalMoves = checked;
                    break;
                case R.id.settings_autosave:
                    settings.autosave = checked;
                    break;
            }
            getGame().setSettings(settings);
        }
    };

    private final RadioGroup.OnCheckedChangeListener radioListener =
            new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Turns the checked button's id into its position among the group's children. The
            // buttons are assumed to be direct children of the group.
            int index = group.indexOfChild(group.findViewById(checkedId));
            GameSettings settings = getGame().getSettings();
            if (group.getId() == R.id.settings_figures_skin) {
                settings.figuresSkin = index;
            } else {
                // Any group other than the figures-skin group is taken to be the language group.
                // That holds because only these two groups are given this listener.
                settings.lang = LANGUAGES[index];
            }
            getGame().setSettings(settings);
        }
    };

    private Game getGame() {
        // Requires the fragment to be attached to a MainActivity, since getActivity is cast
        // directly.
        return ((MainActivity) getActivity()).game;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        GameSettings settings = getGame().getSettings();

        initCheckBox(v, R.id.settings_sounds, settings.sounds);
        initCheckBox(v, R.id.settings_last_move, settings.lastMove);
        initCheckBox(v, R.id.settings_legal_moves, settings.legalMoves);
        initCheckBox(v, R.id.settings_autosave, settings.autosave);

        SeekBar level = v.findViewById(R.id.settings_level);
        level.setProgress(settings.level);
        level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GameSettings settings = getGame().getSettings();
                settings.level = progress;
                getGame().setSettings(settings);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        initRadioGroup(v, R.id.settings_figures_skin, settings.figuresSkin);
        // A stored language missing from LANGUAGES gives indexOf -1. Math.max turns that into 0,
        // so for example an unknown value selects the first button, "en".
        initRadioGroup(v, R.id.settings_lang, Math.max(0, Arrays.asList(LANGUAGES).indexOf(settings.lang)));

        v.findViewById(R.id.settings_board_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the current skin to show as selected, and a reference to this
                // fragment to report the choice back.
                BoardsPictureFragment dialog = new BoardsPictureFragment();
                dialog.setCurrentValue(getGame().getSettings().fieldsSkin);
                dialog.setSettingsFragment(SettingsFragment.this);
                dialog.show(getFragmentManager(), "boardsPicture");
            }
        });
        return v;
    }

    private void initCheckBox(View v, int id, boolean value) {
        CheckBox checkBox = v.findViewById(id);
        checkBox.setChecked(value);
        // The listener is attached only after setChecked, so setting the stored value does not
        // fire a write-back. The radio groups follow the same order.
        checkBox.setOnCheckedChangeListener(checkListener);
    }

    private void initRadioGroup(View v, int id, int index) {
        RadioGroup group = v.findViewById(id);
        ((RadioButton) group.getChildAt(index)).setChecked(true);
        group.setOnCheckedChangeListener(radioListener);
    }

    /**
     * Public so that code holding this fragment, such as the board-skin dialog, can store a new
     * board skin through the same fetch, change and write-back path.
     */
    public void setFieldsSkin(int skin) {
        GameSettings settings = getGame().getSettings();
        settings.fieldsSkin = skin;
        getGame().setSettings(settings);
    }
}
