/*
 * Signs a user in. attemptSignIn saves the encrypted password to shared preferences and, when both
 * fields are filled, starts HttpService with a LOGIN request and locks the form. Results arrive
 * through a SignInReceiver registered with LocalBroadcastManager for the LOGIN, FRIEND and HTTP
 * actions. fetchFriendsInfo requests info for the first entry in friends per call and, once the
 * list is empty, hides the progress layout and replaces this activity with MainScreen. The
 * database is opened in onCreate to prefill the last username and is closed in onDestroy, where
 * the receiver is also unregistered.
 */
package fi.dalvabex.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import fi.dalvabex.R;
import fi.dalvabex.utils.AesCrypto;
import fi.dalvabex.utils.DebugLog;
import fi.dalvabex.utils.RequestType;
import fi.dalvabex.utils.Utilities;

import java.util.ArrayList;

public class SignInActivity extends Activity {

	
	/**
	 * This is null until onCreate opens it, and it is closed in onDestroy.
	 */
	DatabaseDataSource database = null;
	/**
	 * It is prefilled from the database in onCreate and overwritten with the typed text on each
	 * sign-in attempt.
	 */
	String username = null;
	/**
	 * It is created empty in onCreate, and fetchFriendsInfo reads only its first entry.
	 */
	ArrayList<String> friends = null;
	private BroadcastReceiver resultReceiver = new SignInReceiver(this);

	final void fetchFriendsInfo() {
		DebugLog.logDebug("SignInActivity", "getFriendsInfo");
		// Each call sends only friends.get(0) and does not remove it from the list.
		if (!friends.isEmpty()) {
			Intent actionIntent = new Intent(this, HttpService.class);
			actionIntent.putExtra("HttpPost", RequestType.FRIEND_INFO);
			actionIntent.putExtra("friends", friends.get(0));
			startService(actionIntent);
		}

		else {
			findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
			startActivity(new Intent(this, MainScreen.class));
			// Finishing right after starting MainScreen means back does not return to sign-in.
			SignInActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	public void attemptSignIn() {
		EditText usernameEditText = (EditText) findViewById(R.id.username_editor);
		EditText passwordEditText = (EditText) findViewById(R.id.password_editor);
		username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();

		String encrypted;
		try {
			// The password is encrypted and stored before the empty check, so an empty password is
			// saved too; if this fails, the stack trace is printed and sign-in continues.
			encrypted = AesCrypto.encrypt(Utilities.secretKey, password);
			SharedPreferences sharedPreferences = getSharedPreferences(
					Utilities.prefsName, MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();		
			editor.putString(Utilities.passwordPrefKey, encrypted);
			// commit writes the preference synchronously before the request starts.
			editor.commit();
		} catch (Exception e1) {			
			e1.printStackTrace();
		}
		
		// check if fields were empty
		if (username.length() != 0 && password.length() != 0) {
			Intent actionIntent = new Intent(SignInActivity.this,
					HttpService.class);
			actionIntent.putExtra("HttpPost", RequestType.LOGIN);
			// Only the username goes into the intent; the password is left in the preference
			// written above.
			actionIntent.putExtra("Username", username);
			startService(actionIntent);
			findViewById(R.id.progress_layout).setVisibility(
					View.VISIBLE);
			// Disabling the button and both editors blocks a second LOGIN request while one is
			// shown as in progress.
			findViewById(R.id.login).setEnabled(false);
			findViewById(R.id.username_editor).setEnabled(false);
			findViewById(R.id.password_editor).setEnabled(false);
			usernameEditText.setEnabled(false);
			passwordEditText.setEnabled(false);
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.fill_credentials),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		friends = new ArrayList<String>();
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("LOGIN");
		actionFilter.addAction("FRIEND");
		actionFilter.addAction("HTTP");

		database = new DatabaseDataSource(this);
		database.open();

		// Settings are initialized before the stored username is read into the field.
		database.initializeSettings();
		username = database.getUsername();

		((EditText) findViewById(R.id.username_editor)).setText(username);

		// register receiver with intent filter
		LocalBroadcastManager.getInstance(this).registerReceiver(this.resultReceiver,actionFilter);
		
		((EditText) findViewById(R.id.password_editor)).setOnEditorActionListener(new SignInEditorActionListener(this));
		
	}

	@Override
	protected void onDestroy() {
		DebugLog.logDebug("SignInActivity", "onDestroy");
		super.onDestroy();
		// Unregistering in onDestroy matches the registration in onCreate, so broadcasts still
		// reach this activity while it is stopped.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.resultReceiver);
		database.close();
	}

	public void onPasswordRequestClicked(View view) {
		DebugLog.logDebug("SignInActivity", "onPasswordRequestClicked");
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		Intent getWebPage = new Intent(Intent.ACTION_VIEW);
		getWebPage
				.setData(Uri
						.parse("http://www.roundtracker.example/Main.php?do=passwordLost"));
		startActivity(getWebPage);
	}

	public void onRegisterClicked(View view) {
		DebugLog.logDebug("SignInActivity", "onRegisterClicked");
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		Intent getWebPage = new Intent(Intent.ACTION_VIEW);
		getWebPage.setData(Uri.parse(Utilities.registrationUrl));
		startActivity(getWebPage);
	}

	public void onSignInClicked(View view) {
		DebugLog.logDebug("SignInActivity", "onSignInClicked");
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		attemptSignIn();
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the clicked button's window token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session starts here and stops in onStop, matching the visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
