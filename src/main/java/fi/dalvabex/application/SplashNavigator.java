package fi.dalvabex.application;

import android.content.Intent;

import fi.dalvabex.R;

/**
 * Checks the user's status and starts the correct activity (either main or sign in).
 * Runs as a Runnable, so a caller can schedule it after the splash delay.
 */
class SplashNavigator implements Runnable {
    final SplashScreen screen;

    SplashNavigator(SplashScreen screen){
        this.screen = screen;
    }

    @Override
    public void run() {
        // Open database connection
        DatabaseDataSource dataSource = new DatabaseDataSource(screen.getApplicationContext());
        dataSource.open();

        // Check if user is signed in, and start correct activity
        Intent intent = null;
        // The database is opened only long enough to read the signed-in flag, then closed before
        // navigating.
        if(dataSource.isSignedIn()){
            intent =  new Intent(screen, MainScreen.class);
        } else {
            intent = new Intent(screen, SignInActivity.class);
        }
        dataSource.close();
        screen.startActivity(intent);
        // Finishing the splash removes it from the back stack, so Back does not return to it.
        screen.finish();
        // Zero means the splash leaves with no exit animation.
        screen.overridePendingTransition(R.anim.slide_in_right, 0);
    }
}
