/*
 * Hosts the three-step new game flow: a tab and pager pair holding the players, course and start
 * pages, in that order, backed by an open DatabaseDataSource. The fragments reach the database
 * only through this activity's callback methods, which read friends and favorite courses, store
 * selections and fill course summaries. Searches and course detail requests go to HttpService as
 * intents, and local broadcasts for the four registered actions reach NewGameReceiver. The chosen
 * course and layout ids are kept in fields, and startGame passes the layout on to GameActivity and
 * then finishes this activity.
 */
package fi.dalvabex.startgame;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import fi.dalvabex.R;
import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.HttpService;
import fi.dalvabex.gameview.GameActivity;
import fi.dalvabex.model.Player;
import fi.dalvabex.utils.CourseEntry;
import fi.dalvabex.utils.CustomViewPager;
import fi.dalvabex.utils.DebugLog;
import fi.dalvabex.utils.RequestType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewGameActivity extends FragmentActivity implements CourseCallbacks, PlayerSource, StartGameCallbacks {

    /**
     * Pager adapter over the fragments list, created in initTabs.
     */
    private NewGamePagerAdapter pagerAdapter = null;
    private Cursor cursor = null;
    /**
     * Fixed order: 0 is players, 1 is course, 2 is start; the calls to fragments.get(2) depend on
     * it.
     */
    List <Fragment> fragments = null;
    /**
     * Paging on it is switched off whenever a course or player search is sent.
     */
    CustomViewPager pager = null;
    /**
     * Opened in onCreate before the tabs exist and closed in onDestroy; every database callback
     * goes through it.
     */
    DatabaseDataSource dataStore = null;
    /**
     * 0 means no layout is chosen, and fillSelectedCourse does nothing while it is 0.
     */
    int layoutId = 0;
    int courseId = 0;
    /**
     * Returned by getCurrentTab, where 0 is the players page.
     */
    int currentIndex = 0;

    /**
     * Registered in onCreate for four actions and unregistered in onDestroy.
     */
    private BroadcastReceiver resultReceiver = new NewGameReceiver(this);

    /**
     * Stores the layout id, then asks HttpService to fetch the course; nothing comes back through
     * this call, and results reach the activity only through the local broadcasts that
     * resultReceiver listens for.
     */
    private void requestCourseDetails(int courseId, int layoutId) {
        this.layoutId = layoutId;

        Intent infoIntent = new Intent(this, HttpService.class);
        // HttpPost selects the request type, while detailed_course and layout_id say what to
        // fetch.
        infoIntent.putExtra("HttpPost", RequestType.DETAILED_COURSE_INFO);
        infoIntent.putExtra("detailed_course", courseId);
        infoIntent.putExtra("layout_id", layoutId);
        startService (infoIntent);
    }

    private void initTabs() {
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);

        // The pager comes from the content view, so setContentView must run before this.
        pager = (CustomViewPager) findViewById(R.id.pager);
        final TabPageChangeListener pageChangeListener = new TabPageChangeListener(this, actionBar);
        pager.setOnPageChangeListener (pageChangeListener);

        // The page order here matches the tab order below, so tab i and page i are the same step.
        fragments = new Vector<Fragment>();
        ChoosePlayersFragment selectPlayers = (ChoosePlayersFragment) Fragment.instantiate(this, ChoosePlayersFragment.class.getName());
        ChooseCourseFragment selectCourse = (ChooseCourseFragment) Fragment.instantiate(this, ChooseCourseFragment.class.getName());
        StartGameFragment startGameFrag = (StartGameFragment) Fragment.instantiate(this, StartGameFragment.class.getName());

        fragments.add(selectPlayers);
        fragments.add(selectCourse);
        fragments.add(startGameFrag);

        pagerAdapter = new NewGamePagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // One listener serves all three tabs.
        NewGameTabListener tabListener = new NewGameTabListener(this, actionBar);
        actionBar.addTab(actionBar.newTab().setText(R.string.friends).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.course).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.start).setTabListener(tabListener));
    }

    final void showLayoutDialog() {
        // Lists the last course search results as name plus layout_name, e.g. a row with name Park
        // and layout_name Red shows "Park, Red".
        Cursor layouts = dataStore.getCourseSearchResults();
        ArrayList<String> courses = new ArrayList<String>();

        while (layouts.moveToNext()) {
            courses.add(layouts.getString(layouts.getColumnIndex("name")) + ", "
                    + layouts.getString(layouts.getColumnIndex("layout_name")));
        }

        // Reuses the search_players_layout dialog, which supplies dialog_list.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_players_layout);
        dialog.setCancelable(true);

        ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                android.R.layout.simple_list_item_single_choice, courses);
        listView.setAdapter(arrayAdapter);

        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Strings were added in cursor order, so list position n is cursor row n; the cursor is
        // left open here and passed to the click and dismiss listeners.
        listView.setOnItemClickListener(new CourseClickListener(this, layouts, dialog));
        dialog.setOnDismissListener (new CursorCloseListener(this, layouts));
        dialog.show();
    }

    @Override
    public Cursor getPlayersCursor() {
        return dataStore.getFriends();
    }

    @Override
    public void onCourseChanged(int courseId, int layoutId) {
        this.layoutId = layoutId;
        this.courseId = courseId;

        StartGameFragment frag = (StartGameFragment) fragments.get(2);
        if (frag != null) {
            frag.updateCourseDetails(this.layoutId);
        }
    }

    @Override
    public void addPlayer(Player player, int selected) {
        dataStore.updateFriendSelected(player, selected);
    }

    @Override
    public void fillSelectedCourse(CourseEntry course) {
        if (layoutId == 0) return;

        // fillCourseSummary fills course in place; a result of 0 means no details are stored, so
        // they are requested from the server and the start page shows loading in the meantime.
        int res = dataStore.fillCourseSummary(course, this.layoutId);

        if (res == 0) {
            // no course details in db
            DebugLog.logDebug("NewGameActivity", "getSelectedCourseDetails - course details not yet fetched");
            requestCourseDetails (courseId, this.layoutId);
            StartGameFragment frag = (StartGameFragment) fragments.get(2);
            if (frag != null) {
                frag.showCourseLoading();
            }
        } else {
            DebugLog.logDebug("NewGameActivity", "getSelectedCourseDetails - course data available");
        }
    }

    @Override
    public void showCourses(ArrayList<CourseEntry> courses) {
        // Fills the given list in place from the stored favorites; ChooseCourseFragment passes the
        // list its adapter shows.
        dataStore.loadFavoriteCourses(courses);
    }

    @Override
    public void showSearchQuery(String query) {
        DebugLog.logDebug("NewGameActivity", "onCourseQuerySubmitted: " + query);
        // Swiping between pages is switched off when the search is sent.
        pager.setPagingEnabled(false);

        Intent searchIntent = new Intent(this, HttpService.class);
        searchIntent.putExtra("HttpPost", RequestType.SEARCH_COURSE);
        searchIntent.putExtra("course_search", query);
        startService (searchIntent);
    }

    @Override
    public int getCurrentTab() {
        return currentIndex;
    }

    @Override
    public void searchPlayers(String qry) {
        DebugLog.logDebug("NewGameActivity", "onPlayerQuerySubmitted: " + qry);
        // Paging stops as in showSearchQuery, then the query goes to HttpService as
        // SEARCH_PLAYERS.
        pager.setPagingEnabled(false);

        Intent searchIntent = new Intent(this, HttpService.class);
        searchIntent.putExtra("HttpPost", RequestType.SEARCH_PLAYERS);
        searchIntent.putExtra("search_players", qry);
        startService (searchIntent);
    }

    // display a dialog with the found profiles for multiple choice
    public void showPlayerSelectionDialog() {
        Cursor tmpCursor = dataStore.getPlayersSearchResults();    // user profiles found from previous search
        ArrayList<String> players = new ArrayList<String>();

        // Names are added in cursor order, so list position n matches cursor row n when the
        // dismiss listener reads the checks.
        while (tmpCursor.moveToNext()) {
            players.add(tmpCursor.getString(tmpCursor.getColumnIndex("displayname")));
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_players_layout);
        dialog.setCancelable(true);

        ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                R.layout.simple_list_item_multiple_choice, players);
        listView.setAdapter(arrayAdapter);

        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The dismiss listener receives both the list and the open cursor, so it can read the
        // checked rows after the dialog closes.
        dialog.setOnDismissListener(new PlayerSelectionDismissListener(this, listView, tmpCursor));

        dialog.show();
    }

    public void clearPlayerSelections() {
        // Needs dataStore open; onCreate calls this only after opening it.
        DebugLog.logDebug("NewGameActivity", "clearPlayerSelections");
        dataStore.clearSelections();
    }

    @Override
    public Cursor getSelectedPlayers() {
        // Returns a database cursor that the caller owns.
        return dataStore.getSelectedPlayers();
    }

    @Override
    public int getSelectedLayoutId() {
        // 0 means no layout is chosen.
        return layoutId;
    }

    @Override
    public void startGame() {
        DebugLog.logDebug("NewGameActivity", "startGame");

        // A missing start hole defaults to 1, and non-digits are stripped, e.g. H12 becomes 12;
        // the stored value must hold at least one digit for parseInt.
        String hole = dataStore.getStartHole();
        if (hole == null) { hole = "1"; }
        hole = hole.replaceAll("\\D+","");

        Intent gameIntent = new Intent(this, GameActivity.class);
        gameIntent.putExtra("start_from", Integer.parseInt(hole));
        gameIntent.putExtra("layout_id", layoutId);
        startActivity(gameIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing removes this screen, so going back from the game does not return to setup.
        finish();
    }

    @Override
    public void onBackPressed () {
        DebugLog.logDebug("NewGameActivity", "onBackPressed");
        super.onBackPressed();
        // Slides the opposite way to the forward transition in startGame.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);

        // The actions resultReceiver listens for; the receiver is registered only after the tabs
        // exist.
        IntentFilter filter = new IntentFilter();
        filter.addAction("COURSE_SEARCH");
        filter.addAction("DETAILED_COURSE");
        filter.addAction("HTTP");
        filter.addAction("PLAYER_SEARCH");

        // The store is opened before initTabs and clearPlayerSelections, since both lead to
        // database calls.
        dataStore = new DatabaseDataSource(getApplicationContext());
        dataStore.open();
        initTabs();
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
        clearPlayerSelections();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logDebug("NewGameActivity", "onDestroy");
        super.onDestroy();
        // Releases what onCreate acquired: the store, any held cursor and the receiver.
        dataStore.close();
        if (cursor != null) {
            cursor.close();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        DebugLog.logDebug("NewGameActivity", "onOptionsItemSelected");

        switch (item.getItemId()) {
            // The home arrow, enabled in initTabs, acts like back, transition included.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart () {
        super.onStart();
        // Analytics tracking covers the visible lifetime and is paired with onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
