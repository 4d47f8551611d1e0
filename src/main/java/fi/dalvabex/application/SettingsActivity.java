/*
 * Lets the user change two stored preferences: whether GPS is used and which hole a round starts
 * from. onCreate loads both from the database into the checkbox and the start-hole text.
 * onGpsClicked writes the toggled flag straight back. onStartHoleClicked opens a dialog that lists
 * holes 1 to 18 and passes the choice to SettingsHoleClickListener and SettingsDismissListener.
 * The database stays open until onDestroy.
 */
package fi.dalvabex.application;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import fi.dalvabex.R;
import fi.dalvabex.utils.Utilities;

import java.util.ArrayList;

public class SettingsActivity extends Activity {
		
	DatabaseDataSource database = null;
	private CheckBox gpsCheckBox = null;
	
	/**
	 * Holds the stored start-hole text, or the hole 1 fallback when none is stored; it is shown in
	 * start_hole_secondary_text.
	 */
	String startHole = null;
		
	@Override
    public void onBackPressed() 
    {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        
        gpsCheckBox = (CheckBox)findViewById(R.id.gps_checkbox);
        
        this.getActionBar().setHomeButtonEnabled(true);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        
        database = new DatabaseDataSource(getApplicationContext());
        database.open();
        
        gpsCheckBox.setChecked(database.isGpsEnabled());
        
        startHole = database.getStartHole();
        TextView startHoleView = (TextView)findViewById(R.id.start_hole_secondary_text);
        // With no stored value, the label shows start_from formatted with 1, the same text as the
        // first entry of the dialog list.
        if(startHole == null) {
        	startHole = getString(R.string.start_from, 1);
        }
        startHoleView.setText(startHole);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	database.close();
    }
    
    public void onGpsClicked(View view) {
    	// The checkbox is flipped in code and then its new state is saved, so the stored flag
    	// matches the box after each click.
    	gpsCheckBox.setChecked(!gpsCheckBox.isChecked());
    	
    	database.updateUseGps(gpsCheckBox.isChecked());
    	
    	// Only turning GPS on prompts the user; turning it off just saves the flag.
    	if(gpsCheckBox.isChecked())
    		Utilities.promptEnableGps(this);
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
            	onBackPressed();        	
            	break;
            
        }
        
        return true;
    }
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	public void onStartHoleClicked(View view) {
		
		final Dialog dialog = new Dialog(this);			
		final ArrayList<String> array = new ArrayList<String>();
		
		// Eighteen fixed options; the label of option i is start_from formatted with i, in the
		// same form as the fallback in onCreate.
		for(int i = 1; i <= 18; i++)
		{
			array.add(getString(R.string.start_from, i));
		}
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);									
		// Reuses search_players_layout, which supplies the dialog_title and dialog_list views
		// looked up below.
		dialog.setContentView(R.layout.search_players_layout);
		dialog.setCancelable(true);
		
    	TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
    	title.setText(getString(R.string.default_start_hole));
    	
    	ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
    	// simple_list_item_single_choice together with CHOICE_MODE_SINGLE marks one item at a
    	// time.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_single_choice, array);  
    	
    	listView.setAdapter(adapter);
    	listView.setItemsCanFocus(false);
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    
    	// The click listener gets the option labels and the dialog; the dismiss listener gets this
    	// activity.
    	listView.setOnItemClickListener(new SettingsHoleClickListener(this, array, dialog));
    	dialog.setOnDismissListener(new SettingsDismissListener(this));
    	
    	dialog.show();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

}
