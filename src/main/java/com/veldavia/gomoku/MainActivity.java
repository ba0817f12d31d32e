/*
 * Hosts the board screen and lays a settings screen and a DBFragment screen over it from the
 * action-bar menu. It starts new games through a color dialog and routes every layout button click
 * to the shared Game object. It also shows an interstitial ad every few games and applies a stored
 * interface language. The game field is assigned by MainFragment.onStart, so the handlers that use
 * it depend on that fragment having started first. The language is applied twice:
 * attachBaseContext handles API N and above, and setLocale handles API N and below.
 */
package com.veldavia.gomoku;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Locale;

public class MainActivity extends Activity {
	
    /**
     * Ids for the menu items added in onCreateOptionsMenu; onOptionsItemSelected switches on them,
     * so they must stay distinct.
     */
    private static final int IDM_NEW_GAME = 101;
    private static final int IDM_SETUP_POSITION = 102;
    private static final int IDM_DB = 103;
    private static final int IDM_SETTINGS = 104;
    
    /**
     * Name of the preferences file read here for the language and passed by MainFragment to Game.
     */
    public static final String APP_PREFERENCES = "settings";
    
    /**
     * Fragment tags used for every lookup; since addFragment adds only when the tag is not found,
     * each tag holds at most one fragment.
     */
    private static final String MAIN_FRAGMENT = "main";
    private static final String SETTINGS_FRAGMENT = "settings";
    private static final String DB_FRAGMENT = "db";
    

	/**
	 * Null until MainFragment.onStart builds the Game, so any button handler called before that
	 * throws NullPointerException.
	 */
	public Game game;

	private NewGameDialogFragment newGameDialogFragment;
	private FragmentManager fragmentManager;
	private String currentFragment;
	/**
	 * Set when a back press pops the stack and cleared by addFragment, so two back presses in a
	 * row finish the activity even if stack entries remain.
	 */
	private boolean isPopBackStack = false;
	/**
	 * Static handle read by the ad initialization callback; set in onCreate.
	 */
	public static MainActivity currentActivity;
	
	/**
	 * Games per ad: showInterstitial decrements currentAds once per new game, e.g. 2 → 1 (no ad) →
	 * 0 (show if loaded, reset to 2).
	 */
	private static final int COUNT_ADS = 2;
	private int currentAds = COUNT_ADS;
	
	/**
	 * Hides both overlay screens so the dialog appears over the board; the dialog then calls
	 * newGameWhite or newGameBlack.
	 */
	private void showNewGameDialog() {
        hideFragment(DB_FRAGMENT);
        hideFragment(SETTINGS_FRAGMENT);
	    
	    newGameDialogFragment = new NewGameDialogFragment();
	    newGameDialogFragment.show(getFragmentManager(), "newGameDialog");		
	}
	
	private InterstitialAd mInterstitialAd = null;
	
	/**
	 * Added without a back-stack entry, so it stays as the root that back presses return to; the
	 * tag check stops a second board being added when the framework restores fragments on
	 * re-creation.
	 */
	private void addMainFragment() {
		currentFragment = MAIN_FRAGMENT;
		if (fragmentManager.findFragmentByTag(MAIN_FRAGMENT) == null) {
			MainFragment mainFragment = new MainFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.contentFrame, mainFragment, MAIN_FRAGMENT);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * The first call adds the fragment, and later calls only show the hidden instance and drop the
	 * new one passed in. Both paths push a back-stack entry, so back reverses that add or show.
	 */
	private void addFragment(Fragment fragment, String tag) {
		if (fragmentManager.findFragmentByTag(tag) == null) {
			currentFragment = tag;
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.contentFrame, fragment, tag);
			fragmentTransaction.addToBackStack("stack");
			fragmentTransaction.commit();
		}
		else {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.show(fragmentManager.findFragmentByTag(tag));
			fragmentTransaction.addToBackStack("stack");
			fragmentTransaction.commit();
		}
		isPopBackStack = false;
	}

	/**
	 * Committed without a back-stack entry, so a back press cannot bring the fragment back.
	 */
	private void removeFragment(String tag) {
	    Fragment fragment = fragmentManager.findFragmentByTag(tag);

	    if(fragment != null) {
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
	        transaction.remove(fragment);
	        transaction.commit();
	    }
	}

	/**
	 * Hiding keeps the fragment and its state for a later show, and is not on the back stack, so
	 * back does not undo it.
	 */
	private void hideFragment(String tag) {
	    Fragment fragment = fragmentManager.findFragmentByTag(tag);
	    if (fragment != null) {
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
	        transaction.hide(fragment);
	        transaction.commit();
	    }
	}
	
	private void showSettingsFragment() {
        hideFragment(DB_FRAGMENT);
        addFragment(new SettingsFragment(), SETTINGS_FRAGMENT);		
	}
	
	private void showDBFragment() {
        hideFragment(SETTINGS_FRAGMENT);
        addFragment(new DBFragment(), DB_FRAGMENT);		
	}
	
	/**
	 * addFragment finds the existing MAIN_FRAGMENT and only shows it; the new MainFragment is used
	 * only if none exists.
	 */
	private void showMainFragment() {
        hideFragment(DB_FRAGMENT);
        hideFragment(SETTINGS_FRAGMENT);
        addFragment(new MainFragment(), MAIN_FRAGMENT);
	}
	
	private void showInterstitial() {
		// Decremented even before an ad exists. If the count is spent but no ad is loaded, it is
		// not reset, so the next game tries again, and a new ad is requested in case a load failed.
		currentAds--;
		if (mInterstitialAd != null) {
			if (currentAds <= 0) {
				if (mInterstitialAd.isLoaded()) {
					currentAds = COUNT_ADS;
					mInterstitialAd.show();
				} else {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		} else {
			// A null ad means the initialization callback has not run yet, so initialization is
			// requested again.
			createAds();
		}
	}
	
	private void createAds() {
	    // Initialization completes asynchronously; until its callback runs, mInterstitialAd stays
	    // null and showInterstitial takes the createAds branch.
	    MobileAds.initialize(this, new OnInitializationCompleteListener() {
	        @Override
	        public void onInitializationComplete(InitializationStatus initializationStatus) {
	 
	        	// Reads the static reference, so onCreate must set currentActivity before calling
	        	// createAds.
	        	mInterstitialAd = new InterstitialAd(MainActivity.currentActivity);
	    		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	        	
	    		mInterstitialAd.setAdListener(new AdListener() {
			        @Override
			        public void onAdLoaded() {
			        }

			        @Override
			        public void onAdFailedToLoad(int errorCode) {
			        }

			        @Override
			        public void onAdOpened() {
			        }

			        @Override
			        public void onAdClicked() {
			        }

			        @Override
			        public void onAdLeftApplication() {
			        }

			        @Override
			        public void onAdClosed() {
			        	// Reloads after each shown ad so the next countdown finds one ready.
			        	mInterstitialAd.loadAd(new AdRequest.Builder().build());
			        }
				 });
	    		mInterstitialAd.loadAd(new AdRequest.Builder().build());	        
	    		}
	    });
	}
	
	public boolean firstRun = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the locale is set before the layout is inflated so its strings use the
        // chosen language, and fragmentManager is assigned before addMainFragment uses it.
        super.onCreate(savedInstanceState);
        
        firstRun = true;
        
        setLocale(getCurrentLocale());
        
        setContentView(R.layout.activity_main);
        MainActivity.currentActivity = this;
       
    	createAds();
    	
        fragmentManager = getFragmentManager();
        addMainFragment();  
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, IDM_NEW_GAME, 0, getResources().getString(R.string.new_game_menu_button)).setIcon(R.drawable.ic_king).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, IDM_DB, 0, getResources().getString(R.string.db_menu_button)).setIcon(R.drawable.ic_db).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, IDM_SETTINGS, 0, getResources().getString(R.string.settings_menu_button)).setIcon(R.drawable.ic_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled here.
        switch (item.getItemId()) {
	        case IDM_NEW_GAME:
	        	showNewGameDialog();
		        break;
	        case IDM_DB:
	        	showDBFragment();
		        break;
	        case IDM_SETTINGS:
	        	showSettingsFragment();
		        break;
	    }
        return true;
    }
    
	/**
	 * Shows the play buttons and hides the history buttons, the reverse of loadGameFromDB. The ad
	 * countdown runs after the game has been reset.
	 */
	public void newGameWhite() {
        RelativeLayout layoutActButtons = findViewById(R.id.board_buttons);
        layoutActButtons.setVisibility(View.VISIBLE);
        RelativeLayout layoutHistButtons = findViewById(R.id.history_buttons);
        layoutHistButtons.setVisibility(View.INVISIBLE);

		game.newGameWhite();
		showInterstitial();
	}
	
	public void newGameBlack() {
        RelativeLayout layoutActButtons = findViewById(R.id.board_buttons);
        layoutActButtons.setVisibility(View.VISIBLE);
        RelativeLayout layoutHistButtons = findViewById(R.id.history_buttons);
        layoutHistButtons.setVisibility(View.INVISIBLE);

        game.newGameBlack();
		showInterstitial();
	}
	
	/**
	 * Example: open settings (one entry) and press back, which pops it and sets the flag. A second
	 * back then finishes the activity. After opening DBFragment and then settings, the second back
	 * also finishes even though one entry is left.
	 */
	@Override
    public void onBackPressed() {

		if ((fragmentManager.getBackStackEntryCount() > 0) && 
			(!isPopBackStack)) {
			isPopBackStack = true;
	        fragmentManager.popBackStack();
		}
		else {
			isPopBackStack = false;
	        finish();
		}
    }
	
	/**
	 * Handlers bound from the layout, hence the View parameter; each one forwards to game.
	 */
	public void unmakeMoveButtonClick(View view) {
		game.unmakeMove();
	}	
	
	public void rotateButtonClick(View view) {
		game.rotateBoard();
	}

	public void kickButtonClick(View view) {
		game.forceMove();
	}
	
	public void resignButtonClick(View view) {
		game.resign();
	}	

	public void drawButtonClick(View view) {
		game.draw();
	}	

	public void firstMoveButtonClick(View view) {
		game.firstMove();
	}	

	public void lastMoveButtonClick(View view) {
		game.lastMove();
	}	
	
	public void nextMoveButtonClick(View view) {
		game.nextMove();
	}	
	
	public void prevMoveButtonClick(View view) {
		game.prevMove();
	}		

	/**
	 * Switches to history mode, where only the navigation buttons are visible, before loading the
	 * stored game.
	 */
	public void loadGameFromDB(long gameId) {		
        hideFragment(DB_FRAGMENT);
        hideFragment(SETTINGS_FRAGMENT);
        
        RelativeLayout layoutActButtons = findViewById(R.id.board_buttons);
        layoutActButtons.setVisibility(View.INVISIBLE);
        RelativeLayout layoutHistButtons = findViewById(R.id.history_buttons);
        layoutHistButtons.setVisibility(View.VISIBLE);
        
		game.loadGameFromDB(gameId);
	}

    public String getCurrentLocale() {
    	return getCurrentLocale(this);
    }
    
    /**
     * Takes a Context so attachBaseContext can call it before this activity's own context exists.
     * A stored "lang" preference wins; otherwise the system's first locale language is used.
     */
    public String getCurrentLocale(Context context) {
    	String lang;
    	
		final String APP_PREFERENCES_LANG = "lang";	
    	SharedPreferences settings = context.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
		if (settings.contains(APP_PREFERENCES_LANG)){
			lang = settings.getString(APP_PREFERENCES_LANG, "en");
		} else {
			// Configuration.getLocales exists from API N; older versions expose a single locale
			// field.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			    lang = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
			    } else {
			    lang = context.getResources().getConfiguration().locale.getLanguage();
			}			
		}
		
    	return lang;
    }
    
    /**
     * An empty language is ignored. On API N and below the base resources are updated in place;
     * above N only the default locale changes here, because attachBaseContext has already wrapped
     * the context.
     */
    public void setLocale(String lang) {
    	 
    	if(!lang.equalsIgnoreCase("")) {
	    	Locale myLocale = new Locale(lang);
	    	Locale.setDefault(myLocale);
	    	Configuration config = new Configuration();
	    	
	    	if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N) {
	    		config.locale = myLocale;	
	    		getBaseContext().getResources().updateConfiguration(config, null);	    		
	    	}	
    	}
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language is read through newBase and the activity gets a
        // context built with that locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        	Locale myLocale = new Locale(getCurrentLocale(newBase));
        	Locale.setDefault(myLocale);
        	Configuration configuration = new Configuration();
        	configuration.setLocale(myLocale);        	
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        } else
            super.attachBaseContext(newBase);
    }    
}
