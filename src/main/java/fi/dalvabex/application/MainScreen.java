/*
 * Serves as the home screen. It opens a DatabaseDataSource that lives as long as the activity,
 * greets the stored profile name in the title and starts FetchCourseDetailService on creation. The
 * click handlers open the new round, resume, settings and sign-in screens with slide animations,
 * or show an about dialog. Sign-out writes the signed-in flag before leaving. onStart and onStop
 * report the activity to the analytics tracker in pairs.
 */
package fi.dalvabex.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import fi.dalvabex.R;
import fi.dalvabex.startgame.NewGameActivity;
import fi.dalvabex.utils.DebugLog;

public class MainScreen extends Activity {
	
	/**
	 * Opened in onCreate and closed in onDestroy; the title and the sign-out handler read it in
	 * between, so it must not be used after onDestroy.
	 */
	DatabaseDataSource database = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	DebugLog.logDebug("MainScreen", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        
        database = new DatabaseDataSource(this);
        database.open();
        
	    // The title joins the welcome string and the stored profile name with a single space.
	    setTitle(getResources().getString(R.string.welcome) + " " + database.getProfileName());

	    // Started every time onCreate runs, including when the activity is recreated.
	    startService(new Intent(this, FetchCourseDetailService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        // No items are inflated, so the options menu stays empty even though it is allowed to
        // show.
        return true;
    }
    
    @Override
    protected void onDestroy() {
    	DebugLog.logDebug("MainScreen", "onDestroy");
    	super.onDestroy();
    	// Closed after super.onDestroy(), matching the open in onCreate.
    	database.close();
    }
    
    public void onNewRoundClicked(View v)
    {
    	DebugLog.logDebug("MainScreen", "onNewRoundClicked");
    	v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);	    	
    	Intent i = new Intent(MainScreen.this, NewGameActivity.class);		
		startActivity(i);
		
		// overridePendingTransition must follow startActivity to apply to this transition;
		// right-to-left slides mark forward navigation, and sign-out uses the reverse pair.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    public void onResumeGameClicked(View v)
    {
    	DebugLog.logDebug("MainScreen", "onResumeGameClicked");
    	v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);	    	
    	
		Intent i = new Intent(MainScreen.this, ResumeGame.class);		
		startActivity(i);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }    
    
    public void onAboutClicked(View v) {
    	DebugLog.logDebug("MainScreen", "onAboutClicked");
    	v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View alertLayout = getLayoutInflater().inflate(R.layout.about_dialog_layout, null);
		
		PackageInfo pInfo = null;
		
		TextView tv = (TextView) alertLayout.findViewById(R.id.about_text);
		
		// If the package lookup fails, the text view keeps what the layout gave it and the dialog
		// still opens.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);								
			
			// about_text is a format string filled with the app name and the versionName of this
			// package.
			tv.setText(getString(R.string.about_text, getString(R.string.app_name), pInfo.versionName));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();					
		}	
		
		// The neutral Close button is handled by MainScreenDismissListener, which is given this
		// activity.
		builder.setNeutralButton(getString(R.string.close), new MainScreenDismissListener(this));
		
		builder.setView(alertLayout);
		
		AlertDialog dialog = builder.create();
		dialog.show();
		// getButton is called after show(), once the dialog has built its buttons, so the selector
		// background can be applied to the neutral one.
		Button b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
	    b.setBackgroundResource(R.drawable.dialog_button_selector);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	onBackPressed();
        	break;
        }
        
        onBackPressed();
        
        return true;
    }    
    
    @Override
    public void onPause() {
    	DebugLog.logDebug("MainScreen", "onPause");
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	DebugLog.logDebug("MainScreen", "onResume");
    	super.onResume();
    }

	public void onSettingsClicked(View v) {
		DebugLog.logDebug("MainScreen", "onSettingsClicked");
    	v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);	    	
    	
		Intent i = new Intent(MainScreen.this, SettingsActivity.class);		
		startActivity(i);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}    
	
	public void onSignOutClicked(View v) {
		DebugLog.logDebug("MainScreen", "onSignOutClicked");
    	v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    	
    	// The signed-in flag is cleared before SignInActivity starts, so the stored state already
    	// reads signed out.
    	database.updateSignedIn(false);    		    
		
		Intent i = new Intent(MainScreen.this, SignInActivity.class);		
		startActivity(i);
    	
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// finish() takes the home screen off the back stack, so Back from the sign-in screen does
		// not return here.
		this.finish();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop so the tracker sees each visible period of this
	    // screen.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
}
