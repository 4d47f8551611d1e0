/*
 * Shows the finished score card of one game, whose id arrives in the intent extra scorecard.
 * onCreate runs four steps in a fixed order. loadGameInfo reads the game row and fills playerIds,
 * holeCount, totalPar and distance, and loadPlayersAndScores uses playerIds to fill players and
 * playerResults. createHeaderRow and createScoreRows then add rows of TextViews to the table from
 * those lists. The distance read in the first step also decides whether the show-on-map menu item,
 * which opens LocationTracker for this game, is visible.
 */
package fi.dalvabex.application;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import fi.dalvabex.R;
import fi.dalvabex.gameview.GameData;
import fi.dalvabex.location.LocationTracker;
import fi.dalvabex.startgame.PlayerEntry;
import fi.dalvabex.utils.DebugLog;
import fi.dalvabex.utils.Utilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ScoreCardActivity extends Activity {
		
	/**
	 * Holds one entry per row that getBestRoundForUser returns, across all ids; the header row
	 * takes its column names from it.
	 */
	private ArrayList<PlayerEntry> players;
	/**
	 * Scratch list reused for each id in loadPlayersAndScores; its contents are copied into a
	 * GameData before the next clear.
	 */
	private ArrayList<PlayerEntry> playerRounds;
	/**
	 * Ids parsed from the game's players column by Utilities.parsePlayerIds; playerResults and the
	 * score columns follow this order.
	 */
	private ArrayList<Integer> playerIds;
	
	/**
	 * Holds one GameData per entry of playerIds, at the same index; rounds holds that id's rows from
	 * queryRoundsForUser.
	 */
	private ArrayList<GameData> playerResults;
	/**
	 * Stays 0 when the intent carries no scorecard extra.
	 */
	private int gameId = 0;	
	
	/**
	 * Read from the fairways column; sets how many score rows createScoreRows builds.
	 */
	private int holeCount = 0;
	private int totalPar = 0;
	
	private DatabaseDataSource database = null;
	/**
	 * Null or empty means no distance was stored; the distance view, its image and the map menu
	 * item are all hidden then.
	 */
	private String distance = null;
	
	/**
	 * Must run before loadPlayersAndScores, because that method loops over the playerIds filled
	 * here.
	 */
	private void loadGameInfo() {
		DebugLog.logDebug("ResultsActivity","readGameInfo");
		
		Cursor cursor = database.getGameById(String.valueOf(gameId));
		
		String timestampString = "";
		String courseName = "";
		String players = "";
		long durationMillis = 0;		
		
		// The values of the last matching row are kept
		while(cursor.moveToNext())
		{
			// java.sql.Date is a subclass of java.util.Date, so SimpleDateFormat formats it as
			// day.month.year hours:minutes in the device's default time zone.
			Date d = new Date(cursor.getLong(cursor.getColumnIndex("timestamp")));
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
	        timestampString = sdf.format(d);    
	        
			courseName = cursor.getString(cursor.getColumnIndex("name"));
			players = cursor.getString(cursor.getColumnIndex("players"));						
			totalPar = cursor.getInt(cursor.getColumnIndex("total_par"));
			holeCount = cursor.getInt(cursor.getColumnIndex("fairways"));
			durationMillis = cursor.getLong(cursor.getColumnIndex("duration"));					
			distance = cursor.getString(cursor.getColumnIndex("distance"));
		}
		
		cursor.close();
		
		// Format the duration as hours and minutes
		final TimeZone utc = TimeZone.getTimeZone("UTC");
		final SimpleDateFormat sdf_duration = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Formatting in UTC makes the millisecond count read as elapsed time, with no local offset
        // added: 5,400,000 ms gives 01:30.
        sdf_duration.setTimeZone(utc);
		Date d_duration = new Date(durationMillis);        
        String duration = sdf_duration.format(d_duration);
        
        TextView timeStampTextView = (TextView)findViewById(R.id.clock_text);
        timeStampTextView.setText(duration);
		              
        playerIds = Utilities.parsePlayerIds(players); 
                       
        TextView courseNameView = (TextView)findViewById(R.id.course_name_text);
        courseNameView.setText(courseName);
        
        TextView distanceView = (TextView)findViewById(R.id.distance_text);
        // Same non-empty test as in onPrepareOptionsMenu, so the km label and the map item appear
        // together.
        if(distance != null && distance.length() > 0) {
        	distanceView.setText(distance + " km");
        	distanceView.setVisibility(View.VISIBLE);
        	findViewById(R.id.distance_image).setVisibility(View.VISIBLE);
        }
        else {
        	distanceView.setVisibility(View.INVISIBLE);
        	findViewById(R.id.distance_image).setVisibility(View.INVISIBLE);
        }
        
        // Called after distance is set, so onPrepareOptionsMenu reads the new value.
        invalidateOptionsMenu();
                
        this.getActionBar().setTitle(timestampString);
	}
	
	/**
	 * Builds one header row: the first cell holds the hole label, then one cell per entry in
	 * players, so the row has players.size() + 1 cells.
	 */
	private void createHeaderRow()
	{
		DebugLog.logDebug("ResultsActivity","createHeaderRow");
		
		TableLayout table_layout= (TableLayout) findViewById(R.id.scorecard_table_layout);
		
		TableRow tableRow = new TableRow(this);
		tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// The inclusive bound adds the leading label column; j - 1 maps the remaining columns
			// back to players.
			for(int j=0;j <= players.size(); j++)
			{
				TextView textView = new TextView(this);
				
				if(j == 0)
				{
					textView.setText(this.getResources().getString(R.string.hole));
				}
				else
				{
					textView.setText(players.get(j-1).username);
				}
				
				textView.setTextAppearance(this, R.style.HeaderText);
											
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				
				textView.setPadding(16, 4, 4, 4);
								
				tableRow.addView(textView);
			}			
		
		table_layout.addView(tableRow);
	}
	
	/**
	 * Adds holeCount score rows and one total row. playerResults must hold one entry per playerIds
	 * entry, and each rounds list needs at least holeCount rows, otherwise get(i) throws
	 * IndexOutOfBoundsException.
	 */
	private void createScoreRows()
	{
		DebugLog.logDebug("ResultsActivity","createScoreRows");
		
		// Create the table rows
		TableLayout table_layout= (TableLayout) findViewById(R.id.scorecard_table_layout);		
		
		for (int i = 0; i < holeCount; i++)
		{
			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// Column 0 is the hole cell; column j takes its data from playerResults.get(j - 1), the
			// id at position j - 1 of playerIds.
			for(int j=0;j <= playerIds.size(); j++)
			{
				if(j == 0)
				{
					// The par is taken from the first id's rounds, so every column is shown
					// against that player's par for each hole.
					ArrayList<PlayerEntry> data = playerResults.get(j).rounds;
					
					TextView textView = new TextView(this);										
					
					// Hole numbers are one-based with the par in brackets: row i = 2 with par 3
					// shows 3(3).
					textView.setText(String.valueOf((i+1)) + "(" + String.valueOf(data.get(i).par) + ")");
									
					textView.setTextAppearance(this, R.style.CustomText);
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
					
					textView.setPadding(16, 4, 4, 4);
					
					tableRow.addView(textView);
				}
				else
				{
					ArrayList<PlayerEntry> data = playerResults.get(j-1).rounds;
					
					TextView textView = new TextView(this);										
					
					textView.setText(String.valueOf(data.get(i).roundScore));
					
					textView.setTextAppearance(this, R.style.CustomText);			
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
					
					textView.setPadding(8, 4, 4, 4);
					
					// Color.parseColor throws IllegalArgumentException when text_color holds a
					// value it cannot parse.
					textView.setTextColor(Color.parseColor(data.get(i).textColor));
					
					tableRow.addView(textView);
				}
			}
			
			table_layout.addView(tableRow,new TableLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		// Create total row
		TableRow tableRow = new TableRow(this);
		tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Guards the total par cell so that it is added once, as the first cell of the total row.
		boolean totalParDone = false;
		
		// Unlike the score rows, the bound here is exclusive: each id gets one total cell, and the
		// total par cell goes in front of the first. With no ids, the total row has no cells at
		// all.
		for(int j=0;j< playerIds.size(); j++)
		{
			if(j == 0)
			{
				if(totalParDone == false)
				{
					TextView total_par_text_view = new TextView(this);
					total_par_text_view.setText(String.valueOf(totalPar));
					total_par_text_view.setTextAppearance(this, R.style.CustomText);
					total_par_text_view.setPadding(16, 4, 4, 4);
					total_par_text_view.setGravity(Gravity.CENTER_HORIZONTAL);
					
					tableRow.addView(total_par_text_view);												
					
					totalParDone = true;
				}
			}
			
			ArrayList<PlayerEntry> data = playerResults.get(j).rounds;
			
			TextView total_score_text_view = new TextView(this);
			
			// Only the first round's total is shown; positive totals get a plus sign, so 4 shows
			// +4 while 0 and -2 show as they are.
			if(data.get(0).totalScore > 0)
			{
				total_score_text_view.setText("+" + String.valueOf(data.get(0).totalScore));
			}
			else 
			{
				total_score_text_view.setText(String.valueOf(data.get(0).totalScore));
			}
			
			total_score_text_view.setTextAppearance(this, R.style.CustomText);
			total_score_text_view.setGravity(Gravity.CENTER_HORIZONTAL);
			total_score_text_view.setPadding(8, 4, 4, 4);
			
			tableRow.addView(total_score_text_view);				
		}

		table_layout.addView(tableRow,new TableLayout.LayoutParams(
		            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Makes two passes over playerIds: the first collects best-round rows into players for the
	 * header, and the second collects every round per id into playerResults for the body and the
	 * totals.
	 */
	private void loadPlayersAndScores()
	{
		DebugLog.logDebug("ResultsActivity","getPlayersAndScores");
		
		
		for(int i = 0; i < playerIds.size(); i++){									
		
			// Every row returned is added, so an id with several rows adds several header columns.
			Cursor cursor = database.getBestRoundForUser(gameId, playerIds.get(i));
			
			while(cursor.moveToNext())
			{
				PlayerEntry p = new PlayerEntry();
								
				p.userId = cursor.getInt(cursor.getColumnIndex("userid"));
				p.username = cursor.getString(cursor.getColumnIndex("username"));
				p.roundScore = cursor.getInt(cursor.getColumnIndex("round_score"));
				p.textColor = cursor.getString(cursor.getColumnIndex("text_color"));
				p.totalScore = cursor.getInt(cursor.getColumnIndex("total_score"));
				
				players.add(p);
			}
			cursor.close();
		}		
		
		for(int i = 0; i < playerIds.size(); i++){
			
			GameData result = new GameData();
			// Cleared at the start of each pass; addAll below copies the references into
			// result.rounds, so this clear does not empty the earlier results.
			playerRounds.clear();
			
			Cursor cursor = database.queryRoundsForUser(gameId,  playerIds.get(i));										
						
			while(cursor.moveToNext())
			{
				PlayerEntry p = new PlayerEntry();
				
				p.userId = cursor.getInt(cursor.getColumnIndex("userid"));
				p.username = cursor.getString(cursor.getColumnIndex("username"));
				p.roundScore = cursor.getInt(cursor.getColumnIndex("round_score"));
				p.par = cursor.getInt(cursor.getColumnIndex("par"));
				p.totalScore = cursor.getInt(cursor.getColumnIndex("total_score"));
				p.textColor = cursor.getString(cursor.getColumnIndex("text_color"));
															
				// Overwritten on every row, so result.totalScore ends up as the total_score of the
				// id's last row.
				result.totalScore = p.totalScore;
				
				playerRounds.add(p);
			}
			
			cursor.close();
			
			result.rounds.addAll(playerRounds);
			
			playerResults.add(result);
		}		
		
		DebugLog.logDebug("ResultsActivity","getPlayersAndScores: gameresults: " + String.valueOf(playerResults.size()));
	}	
	
    @Override
    public void onBackPressed() 
    {
    	DebugLog.logDebug("ResultsActivity","onBackPressed");
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);    
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {            	

        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_card_activity);
        
        database = new DatabaseDataSource(getApplicationContext());
        database.open();
                
        Intent intent = getIntent();

        this.getActionBar().setHomeButtonEnabled(true);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        
        players = new ArrayList<PlayerEntry>();    
        playerRounds = new ArrayList<PlayerEntry>();    
        playerIds = new ArrayList<Integer>();
        playerResults = new ArrayList<GameData>();
                
        // The whole table is built here once and nothing in this activity rebuilds it, so the card
        // shows the database as it was at creation.
        if(intent != null)
		{
        	// Retrieve data from intent
        	gameId = intent.getIntExtra("scorecard", 0);     	
         	DebugLog.logDebug("ResultsActivity","onCreate - gameid: " + String.valueOf(gameId));   
         	
         	loadGameInfo();
         	loadPlayersAndScores();
         	createHeaderRow();
        	createScoreRows();
		}
    }
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    
    	DebugLog.logDebug("ResultsActivity","onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.scorecard_menu, menu);
        return true;
    }   	

    @Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.logDebug("ResultsActivity","onDestroy");
		
		// Closed after super.onDestroy(); the database has been open since onCreate.
		database.close();
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {                            	
        	case R.id.menu_show_on_map:
        		Intent intent = new Intent(ScoreCardActivity.this, LocationTracker.class);
        		// The game id is passed under the key location_activity.
        		intent.putExtra("location_activity", gameId);		
        		startActivity(intent);
        		
        		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        		break;
        		
            case android.R.id.home:
            	onBackPressed();
                break;
            
                    
        }
        
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	DebugLog.logDebug("ResultsActivity","onPrepareOptionsMenu");
    	MenuItem menuItem = menu.findItem(R.id.menu_show_on_map);
    	
    	// Menu.findItem returns null when the menu has no such item; the check keeps the
    	// visibility update from running on null.
    	if(menuItem != null)
    	{
    		if(distance != null && distance.length() > 0) {
    			menuItem.setVisible(true);
    		}
    		else
    			menuItem.setVisible(false);
    	}
    	return true;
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
