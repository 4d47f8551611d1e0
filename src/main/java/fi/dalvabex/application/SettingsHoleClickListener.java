package fi.dalvabex.application;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import fi.dalvabex.R;

import java.util.ArrayList;

/**
 * Applies the start hole picked from the dialog to the screen label and to the stored settings,
 * then closes the dialog.
 */
class SettingsHoleClickListener implements AdapterView.OnItemClickListener {
    final SettingsActivity settingsActivity;
    final ArrayList<String> holeNames;
    final Dialog holeDialog;

    SettingsHoleClickListener(SettingsActivity settingsActivity, ArrayList<String> holeNames,
                                     Dialog holeDialog){
        this.settingsActivity = settingsActivity;
        this.holeNames = holeNames;
        this.holeDialog = holeDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id){
        // Update start hole text
        TextView startHoleText = (TextView)settingsActivity.findViewById(R.id.start_hole_secondary_text);
        // holeNames must be in the same order as the dialog list, or the wrong hole is chosen.
        startHoleText.setText(holeNames.get(position));

        // Update settings
        settingsActivity.startHole = holeNames.get(position);
        settingsActivity.database.updateStartHole(settingsActivity.startHole);

        // Close the dialog
        holeDialog.dismiss();
    }
}
