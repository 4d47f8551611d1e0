/*
 * Lists the host's friends as a multiple-choice list on the first page and keeps each row's
 * checked state in the database. loadPlayers turns each cursor row from the PlayerSource host into
 * a Player in the shared players list, which also backs FriendListAdapter, and checks the ListView
 * row at the same position. Each tap writes the new state back through addPlayer, and updateTitle
 * then shows how many players are picked, or the name of the one picked player. A player search
 * from the action bar goes through PlayerSearchListener; showProgressBar and onSearchDone bracket
 * it, and onResume restores the overlay from the searching flag.
 */
package fi.dalvabex.startgame;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import fi.dalvabex.R;
import fi.dalvabex.model.Player;
import fi.dalvabex.utils.DebugLog;

import java.util.ArrayList;

// 1st viewpager fragment, choose players, list from profile friends, search players with a query

public class ChoosePlayersFragment extends ListFragment {
    /**
     * Host activity, cast in onAttach; it supplies the friends cursor, stores the selections and
     * reports the current tab.
     */
    PlayerSource listener;

    /**
     * Shared with FriendListAdapter and refilled in place, so the adapter keeps pointing at it; it
     * stays null until onActivityCreated.
     */
    private ArrayList<Player> players = null;
    View headerView = null;
    SearchView searchView = null;

    /**
     * Survives a pause so onResume can show the overlay again for a search still in progress.
     */
    boolean searching = false;
    String searchQuery = null;

    private View rootView = null;
    private FriendListAdapter adapter = null;
    private final SearchView.OnQueryTextListener queryListener = new PlayerSearchListener(this);

    /**
     * Ends the search state that showProgressBar started.
     */
    public void onSearchDone() {
        DebugLog.logDebug("ChoosePlayersFragment", "searchDone");
        hideProgressBar();
    }

    /**
     * Reloads the rows from the database, tells the adapter, then updates the title to match the
     * new checked count.
     */
    public void reloadPlayers() {
        loadPlayers();
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void loadPlayers() {
        // Before onActivityCreated there is no list or adapter to fill.
        if (players == null) {
            return;
        }

        players.clear();

        // Each call gets a fresh cursor from the host; this method owns that cursor and closes it
        // after the loop.
        Cursor cursor = listener.getPlayersCursor();
        // Counts cursor rows so that row n lands at ListView position n, matching its index in
        // players.
        int index = 0;

        while (cursor.moveToNext()) {
            Player player = new Player();

            player.id = cursor.getInt(cursor.getColumnIndex("userid"));
            player.displayname = cursor.getString(cursor.getColumnIndex("displayname"));

            // The selected and active_user columns are read as ints; selected is 0 for unchecked
            // and any other value for checked.
            int selected = cursor.getInt(cursor.getColumnIndex("selected"));
            int activeUser = cursor.getInt(cursor.getColumnIndex("active_user"));
            player.firstname = cursor.getString(cursor.getColumnIndex("firstname"));
            player.lastname = cursor.getString(cursor.getColumnIndex("lastname"));
            player.username = cursor.getString(cursor.getColumnIndex("username"));
            player.activeUser = activeUser;


            // Any non-zero selected value marks the player checked, e.g. rows with selected 0, 1,
            // 1 check positions 1 and 2.
            if (selected == 0) {
                player.checked = false;
            } else {
                player.checked = true;
                DebugLog.logDebug("ChoosePlayersFragment", "createPlayerList - item checked in: " + String.valueOf(index));
            }

            players.add(player);
            // The ListView's own check state is set along with the Player flag, because
            // updateTitle and onListItemClick read the ListView rather than the Player.
            getListView().setItemChecked(index, player.checked);
            index++;
        }

        cursor.close();
    }

    /**
     * Clears searching, hides the overlay and re-enables the list.
     */
    private void hideProgressBar() {
        DebugLog.logDebug("ChoosePlayersFragment", "hideProgressBar");
        searching = false;
        rootView.findViewById(R.id.choose_players_progress_layout).setVisibility(View.GONE);
        getListView().setEnabled(true);
    }

    void showProgressBar(String txt) {
        DebugLog.logDebug("ChoosePlayersFragment", "showProgressBar");
        // The list is disabled while searching, so taps cannot change selections during the
        // search.
        getListView().setEnabled(false);
        searching = true;

        TextView searchTxt = (TextView) rootView.findViewById(R.id.choose_players_progress_text);
        searchTxt.setText(txt);
        rootView.findViewById(R.id.choose_players_progress_layout).setVisibility(View.VISIBLE);
    }

    public void updateTitle() {
        // Reads the count from the ListView, whose checks mirror the stored selected flags.
        int selected = getListView().getCheckedItemCount();
        DebugLog.logDebug("ChoosePlayersFragment", "updateTitleText - selected count: " + String.valueOf(selected));

        ActionBar actionBar = getActivity().getActionBar();

        // With more than one checked, the title shows the formatted count, e.g. 3 fills
        // players_selected with 3; with none, it shows the select_players prompt; with exactly
        // one, it shows that player's name.
        if (selected > 1) {
            actionBar.setTitle(getActivity().getString(R.string.players_selected, selected));
            actionBar.setSubtitle(getActivity().getString(R.string.selected));
        } else if (selected == 0) {
            actionBar.setTitle(getActivity().getString(R.string.select_players, selected));
            actionBar.setSubtitle(null);
        } else {
            // With exactly one checked row, scans positions up to the first true entry and shows
            // that player's displayname, e.g. a single check at position 2 gives row 2's name.
            SparseBooleanArray checked = getListView().getCheckedItemPositions();

            for (int i = 0; i < getListView().getCount(); i++) {
                if (checked.get(i)) {
                    // getItemAtPosition returns the adapter's item, which is a Player because
                    // FriendListAdapter is built over players.
                    Player tmpPlayer = (Player) getListView().getItemAtPosition(i);
                    actionBar.setTitle(tmpPlayer.displayname);
                    actionBar.setSubtitle(getActivity().getString(R.string.selected));
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logDebug("ChoosePlayersFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.choose_players_layout, container, false);
        return rootView;
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach (activity);
        try {
            // The host must implement PlayerSource; the rethrown message names the activity.
            listener = (PlayerSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException (activity.toString() + " must implement PlayerSource");
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.choose_players_menu, menu);

        // Query text from the search view goes to queryListener.
        MenuItem searchItem = menu.findItem(R.id.menu_search_players);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getActivity().getText(R.string.search_players));
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu (menu, inflater);
    }

    @Override
    public void onListItemClick (ListView l, View v, int position, long id) {
        SparseBooleanArray checked = getListView().getCheckedItemPositions(); // current selections including clicked item

        // update db
        Player tmpPlayer = (Player) getListView().getItemAtPosition(position);

        // Writes 1 for a row that is now checked and 0 for one that is now unchecked, through the
        // host to the database, so a later loadPlayers restores the same checks.
        if (checked.get(position)) {
            listener.addPlayer(tmpPlayer, 1);
        } else {
            listener.addPlayer(tmpPlayer, 0);
        }

        // The title follows the new checked count.
        updateTitle();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        DebugLog.logDebug("ChoosePlayersFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Created here and handed to the adapter before any rows load.
        players = new ArrayList<Player>();
        getListView().setSelector(android.R.color.transparent);
        adapter = new FriendListAdapter(getActivity(), players);
        setListAdapter(adapter);
        // Rows are loaded after the adapter and the choice mode are set, because loadPlayers checks
        // rows on the ListView.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadPlayers();

        // Enables the player search entry in the action bar.
        setHasOptionsMenu(true);
        // Redraws once loadPlayers has filled the shared list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied at each start, so the list stays multiple choice.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onResume()  {
        DebugLog.logDebug("ChoosePlayersFragment", "onResume");
        super.onResume();

        // Brings the overlay back, quoting searchQuery, when a search was running as the fragment
        // paused.
        if (searching) {
            showProgressBar(getString(R.string.searching_for) + " \"" + searchQuery + "\"");
        } else {
            hideProgressBar();
        }

        // Only sets the title here while the players tab shows.
        if (listener.getCurrentTab() == 0)  {
            updateTitle();
        }
    }

    @Override
    public void onPause() {
        DebugLog.logDebug("ChoosePlayersFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        DebugLog.logDebug("ChoosePlayersFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
