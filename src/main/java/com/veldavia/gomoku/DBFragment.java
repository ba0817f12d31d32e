/*
 * Lists the rows of the games table in a ListView. A tapped row's id goes to MainActivity so that
 * game can be loaded. The database is opened in onStart and closed in onStop. The list is rebuilt
 * on each resume and whenever the fragment stops being hidden. Each rebuild runs a new query and
 * closes the previous adapter's cursor.
 */
package com.veldavia.gomoku;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class DBFragment extends Fragment {
    /**
     * Open only between onStart and onStop.
     */
    private SQLiteDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_db, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        ReversiDBHelper gomokuDatabaseHelper = new ReversiDBHelper(getActivity().getApplicationContext());
        db = gomokuDatabaseHelper.getReadableDatabase();
    }

    @Override
    public void onStop() {
        super.onStop();
        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateListView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden list shown again is not resumed, so it is refreshed here.
        if (!hidden) {
            updateListView();
        }
    }

    private void updateListView() {
        // Each column name in from fills the view id at the same position in to.
        String[] from = {"games_white_player", "games_black_player", "games_date", "games_result"};
        int[] to = {R.id.white_player_column, R.id.black_player_column, R.id.date_column, R.id.result_column};

        // distinct is true and every other argument is null, so all columns of all distinct rows
        // are read. SimpleCursorAdapter needs an _id column, and its value becomes the id given to
        // the click listener.
        Cursor cursor =
                db.query(true, "games", null, null, null, null, null, null, null);
        SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(
                getActivity().getApplicationContext(),
                R.layout.db_row, cursor, from, to, 0);
        ListView listView = getActivity().findViewById(R.id.list_view);
        // The listener is set again on each refresh. It passes the row id to
        // MainActivity.loadGameFromDB.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> lvFragment, View itemView, int pos, long id) {
                ((MainActivity) getActivity()).loadGameFromDB(id);
            }
        });
        // The cursor of the list being replaced is closed.
        if (listView.getAdapter() != null) {
            ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
        }
        listView.setAdapter(simpleCursorAdapter);
    }
}
