/*
 * Shows one round's player list together with the course name, a clock and an optional distance,
 * all read from the hosting activity through GameFragmentHost. onAttach binds the host and
 * onCreateView inflates the layout. onActivityCreated then builds the player list, hands it to the host with
 * setPlayers and attaches it to the adapter, so the host and the adapter share one list. Score
 * changes from the rows go straight on to the host, and refreshPlayerData or updateClock redraw
 * the screen after the host changes its data.
 */
package fi.dalvabex.gameview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fi.dalvabex.R;
import fi.dalvabex.startgame.PlayerListAdapter;
import fi.dalvabex.startgame.PlayerScoreListener;
import fi.dalvabex.startgame.PlayerViewHolder;
import fi.dalvabex.startgame.PlayerEntry;
import fi.dalvabex.utils.Adjustment;
import fi.dalvabex.utils.DebugLog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class GameFragment extends Fragment implements PlayerScoreListener {

	/**
	 * This is null until onCreateView runs; showProgress and updateCourseName assume it is set,
	 * while updateClock checks it first.
	 */
	private View view = null;
	private ListView playerListView;
	private PlayerListAdapter adapter;
	private ArrayList<PlayerEntry> players;
	GameFragmentHost host;

	public static final GameFragment newInstance() {

		return new GameFragment();
	}

	private void updateCourseName() {
		TextView textView = (TextView) view.findViewById(R.id.course_name_text);
		textView.setText(host.getCourseName());
	}

	public void refreshPlayerData() {
		DebugLog.logDebug("GameFragment", "refreshPlayerData");
		// Before onActivityCreated has built the list there is nothing to refresh, so the call is skipped.
		if (players != null) {
			host.setPlayers(players);
			DebugLog.logDebug("GameFragment", String.valueOf(players.size()));
			adapter.notifyDataSetChanged();
		}
	}

	public void updateClock() {
		if (view != null) {
			// The host time is formatted in UTC so no local offset is added: 5,400,000 ms shows as
			// 01:30, and a value of a day or more wraps round.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
					Locale.getDefault()); // the format of your date
			sdf.setTimeZone(tz); // give a timezone reference for formatting
			Date savedTimeDate = new Date(host.getTime());
			String savedTime = sdf.format(savedTimeDate);
			TextView textView = (TextView) view.findViewById(R.id.clock_text);
			textView.setText(savedTime);
			TextView textDistance = (TextView) view
					.findViewById(R.id.distance_text);
			if (host.getDistance() != null) {
				textDistance.setText(host.getDistance() + " km");
				textDistance.setVisibility(View.VISIBLE);
				view.findViewById(R.id.distance_image).setVisibility(
						View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space, so the row does not shift when a
				// distance appears.
				view.findViewById(R.id.distance_image).setVisibility(
						View.INVISIBLE);
				textDistance.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void showProgress() {
		view.findViewById(R.id.progress_layout2).setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.logDebug("GameFragment", "onCreateView");
		view = inflater.inflate(R.layout.game_fragment_layout, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			host = (GameFragmentHost) activity;
		} catch (ClassCastException e) {
			// Fails when the fragment is attached, not on the first host call, if the activity
			// does not implement GameFragmentHost.
			throw new ClassCastException(activity.toString()
					+ " must implement GameFragmentHost");
		}
	}

	@Override
	public void onScoreChanged(PlayerViewHolder viewHolder,
			Adjustment adjustment) {
		DebugLog.logDebug("GameFragment", "updatePlayerScore");
		host.onScoreChanged(viewHolder, adjustment);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DebugLog.logDebug("GameFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		playerListView = (ListView) view.findViewById(R.id.player_listview);
		// The new empty list is given to both the host and the adapter, so both refer to this same
		// list object.
		players = new ArrayList<PlayerEntry>();
		host.setPlayers(players);
		adapter = new PlayerListAdapter(getActivity(), players);
		playerListView.setAdapter(adapter);
		adapter.setListener(this);
		updateClock();
		updateCourseName();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateClock();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
