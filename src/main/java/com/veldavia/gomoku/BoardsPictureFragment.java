/*
 * Shows a non-cancelable dialog of radio buttons for choosing the board skin, numbered 0 to 5.
 * Before the dialog is created, the caller sets the current number, which decides the preselected
 * button. OK maps the checked button back to a number, stores it and passes it to the linked
 * SettingsFragment. Cancel only closes the dialog. Two switches hold the two directions of one
 * mapping, so adding a skin means editing both of them.
 */
package com.veldavia.gomoku;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class BoardsPictureFragment extends DialogFragment {
    private View layout;
    /**
     * Skin number from 0 to 5. It must be set before onCreateDialog runs so that the matching
     * button is preselected.
     */
    private int currentValue = 0;
    private SettingsFragment settingsFragment;

    /**
     * Does nothing if the layout has no view with this id.
     */
    private void setRadioButton(int id) {
        RadioButton radioButton = layout.findViewById(id);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    public void setCurrentValue(int value) {
        currentValue = value;
    }

    public void setSettingsFragment(SettingsFragment settings) {
        settingsFragment = settings;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_boards_picture, getActivity().findViewById(R.id.boar_picture_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                int selected;

                RadioGroup radioGroup = layout.findViewById(R.id.fields_group);
                if (radioGroup != null) {
                    selected = radioGroup.getCheckedRadioButtonId();
                    // Checked id to skin number: blue is 2, brown_1 is 1, default is 0, metal is
                    // 3, wood is 4 and paper is 5. No selection (-1) falls to 0.
                    switch (selected) {
                        case R.id.blue:
                            currentValue = 2;
                            break;
                        case R.id.brown_1_field:
                            currentValue = 1;
                            break;
                        case R.id.default_field:
                            currentValue = 0;
                            break;
                        case R.id.metal:
                            currentValue = 3;
                            break;
                        case R.id.paper_field:
                            currentValue = 5;
                            break;
                        case R.id.wood_field:
                            currentValue = 4;
                            break;
                        default:
                            currentValue = 0;
                            break;
                    }
                    // Without a linked SettingsFragment, the choice is kept only in currentValue.
                    if (settingsFragment != null) {
                        settingsFragment.setFieldsSkin(currentValue);
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Reverse of the OK mapping above; any number outside 0 to 5 checks the default button.
        switch (currentValue) {
            case 0:
                setRadioButton(R.id.default_field);
                break;
            case 1:
                setRadioButton(R.id.brown_1_field);
                break;
            case 2:
                setRadioButton(R.id.blue);
                break;
            case 3:
                setRadioButton(R.id.metal);
                break;
            case 4:
                setRadioButton(R.id.wood_field);
                break;
            case 5:
                setRadioButton(R.id.paper_field);
                break;
            default:
                setRadioButton(R.id.default_field);
                break;
        }
        // Back presses and outside touches do not dismiss the dialog, so only the two buttons
        // close it.
        builder.setCancelable(false);

        return builder.create();
    }
}
