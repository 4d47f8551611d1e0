/*
 * Lists saved games so that one can be resumed. Each time the activity resumes, loadGames rebuilds
 * the shared games list from the database, gives each entry a date group label and a per-player
 * score summary, then tells ResumeGameAdapter to redraw. The list uses multi-choice modal
 * selection with ResumeGameActionModeCallback, and item clicks go to ResumeGameClickListener; both
 * are given this activity. The database stays open from onCreate to onDestroy.
 */
package fi.dalvabex.application;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import fi.dalvabex.R;
import fi.dalvabex.utils.DebugLog;
import fi.dalvabex.utils.GameEntry;
import fi.dalvabex.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;

public class ResumeGame extends Activity {

	ListView gameList;
	/**
	 * Created once in onCreate and handed to the adapter; loadGames clears and refills this same
	 * instance, so replacing it would leave the adapter showing the old list.
	 */
	ArrayList<GameEntry> games;
	ResumeGameAdapter adapter;
	
	private DatabaseDataSource database = null;
	
	// Helper variable for handling date categories
	private int dateGroupState = 0;
	
	/**
	 * Returns a label only for the first entry that falls into a new, older group, and an empty
	 * string otherwise; dateGroupState only moves forward (0 none, 1 today, 2 last seven days, 3
	 * older). With rows newest first, the sequence today, today, three days ago, a month ago gives
	 * the today label, empty, the seven-days label, then the older label. A today row that comes
	 * after an older row gets no label.
	 */
	private String getDateGroupLabel(long timeStamp)
	{
		String group = "";
		
		Date date = new Date();
		long today = date.getTime();
		// 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, one week; the product still fits in an int
		// before it is subtracted as a long.
		long sevenDaysBack = today - (1000 * 60 * 60 * 24 * 7);
		
		if(DateUtils.isToday(timeStamp)) {
			// Today
			if(dateGroupState == 0)
			{
				dateGroupState = 1;
				group = getString(R.string.today);
			}
		}
		else if(sevenDaysBack < timeStamp) {
			// 7 days
			if(dateGroupState == 0 || dateGroupState == 1)
			{
				dateGroupState = 2;
				group = getString(R.string.seven_days);
			}
		}
		else {
			// older
			if(dateGroupState == 0 || dateGroupState == 1 || dateGroupState == 2)
			{
				dateGroupState = 3;
				group = getString(R.string.older);
			}
		}
		
		return group;
	}
	
	final void loadGames()
    {
		DebugLog.logDebug("ResumeGame","readGamesFromSql");
				
		games.clear();
		
		Cursor cursor = database.getGames();
		
		// Reset on every reload; otherwise a second resume would start in a later group and lose
		// the earlier labels.
		dateGroupState = 0;
		
		while(cursor.moveToNext())
		{
			GameEntry g = new GameEntry();
			
			g.name = cursor.getString(cursor.getColumnIndex("name"));
			g.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			// Must run in cursor order, since each label depends on the rows seen before it.
			g.dateGroup = getDateGroupLabel(g.timestamp);
			g.gameId = cursor.getInt(cursor.getColumnIndex("gameid"));
			g.players = cursor.getString(cursor.getColumnIndex("players"));
			
			int submitted = cursor.getInt(cursor.getColumnIndex("submitted"));
			// Stored as integers: any non-zero value counts as true.
			g.submitted = submitted != 0;
			int finished = cursor.getInt(cursor.getColumnIndex("finished"));
			g.finished = finished != 0;
			
			games.add(g);
		}
		
		// The game cursor is closed before the per-player queries below open their own cursors.
		cursor.close();
		
		for(int j = 0; j < games.size(); j++)
		{
			ArrayList<Integer> playerIdArray = Utilities.parsePlayerIds(games.get(j).players);
			String scores = "";
						
			// Builds a summary such as A(+2), B(0), C(-1): positive totals get a plus sign, and
			// every player except the last is followed by a comma and a space. A player whose
			// query returns no row is left out, and each extra row is appended.
			for(int i = 0; i < playerIdArray.size(); i++)
			{
				Cursor playerNameCursor = database.getFirstRoundForUser(games.get(j).gameId, playerIdArray.get(i));
				
				while(playerNameCursor.moveToNext())
				{				
					int score = playerNameCursor.getInt(playerNameCursor.getColumnIndex("total_score"));
					String scoreStr = "";
					
					if(score > 0)
					{
						scoreStr = "+" + String.valueOf(score);
					}
					else
					{
						scoreStr = String.valueOf(score);
					}
					
					if(i == (playerIdArray.size() - 1))
					{
						scores += playerNameCursor.getString(playerNameCursor.getColumnIndex("username")) + 
								"(" + scoreStr + ")";
					}
					else
					{
						scores += playerNameCursor.getString(playerNameCursor.getColumnIndex("username")) + 
								"(" + scoreStr + "), ";
					}
				}
				
				playerNameCursor.close();				
			}
			
			games.get(j).scores = scores;
		}
		
		// The empty-state view is shown only when no games were read.
		if(games.size() > 0)
		{
			findViewById(R.id.not_played_games).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.not_played_games).setVisibility(View.VISIBLE);
		}
		
		// Refresh the list and the actionbar
		adapter.notifyDataSetChanged();
		// Asks the framework to rebuild the action bar menu after the list has changed.
		invalidateOptionsMenu();
    }
	
	/**
	 * Removes the game in the database without touching games or the adapter, so the list shows
	 * the change only after loadGames runs again.
	 */
	void deleteGame(int game_id)
	{
		DebugLog.logDebug("ResumeGame","deleteGame: " + String.valueOf(game_id));
		database.deleteGame(game_id);
	}
	
	
	@Override
    public void onBackPressed() 
    {
    	DebugLog.logDebug("ResumeGame","onBackPressed");
		super.onBackPressed();
		// The reversed slide animations make closing look like moving back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);    
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_game);                
        gameList = (ListView)findViewById(R.id.resume_game_list);
        
        games = new ArrayList<GameEntry>();
        adapter = new ResumeGameAdapter(this, games);
        
        gameList.setAdapter(adapter);
        // In multi-choice modal mode a long press starts an action mode in which items can be
        // selected, driven by the callback set below.
        gameList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        
        // Uses the application context for the database, where MainScreen passes the activity
        // itself.
        database = new DatabaseDataSource(getApplicationContext());
        database.open();
        
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        gameList.setMultiChoiceModeListener(new ResumeGameActionModeCallback(this));
        gameList.setOnItemClickListener(new ResumeGameClickListener(this));
    }
    
    @Override
    protected void onDestroy() {
    	DebugLog.logDebug("ResumeGame","onDestroy");		
    	super.onDestroy();
    	
    	database.close();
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
	protected void onResume()
	{
    	DebugLog.logDebug("ResumeGame","onResume");
		super.onResume();
		// Reloading here keeps the list current whenever the screen returns from another activity.
		loadGames();
	}
    
    @Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
}
