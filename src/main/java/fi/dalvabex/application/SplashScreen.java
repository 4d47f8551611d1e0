package fi.dalvabex.application;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher activity: after a short delay SplashNavigator opens the sign-in or the main screen.
 */
public class SplashScreen extends Activity {

	static final long SPLASH_DELAY_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler().postDelayed(new SplashNavigator(this), SPLASH_DELAY_MILLIS);
	}
}
