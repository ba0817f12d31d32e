/*
 * Ties a board view to a computer player and keeps the user's settings and a record of played
 * games. Settings start from defaults and are overlaid by any values stored in SharedPreferences;
 * applySettings then pushes them to the board and searcher. Each new game rebuilds the generator,
 * evaluater, searcher and player and wires them to the board through initBoard. The board reports
 * moves and game ends back through listeners. finishGame stops the search, leaves the board with
 * no side to move and, when autosave is on and moves exist, inserts a row into the games table.
 */
package com.veldavia.gomoku;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class Game {
    public final static String APP_PREFERENCES = "settings";
    private final int INTERNATIONAL_CHECKERS = 3;
    /**
     * Starts false, so the first newGame or loadGameFromDB also closes the game set up by the
     * constructor through finishGame.
     */
    private boolean gameOver = false;
    /**
     * Taken from settings at construction and in newGame, and from the stored row in
     * loadGameFromDB.
     */
    private int currentGameKind;
    
    private GraphBoard board;
    private NegaScoutSearcher searcher;
    private Evaluater evaluater;
    private Generator generator;
    private Player player;
    private GameSettings settings;
    private GameResult result;
    /**
     * Set by draw and cleared by onMoveHandler, so at most one draw offer can be made between two
     * moves.
     */
    private boolean isDrawOffer = false;

    private AssetManager assetManager;
    private Context context;

    private SQLiteDatabase db;

    final private SharedPreferences sharedPreferences;
    /**
     * Order matters: defaults must exist before loadSettings writes into them, and setLevel inside
     * applySettings returns early unless searcher and player are built, so applySettings runs
     * after createPlayer and replaces the fixed searcher depth of 6 with the depth for the loaded
     * level.
     */
    public Game(GraphBoard board, SharedPreferences sharedPreferences, Context context,
                AssetManager assetManager) {
        this.assetManager = assetManager;
        this.sharedPreferences = sharedPreferences;
        setDefaultSettings();
        loadSettings();
        currentGameKind = settings.gameKind;

        createGenerator();
        createEvaluater();
        createSearcher();
        createPlayer();

        this.board = board;
        initBoard(BoardMode.CompVsHuman);

        board.setOnMoveListener(new OnMoveListener() {
            @Override
            public void onMove() {
                onMoveHandler();
            }
        });

        board.setOnGameOverListener(new OnGameOverListener() {
            @Override
            public void onGameOver(GameResult result) {
                onGameOverHandler(result);
            }
        });
        Hash.stringKeysToLongKeys();

        applySettings();

        // playSound, showMessage and saveInDB all read context, so none of them can work before
        // this assignment.
        this.context = context;

        this.db = new ReversiDBHelper(context).getWritableDatabase();
    }
    /**
     * Plays on a new thread; the resource id is set before start(). When MediaPlayer.create
     * returns null, the sound is skipped. The player is released when the sound ends.
     */
    private void playSound(int sound_id) {
        if (!settings.sounds) {
            return;
        }

        new Thread() {
            private int id;

            public Thread setId(int id) {
                this.id = id;
                return this;
            }

            public void run() {
                MediaPlayer mp = MediaPlayer.create(context, id);
                if (mp != null) {
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                }
            }
        }.setId(sound_id).start();
    }
    /**
     * Maps level 0 to 7 to a search depth and a timeForMove, e.g. level 3 gives depth 6 and
     * timeForMove 10; any other level leaves both values as they were.
     */
    private void setLevel() {
        if (searcher == null || player == null) {
            return;
        }
        switch (settings.level) {
            case 0:
                searcher.depth = 1;
                player.timeForMove = 1;
                break;
            case 1:
                searcher.depth = 2;
                player.timeForMove = 3;
                break;
            case 2:
                searcher.depth = 4;
                player.timeForMove = 5;
                break;
            case 3:
                searcher.depth = 6;
                player.timeForMove = 10;
                break;
            case 4:
                searcher.depth = 8;
                player.timeForMove = 10;
                break;
            case 5:
                searcher.depth = 10;
                player.timeForMove = 10;
                break;
            case 6:
                searcher.depth = 12;
                player.timeForMove = 30;
                break;
            case 7:
                searcher.depth = 14;
                player.timeForMove = 60;
                break;

        }
    }
    /**
     * Must run after every rebuild of the searcher, because createSearcher resets the depth to 6
     * and only setLevel sets it from the level.
     */
    private void applySettings() {


        board.lastMove = settings.lastMove;
        board.legalMoves = settings.legalMoves;

        setLevel();

        board.setFieldsSkin(settings.fieldsSkin);
        board.setFiguresSkin(settings.figuresSkin);
    }
    /**
     * Each key is read only when present, so a missing key keeps its default. The getter for each
     * key matches the putter in saveSettings (int for gameKind, long for skins and level), since
     * SharedPreferences throws ClassCastException when a stored value is read as another type.
     */
    private void loadSettings() {
        if (sharedPreferences.contains("sounds"))
            settings.sounds = sharedPreferences.getBoolean("sounds", settings.sounds);
        if (sharedPreferences.contains("lastMove"))
            settings.lastMove = sharedPreferences.getBoolean("lastMove", settings.lastMove);
        if (sharedPreferences.contains("legalMoves"))
            settings.legalMoves = sharedPreferences.getBoolean("legalMoves", settings.legalMoves);
        if (sharedPreferences.contains("autosave"))
            settings.autosave = sharedPreferences.getBoolean("autosave", settings.autosave);

        if (sharedPreferences.contains("gameKind"))
            settings.gameKind = sharedPreferences.getInt("gameKind", settings.gameKind);
        if (sharedPreferences.contains("fieldsSkin"))
            settings.fieldsSkin = (int)sharedPreferences.getLong("fieldsSkin", settings.fieldsSkin);
        if (sharedPreferences.contains("figuresSkin"))
            settings.figuresSkin = (int)sharedPreferences.getLong("figuresSkin", settings.figuresSkin);
        if (sharedPreferences.contains("level"))
            settings.level = (int)sharedPreferences.getLong("level", settings.level);
        if (sharedPreferences.contains("book"))
            settings.useOpeningsBook = sharedPreferences.getBoolean("book", settings.useOpeningsBook);
        if (sharedPreferences.contains("lang"))
            settings.lang = sharedPreferences.getString("lang", settings.lang);
    }
    private void saveSettings() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sounds", settings.sounds);
        editor.putBoolean("lastMove", settings.lastMove);
        editor.putBoolean("legalMoves", settings.legalMoves);
        editor.putBoolean("autosave", settings.autosave);
        editor.putInt("gameKind", settings.gameKind);
        editor.putLong("fieldsSkin", settings.fieldsSkin);
        editor.putLong("figuresSkin", settings.figuresSkin);
        editor.putLong("level", settings.level);
        editor.putBoolean("book", settings.useOpeningsBook);
        editor.putString("lang", settings.lang);

        // apply writes to disk in the background and does not report whether the write succeeded.
        editor.apply();
    }
    /**
     * Replaces the settings object outright, so it must run before loadSettings, which only
     * overwrites fields that have stored values.
     */
    private void setDefaultSettings() {
        settings = new GameSettings();
        settings.sounds = true;
        settings.lastMove = true;
        settings.legalMoves = false;
        settings.autosave = true;

        settings.gameKind = 0;
        settings.fieldsSkin = 0;
        settings.figuresSkin = 0;
        settings.level = 0;
        settings.useOpeningsBook = true;
        settings.lang = "en";
    }
    private void createGenerator() {
        generator = new Generator();
    }
    private void createEvaluater() {
        evaluater = new Evaluater();
    }
    private void createSearcher() {
        searcher = new NegaScoutSearcher();

        searcher.generator = generator;
        searcher.evaluater = evaluater;
        // The search window spans -1000000 to 1000000.
        searcher.alpha = -1000000;
        searcher.beta = 1000000;
        searcher.depth = 6;
    }
    private void createPlayer() {
        player = new Player(1);

        // The player shares its generator with the searcher, and initBoard hands the same one to
        // the board.
        player.searcher = searcher;
        player.generator = generator;
    }
    /**
     * Links the board and player both ways. currentColor 2 gives the board a side to move, while
     * finishGame sets it to 0.
     */
    private void initBoard(BoardMode mode) {
        board.reset();

        board.generator = generator;
        board.player1 = player;
        board.mode = mode;
        board.currentColor = 2;


        player.graphBoard = board;


    }
    /**
     * Keeps the board and the player on the same position.
     */
    private void setPosition(int[][] field) {
        board.setPosition(field);
        player.setPosition(field);
    }
    /**
     * An unfinished game is first closed with result None, which stores it when autosave is on and
     * moves exist. All engine objects are then rebuilt, so no search state carries over. In
     * HumanVsComp the computer takes colour 2 and starts searching at once; in CompVsHuman it
     * takes colour 1 and waits; in HumanVsHuman board.player1 is cleared so the board has no
     * computer player.
     */
    private void newGame(BoardMode mode) {
        if (!gameOver) {
            finishGame(GameResult.None);
        }
        gameOver = false;

        currentGameKind = settings.gameKind;
        createGenerator();
        createEvaluater();
        createSearcher();
        createPlayer();
        initBoard(mode);
        applySettings();

        player.randomMove = true;
        // The board was reset in initBoard; this gives the player the same starting position.
        player.setPosition(Types.INIT_POSITION);

        playSound(R.raw.new_game);

        updateCounters();

        switch (mode) {
            case HumanVsComp:
                player.color = 2;
                player.search();
                break;
            case CompVsHuman:
                player.color = 1;
                break;
            case HumanVsHuman:
                board.player1 = null;
                break;
        }
    }

    private void saveInDB() {
        // Games with no moves are never stored.
        if (settings.autosave && board.getCountMoves()>0) {
            String white = context.getResources().getString(R.string.my_name);
            String black = context.getResources().getString(R.string.comp_name);

            // Colour 1 is stored as the white player, so the user's name goes there unless the
            // user plays colour 2, in which case the names swap.
            if (getUserColor() == 2) {
                white = context.getResources().getString(R.string.comp_name);
                black = context.getResources().getString(R.string.my_name);
            }

            long date = System.currentTimeMillis();
            // The pattern uses the default locale, e.g. the third of March of a year is stored as
            // 03/03 followed by that year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = sdf.format(date);

            ContentValues values = new ContentValues();

            values.put("games_white_player",     white);
            values.put("games_black_player",     black);
            values.put("games_date",             dateString);
            values.put("games_result",           gamesResultToString());
            values.put("games_text",             board.getMovesAsString());
            values.put("games_kind",             settings.gameKind);

            // games_name is passed as the null column hack, which only takes effect when values is
            // empty.
            db.insert("games", "games_name", values);
        }
    }
    /**
     * Only WhiteWin, BlackWin and Draw have a text; None and the other Draw values give the empty
     * string.
     */
    private String gamesResultToString() {
        String result2DB = "";
        switch (result) {
            case WhiteWin:
                result2DB = "1 - 0";
                break;
            case BlackWin:
                result2DB = "0 - 1";
                break;
            case Draw:
                result2DB = "1/2 - 1/2";
                break;
        }
        return result2DB;
    }
    /**
     * player is the computer, so BlackWin while it plays colour 1 or WhiteWin while it plays
     * colour 2 is the user's win. Every other result except Draw, including None and the other
     * Draw values, takes the lose branch.
     */
    private void onGameOverHandler(GameResult result) {
        if (result == GameResult.Draw) {
            showMessage(context.getResources().getString(R.string.draw_text));
        } else if ((result == GameResult.BlackWin && player.color == 1) ||
                (result == GameResult.WhiteWin && player.color == 2)) {
            playSound(R.raw.applause);
            showMessage(context.getResources().getString(R.string.win));
        } else {
            playSound(R.raw.game_over);
            showMessage(context.getResources().getString(R.string.lose));
        }
        finishGame(result);
    }
    private void showMessage(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    private void onMoveHandler() {
        // Clearing the flag lets the user offer a draw again after each move.
        isDrawOffer = false;
        playSound(R.raw.move);
        updateCounters();
    }
    /**
     * Counts stones with indices 1 to 15 on each axis, so row and column 0 of the position array
     * are not read; colour 1 is counted as white and colour 2 as black. Each count view is looked
     * up on MainActivity.currentActivity and skipped when not found.
     */
    private void updateCounters() {
        final int[][] position = board.getPosition();

        int bc = 0, wc = 0;

        for (int y = 1; y <= 15; y++) {
            for (int x = 1; x <= 15; x++) {
                if (position[y][x] == 1)
                    wc++;
                else if (position[y][x] == 2)
                    bc++;
            }
        }

        TextView countText = MainActivity.currentActivity.findViewById(R.id.w_p_count);
        if (countText != null) {
            countText.setText(Integer.toString(wc));
        }

        countText = MainActivity.currentActivity.findViewById(R.id.b_p_count);
        if (countText != null) {
            countText.setText(Integer.toString(bc));
        }
    }

    // The user always plays the colour the computer does not.
    public int getUserColor() {
        // Maps 1 to 2 and any other value to 1.
        return (player.color == 1) ? 2 : 1;
    }
    public int getCompColor() {
        return player.color;
    }
    /**
     * The computer takes colour 2 in HumanVsComp and searches at once, so the user plays colour 1.
     */
    public void newGameWhite() {
        newGame(BoardMode.HumanVsComp);
    }
    /**
     * The computer takes colour 1; the user plays colour 2, which is the side to move after
     * initBoard.
     */
    public void newGameBlack() {
        newGame(BoardMode.CompVsHuman);
    }
    /**
     * result is set before saveInDB, which reads it through gamesResultToString. Setting
     * currentColor to 0 leaves the board with no side to move. newGame and loadGameFromDB call
     * this with None for an abandoned game, which is then stored with an empty result text.
     */
    public void finishGame(final GameResult result) {
        gameOver = true;

        this.result = result;
        
        player.stopSearch();

        board.currentColor = 0;

        saveInDB();
    }

    public void unmakeMove() {
        board.unmakeMove();
    }
    public void rotateBoard() {
        board.rotate();
    }
    public void setRotate(boolean _rotate) {
        board.setRotate(_rotate);
    }
    public void forceMove() {
        // A finished game ignores the request, since the search was stopped in finishGame.
        if (!gameOver)  {
            player.forceMove();
        }
    }
    public void resign() {
        // Allowed only after a move; the side opposite the user wins, e.g. a user on colour 1
        // resigns as BlackWin.
        if (!gameOver && board.getCountMoves()>0) {
            playSound(R.raw.game_over);
            showMessage(context.getResources().getString(R.string.lose));

            finishGame(getUserColor() == 1 ? GameResult.BlackWin : GameResult.WhiteWin);
        }
    }
    public void draw() {
        // A second offer before the next move, an offer after the game ended or before any move
        // does nothing.
        if (isDrawOffer || gameOver || board.getCountMoves()<=0) {
            return;
        }
        isDrawOffer = true;

        String msgDraw;
        if (this.player != null) {
            // The computer decides. An accepted offer ends the game as Draw; a declined one still
            // leaves isDrawOffer set until the next move.
            if (player.acceptDraw()) {
                msgDraw = context.getResources().getString(R.string.draw_text);
                finishGame(GameResult.Draw);
            } else {
                msgDraw = context.getResources().getString(R.string.offer_declined);
            }
            showMessage(msgDraw);
        }
    }

    public void firstMove() {
        board.firstMove();
    }

    public void lastMove() {
        board.lastMove();
    }

    public void nextMove() {
        board.nextMove();
    }

    public void prevMove() {
        board.prevMove();
    }

    /**
     * Settings are persisted before applying. useOpeningsBook is not copied from newSettings.
     */
    public void setSettings(GameSettings newSettings) {
        settings.autosave = newSettings.autosave;
        // A new gameKind reaches currentGameKind only at the next newGame; the running game keeps
        // its kind.
        settings.gameKind = newSettings.gameKind;
        settings.fieldsSkin = newSettings.fieldsSkin;
        settings.figuresSkin = newSettings.figuresSkin;
        settings.lastMove = newSettings.lastMove;
        settings.legalMoves = newSettings.legalMoves;
        settings.level = newSettings.level;
        settings.sounds = newSettings.sounds;

        settings.lang = newSettings.lang;

        saveSettings();
        applySettings();
    }
    /**
     * Returns a field-by-field copy, so changes to it reach this game only when passed back
     * through setSettings.
     */
    public GameSettings getSettings() {
        GameSettings _settings = new GameSettings();

        _settings.autosave = settings.autosave;

        _settings.fieldsSkin = settings.fieldsSkin;
        _settings.figuresSkin = settings.figuresSkin;
        _settings.gameKind = settings.gameKind;
        _settings.lastMove = settings.lastMove;
        _settings.legalMoves = settings.legalMoves;
        _settings.level = settings.level;
        _settings.sounds = settings.sounds;
        _settings.useOpeningsBook = settings.useOpeningsBook;
        _settings.lang = settings.lang;

        return _settings;
    }
    public void setGameTextView(TextView gameText) {
    }
    /**
     * Reads the row with the given _id; when none matches, the current game is left untouched.
     */
    public void loadGameFromDB(long idGame) {
        Cursor cursor = db.rawQuery("select * from games where _id = " + Long.toString(idGame),
                                    null);
        if (cursor.getCount()>0) {
            cursor.moveToFirst();

            // An unfinished game is closed and stored first, as newGame does.
            if (!gameOver) {
                finishGame(GameResult.None);
            }
            // Called even when the game is already over, so no search keeps running while the
            // stored game is shown.
            player.stopSearch();

            currentGameKind = cursor.getInt(cursor.getColumnIndex("games_kind"));

            createGenerator();
            // Only the generator is rebuilt here; the board and searcher are pointed at the new
            // one.
            board.generator = generator;

            searcher.generator = generator;

            // History mode shows the stored moves rather than starting play.
            initBoard(BoardMode.History);

            String gameText = cursor.getString(cursor.getColumnIndex("games_text"));
            board.setMovesFromString(gameText, 2);
            board.setRotate(false);
        }
        cursor.close();
    }
    public void setAbbr(String [] abbr) {
        this.board.setAbbr(abbr);
    }
    public void setDrawText(String [] dt) {
        this.drawText = dt;
    }
    private String [] drawText;
}
