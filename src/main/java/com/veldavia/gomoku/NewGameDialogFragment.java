/*
 * Shows a modal dialog asking for the player's color, preselected to white. Play calls
 * MainActivity.newGameWhite or newGameBlack according to the selection, and Cancel closes the
 * dialog.
 */
package com.veldavia.gomoku;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class NewGameDialogFragment extends DialogFragment {
	
	/**
	 * Defaults to 0, matching the preselected index, so pressing Play without a choice starts as
	 * white.
	 */
	private int result;
	private String[] colors;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
		colors = new String[2];
		colors[0] = getResources().getString(R.string.white);
		colors[1] = getResources().getString(R.string.black);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(R.string.new_game);
	    builder.setSingleChoiceItems(colors, 0,
	    	new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int item) {
	    			result = item;
	    		}
	    	}
	    );
	    
	    builder.setPositiveButton(R.string.play_button_text,
	    	new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
    				if (result == 0) {
    					((MainActivity)getActivity()).newGameWhite();
    				}
    				else {
    					((MainActivity)getActivity()).newGameBlack();
    				}    			
	    		}
	    	}
	    );
	    
	    builder.setNegativeButton(R.string.cancel_button_text,
    	    new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.cancel();
	    	    }
	    	}
	    );

	    // Back presses and outside taps do not close it; only the two buttons do.
	    setCancelable(false);
	    return builder.create();
	}
}
