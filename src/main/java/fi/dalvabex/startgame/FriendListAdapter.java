/*
 * Shows each Player of the list as one checked-text row from choose_player_item, and reuses rows
 * through a ViewHolder kept in the view's tag. The active user (activeUser == 1) is drawn in white
 * with first and last name plus the currently-logged note. Other players use the default text
 * colour at size 16 and are shown by display name. In both cases an empty display name falls back
 * to the username.
 */
package fi.dalvabex.startgame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import fi.dalvabex.R;
import fi.dalvabex.model.Player;

import java.util.List;

public class FriendListAdapter extends ArrayAdapter<Player> {

	/**
	 * The same list that is handed to the ArrayAdapter; getView reads it by position.
	 */
	private List<Player> players;
	private final Activity activity;

	public FriendListAdapter(Activity activity, List<Player> list) {
		super(activity, android.R.layout.simple_list_item_multiple_choice, list);
		this.activity = activity;
		players = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A null convertView means there is no recycled row, so a new one is inflated and its text
		// view is cached in the tag. Otherwise the tag already holds the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.choose_player_item, null);
			viewHolder.textView = (CheckedTextView) convertView.findViewById(R.id.textTest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (players.get(position).activeUser == 1) {
			
			if(players.get(position).displayname.length() > 0)
			{
				viewHolder.textView.setText(players.get(position).firstname + " " + players.get(position).lastname + " " + activity.getString(R.string.currently_logged));
			} 
			else
			{
				viewHolder.textView.setText(players.get(position).username);
			}
			
			// The colour is set in both branches, because a recycled row may have shown the other
			// kind of player.
			viewHolder.textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
		} 
		else {
			if(players.get(position).displayname.length() > 0)
			{
				viewHolder.textView.setText(players.get(position).displayname);
			} 
			else
			{
				viewHolder.textView.setText(players.get(position).username);
			}
			viewHolder.textView.setTextSize(16);
			viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.default_textcolor));
		}
		convertView.setTag(viewHolder);

		return convertView;
	}

	

}
