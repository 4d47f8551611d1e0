package fi.dalvabex.startgame;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one score row; position is the row's index in the player list.
 */
public class PlayerViewHolder {
	public int position;
	public TextView playerName;
	public TextView roundScore;
	public TextView totalScoreName;
	public TextView totalScoreCount;
	public ImageView shareIcon;
	public ImageView nextItemIcon;
	public ImageView prevItemIcon;
}
