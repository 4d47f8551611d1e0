/*
 * Checks that the launcher routes by the stored signed-in flag. With the flag unset, the splash
 * leads to sign-in. After the flag is set through DatabaseDataSource, a second splash leads to the
 * main screen. No score service is needed.
 */
package fi.dalvabex;

import static org.junit.Assert.assertEquals;

import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.MainScreen;
import fi.dalvabex.application.SignInActivity;
import fi.dalvabex.application.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Phone phone = new Phone();

	@Test
	public void launcherOpensSignInWhenSignedOutAndMainScreenWhenSignedIn() {
		phone.start(SplashScreen.class);
		assertEquals(SignInActivity.class, phone.follow().getClass());

		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		// Set directly in the database, so no real sign-in is needed.
		db.updateSignedIn(true);
		db.close();
		phone.start(SplashScreen.class);
		assertEquals(MainScreen.class, phone.follow().getClass());
	}
}
