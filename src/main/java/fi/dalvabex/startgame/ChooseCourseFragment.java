/*
 * Shows the host's favorite courses as a single-choice list on the second page and reports the
 * picked course and layout back to the host. The host, cast to CourseCallbacks in onAttach, fills
 * the shared courses list in place, and that same list backs CourseListAdapter, so ListView
 * positions index courses directly. setSelectedLayoutId re-checks the row whose layout matches,
 * and the action bar title is rebuilt from the checked row. A search from the action bar goes
 * through CourseSearchListener, while showProgressBar and hideProgressBar toggle an overlay and
 * the searching flag, which onResume reads to restore that overlay.
 */
package fi.dalvabex.startgame;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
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
import fi.dalvabex.utils.CourseEntry;
import fi.dalvabex.utils.DebugLog;

import java.util.ArrayList;

// 2nd view fragment, show courses

public class ChooseCourseFragment extends ListFragment {

    /**
     * Host activity, cast in onAttach; it fills the course list and receives the ids of the chosen
     * course and layout.
     */
    CourseCallbacks listener;
    SearchView searchView = null;
    private View rootView = null;
    private CourseListAdapter adapter = null;
    /**
     * The same list instance is given to CourseListAdapter, so it is refilled in place rather than
     * replaced; it stays null until onActivityCreated.
     */
    private ArrayList<CourseEntry> courses = null;

    /**
     * Kept across a pause so onResume can put the progress overlay back; showProgressBar sets it
     * and hideProgressBar clears it.
     */
    boolean searching = false;
    String searchQuery = null;

    /**
     * Layout id whose row gets checked when the list reloads; 0 means no layout is chosen, so
     * nothing is checked.
     */
    private int selectedLayoutId = 0;
    /**
     * One listener instance, reused each time the options menu is built.
     */
    private final SearchView.OnQueryTextListener queryListener = new CourseSearchListener(this);

    /**
     * Returns early until onActivityCreated creates the list, because the adapter does not exist
     * before then either.
     */
    private void updateCourseList() {
        if (courses == null) {
            return;
        }

        courses.clear();
        // The host fills the emptied list; NewGameActivity does this by loading the favorite
        // courses from the database.
        listener.showCourses(courses);

        // Checks each row whose layoutId equals the chosen one, e.g. with rows carrying layouts 5,
        // 42 and 7 and selectedLayoutId 42, position 1 is checked.
        if (selectedLayoutId != 0) {
            for (int i = 0; i < courses.size(); i++) {
                if (courses.get(i).layoutId == selectedLayoutId) {
                    getListView().setItemChecked(i, true);
                }
            }
        }

        // Tells the adapter that the shared list changed, so the ListView redraws from it.
        adapter.notifyDataSetChanged();

        // show no favorites if needed
        TextView noResultsTxt = (TextView) rootView.findViewById(R.id.noFavorites);

        // INVISIBLE rather than GONE keeps the empty-state text's space in the layout.
        if (courses.size() == 0) {
            noResultsTxt.setVisibility(View.VISIBLE);
        } else {
            noResultsTxt.setVisibility(View.INVISIBLE);
        }
    }

    public void hideProgressBar() {
        DebugLog.logDebug("ChooseCourseFragment", "hideProgressBar");
        searching = false;
        rootView.findViewById(R.id.choose_course_progress_layout).setVisibility(View.GONE);
        getListView().setEnabled(true);
    }

    public void updateActionBarTitle () {
        // Skips the update while the fragment is detached, since there is then no action bar to
        // reach.
        if (getActivity() == null) return;

        ActionBar actionBar = getActivity().getActionBar();

        // In single-choice mode the checked count is 0 or 1, and getCheckedItemPosition gives the
        // row to index courses with, e.g. a course Park located in Town gives the title "Park,
        // Town".
        if (getListView().getCheckedItemCount() > 0) {
            actionBar.setTitle(courses.get(getListView().getCheckedItemPosition()).name + ", "
                    + courses.get(getListView().getCheckedItemPosition()).location);
            actionBar.setSubtitle(getString(R.string.selected));
        } else {
            actionBar.setTitle(getString(R.string.select_course));
            actionBar.setSubtitle(null);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.choose_course_layout, container, false);
        return rootView;
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach (activity);
        try {
            // The host must implement CourseCallbacks; the rethrown exception names the activity,
            // so a wrong host is easy to spot.
            listener = (CourseCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException (activity.toString() + " must implement CourseCallbacks");
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.choose_course_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search_courses);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getActivity().getText(R.string.search_courses));
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu (menu, inflater);
    }

    @Override
    public void onListItemClick (ListView l, View v, int position, long id) {
        DebugLog.logDebug("ChooseCourseFragment", "onListItemClick: pos: " + String.valueOf(position));
        // Passes both ids of the tapped row to the host, which stores them and refreshes the start
        // page; the title then follows the new check.
        listener.onCourseChanged(courses.get(position).courseId, courses.get(position).layoutId);
        updateActionBarTitle();
    }

    public void showProgressBar(String txt) {
        DebugLog.logDebug("ChooseCourseFragment", "showProgressBar");
        // Disables the list while a search runs and records the searching state for onResume.
        getListView().setEnabled(false);
        searching = true;

        TextView searchTxt = (TextView) rootView.findViewById(R.id.choose_course_progress_text);
        searchTxt.setText(txt);
        rootView.findViewById(R.id.choose_course_progress_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the layout, reloads the list so its row gets checked, then retitles; an id set before
     * onActivityCreated is still applied by the reload that runs there.
     */
    public void setSelectedLayoutId(int layoutId) {
        selectedLayoutId = layoutId;
        updateCourseList();
        updateActionBarTitle();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        DebugLog.logDebug("ChooseCourseFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        courses = new ArrayList<CourseEntry>();
        // A transparent selector hides the press highlight on rows.
        getListView().setSelector(android.R.color.transparent);
        adapter = new CourseListAdapter(getActivity(), courses);
        setListAdapter(adapter);

        // Runs after the adapter is set, because updateCourseList notifies it.
        updateCourseList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Single choice keeps at most one course checked, which updateActionBarTitle relies on.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onResume()  {
        super.onResume();

        // Restores the overlay for a search still running and quotes searchQuery, e.g. the query
        // golf shows the searching_for text followed by "golf".
        if (searching) {
            showProgressBar(getString(R.string.searching_for) + " \"" + searchQuery + "\"");
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
