/*
 * Inflates the board layout and, on every start, sizes the board view to the screen. It then
 * places the action and history button panels to the right of the board in landscape or below it
 * in portrait. Orientation is decided by comparing screen width and height, not by the
 * configuration. On the first start of each instance it builds the Game around the board view,
 * stores it in MainActivity.game and passes it localized strings.
 */
package com.veldavia.gomoku;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MainFragment extends Fragment {

	/**
	 * Board edge in pixels: the screen width in portrait, or the height minus a reserved margin in
	 * landscape.
	 */
	private int boardSize;
	private static final int LANDSCAPE = 1;
	private static final int PORTRAIT = 0;
	
	private int orientation;
	/**
	 * Used as dp in setSize and as a raw pixel leftMargin for the button panels.
	 */
	private int offset = 16;
	private	GraphBoard board;
	private boolean isStart = false;
	/**
	 * Ensures the Game is built once per fragment instance while layout is still redone on every
	 * onStart.
	 */
	private boolean isCreate = false;
	
	/**
	 * Equal width and height take the landscape branch. Example: a 1920x1080 screen at density 3
	 * reserves pxFromDp(2*16+40) = 216 px, giving boardSize 864.
	 */
	private void setSize() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		if(metrics.widthPixels < metrics.heightPixels){
			boardSize = metrics.widthPixels;
			orientation = PORTRAIT;
		}
	    else {
	    	boardSize = metrics.heightPixels - (int)pxFromDp(2 * offset + 40);
	    	orientation = LANDSCAPE;
	    }

	    board.setSize(boardSize);
	}
	
	private float dpFromPx(final float px) {
	    return px / getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
	}	
	
	/**
	 * Multiplies by display density, e.g. 72 dp at 3.0 gives 216 px.
	 */
	private float pxFromDp(final float dp) {
	    return dp * getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
	}	
	
	
	private void initInterface() {
		// Must run first, because setSize sets the orientation that the button initializers read.
		initBoard();
		initScrollView();
		initBoardButtons();
		initHistoryButtons();
		
	}
	
	private void initBoard() {
        // Looked up through the activity; this works because onStart runs after onCreateView has
        // attached the fragment's layout.
        board = getActivity().findViewById(R.id.board);
        
        setSize();
	}
	
	private void initScrollView() {
	}
	
	private void initActButtons() {
		final ImageButton buttonUnmake = getActivity().findViewById(R.id.buttonUnmake);
	}
	
	/**
	 * Both panels receive identical placement and so occupy the same spot; MainActivity toggles
	 * their visibility to pick which one is seen.
	 */
	private void initBoardButtons() {
        RelativeLayout layoutButtons = getActivity().findViewById(R.id.board_buttons);
        LinearLayout layoutControls = getActivity().findViewById(R.id.board_buttons_layout);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (orientation == LANDSCAPE){
            params.addRule(RelativeLayout.RIGHT_OF, R.id.board);
            params.leftMargin = offset;
            layoutControls.setOrientation(LinearLayout.VERTICAL);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.board);
            layoutControls.setOrientation(LinearLayout.HORIZONTAL);
        }
        
        layoutButtons.setLayoutParams(params);
	}
	
	private void initHistoryButtons() {
        RelativeLayout layoutButtons = getActivity().findViewById(R.id.history_buttons);
        LinearLayout layoutControls = getActivity().findViewById(R.id.history_buttons_layout);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (orientation == LANDSCAPE){
            params.addRule(RelativeLayout.RIGHT_OF, R.id.board);
            params.leftMargin = offset;
            layoutControls.setOrientation(LinearLayout.VERTICAL);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.board);
            layoutControls.setOrientation(LinearLayout.HORIZONTAL);
        }
        
        layoutButtons.setLayoutParams(params);
	}
	
	/**
	 * The five strings are passed in this fixed order.
	 */
	public void setAbbr() {
		String [] str = new String[5];
		
		str[0] = getActivity().getResources().getString(R.string.king_abbr);
		str[1] = getActivity().getResources().getString(R.string.queen_abbr);
		str[2] = getActivity().getResources().getString(R.string.rook_abbr);
		str[3] = getActivity().getResources().getString(R.string.bishop_abbr);
		str[4] = getActivity().getResources().getString(R.string.knight_abbr);
		
		((MainActivity)getActivity()).game.setAbbr(str);
	}
	
	public void setDrawText() {
		String [] strings = new String[3];
		
		strings[0] = getActivity().getResources().getString(R.string.draw_text);
		strings[1] = getActivity().getResources().getString(R.string.repetition_of_position);
		strings[2] = getActivity().getResources().getString(R.string.stalemate);
		
		((MainActivity)getActivity()).game.setDrawText(strings);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		isStart = true;
		initInterface();

		// The Game receives the board view, the shared preferences, the application context and
		// the assets.
		if (!isCreate) {
			((MainActivity)getActivity()).game = new Game(board, 
						getActivity().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE), 
						getActivity().getApplicationContext(), 
						getActivity().getAssets());
			setAbbr();
			setDrawText();
			isCreate = true;
		}
	}	
	

}
