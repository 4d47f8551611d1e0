/*
 * Shows each PlayerEntry as a row with its name, the round score in the entry's color, the total
 * score and a share icon. Each row also has next and previous icons. Clicks on those icons go
 * through IncreaseClickListener and DecreaseClickListener to the PlayerScoreListener given to
 * setListener. The listener receives the row's holder, so it can find the player through the
 * holder's position.
 */
package fi.dalvabex.startgame;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fi.dalvabex.R;

import java.util.List;

public class PlayerListAdapter extends ArrayAdapter<PlayerEntry> {
	private final Activity activity;
	private List<PlayerEntry> players;
	/**
	 * Package-visible so the click listeners can read it. While it is null, icon clicks are
	 * ignored.
	 */
	PlayerScoreListener listener;
	
	public PlayerListAdapter(Activity context, List<PlayerEntry> _players) {
		super(context, R.layout.player_list_item, _players);
		this.activity = context;
		this.players = _players;
	}

	public void setListener(PlayerScoreListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final PlayerViewHolder playerViewHolder;

		if (view == null) {
			playerViewHolder = new PlayerViewHolder();
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.player_list_item, null);
			playerViewHolder.position = position;
			playerViewHolder.playerName = (TextView)view.findViewById(R.id.player_name);
			playerViewHolder.roundScore = (TextView)view.findViewById(R.id.round_score);
			playerViewHolder.totalScoreName = (TextView)view.findViewById(R.id.total_score_name);
			playerViewHolder.totalScoreCount = (TextView)view.findViewById(R.id.total_score_count);
			playerViewHolder.shareIcon = (ImageView)view.findViewById(R.id.share_icon);
			playerViewHolder.nextItemIcon = (ImageView)view.findViewById(R.id.image_next_item);
			playerViewHolder.prevItemIcon = (ImageView)view.findViewById(R.id.image_prev_item);		
			view.setTag(playerViewHolder);

		} else {
			playerViewHolder = (PlayerViewHolder)view.getTag();
		}

		// Set on every bind because a recycled holder still carries the position of the row it
		// showed before. The score listeners read this value when an icon is clicked.
		playerViewHolder.position = position;
		playerViewHolder.playerName.setText(players.get(position).username);
		playerViewHolder.roundScore.setText(String.valueOf(players.get(position).roundScore));
		// textColor must be a color string that Color.parseColor accepts, such as "#RRGGBB"; any
		// other value throws IllegalArgumentException.
		playerViewHolder.roundScore.setTextColor(Color.parseColor(players.get(position).textColor));

		// New listeners are attached on each bind. They hold the holder rather than a fixed
		// position, so they follow the holder's current position.
		playerViewHolder.nextItemIcon.setOnClickListener(new IncreaseClickListener(this, playerViewHolder));
		playerViewHolder.prevItemIcon.setOnClickListener(new DecreaseClickListener(this, playerViewHolder));

		if (players.get(position).shareVisible) {
			playerViewHolder.shareIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, so hidden and shown rows line up.
			playerViewHolder.shareIcon.setVisibility(View.INVISIBLE);
		}

		// Positive totals get a plus sign: 3 shows as "+3", 0 as "0" and -2 as "-2".
		if (players.get(position).totalScore > 0) {
			playerViewHolder.totalScoreCount.setText("+" + String.valueOf(players.get(position).totalScore));

		} else {
			playerViewHolder.totalScoreCount.setText(String.valueOf(players.get(position).totalScore));
		}

		return view;
	}

	/**
	 * Returning false makes no row selectable or clickable as a list item; only the icons inside
	 * the row react to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
