/*
 * Backs the saved-games list with one row per GameEntry. getView reuses a recycled row where it
 * can, using the ResumeGameViewHolder stored in the row's tag. It then fills the row from the
 * entry at that position: course name, scores, a formatted timestamp, an in-progress label or a
 * finished icon, an uploaded icon and a highlighted background when the entry is selected.
 */
package fi.dalvabex.application;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.dalvabex.R;
import fi.dalvabex.utils.GameEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResumeGameAdapter extends ArrayAdapter<GameEntry>{

    private final Activity activity;
    private List<GameEntry> games = null;

    public ResumeGameAdapter(Activity activity, List<GameEntry> games) {
        // The same list is handed to ArrayAdapter for counting rows and kept in games for reading
        // entry fields, so both see the same entries.
        super(activity, R.layout.resume_game_list_item, games);
        this.activity = activity;
        this.games = games;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View game = convertView;
        ResumeGameViewHolder holder = null;

        // A null convertView means there is no row to recycle: inflate one, look up its child
        // views once and cache them in a holder stored as the tag.
        if(game == null) {
            holder = new ResumeGameViewHolder();
        	LayoutInflater inflator = activity.getLayoutInflater();
            game = inflator.inflate(R.layout.resume_game_list_item, null);

            holder.position = position;
            holder.courseName = (TextView) game.findViewById(R.id.resume_game_course_name);
            holder.timestamp = (TextView) game.findViewById(R.id.resume_game_timestamp);
            holder.score = (TextView) game.findViewById(R.id.resume_game_score);
            holder.inProgressLabel = (TextView) game.findViewById(R.id.resume_game_in_progress);
            holder.uploadedIcon = (ImageView) game.findViewById(R.id.game_uploaded);
            holder.finishedIcon = (ImageView) game.findViewById(R.id.game_finished);
            holder.dataLayout = (RelativeLayout) game.findViewById(R.id.game_data_layout);

            game.setTag(holder);
        } else {
            // A recycled row still holds values from whatever entry it last showed, so every field
            // below must be set again.
            holder = (ResumeGameViewHolder) game.getTag();
        }

        // Set on both paths, because a recycled holder carries the position of its previous entry.
        holder.position = position;

        // Set course name
        holder.courseName.setText(games.get(position).name);
        holder.score.setText(games.get(position).scores);
        holder.selected = games.get(position).selected;

        // Set in progress label or remove it
        if(!games.get(position).finished){
            holder.inProgressLabel.setVisibility(View.VISIBLE);
            holder.finishedIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.inProgressLabel.setVisibility(View.INVISIBLE);
            holder.finishedIcon.setVisibility(View.VISIBLE);
        }

        // Format timestamp and set the label
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        String timestamp = df.format(new Date(games.get(position).timestamp));
        holder.timestamp.setText(timestamp);

        // Update upload icon
        if(games.get(position).submitted){
            holder.uploadedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.uploadedIcon.setVisibility(View.INVISIBLE);
        }

        // Both branches set a background, so a recycled row never keeps the highlight of an
        // earlier selected entry.
        if(holder.selected) {
            holder.dataLayout.setBackgroundResource(R.color.actionbar_selected_color);
        } else {
            holder.dataLayout.setBackgroundResource(android.R.color.transparent);
        }

        return game;
    }
}
