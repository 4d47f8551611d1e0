package fi.dalvabex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import fi.dalvabex.application.SplashScreen;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher activity under Robolectric, with the score-service stand-in on
 * 127.0.0.1, and reports the screen it lands on past the splash delay: its activity and title,
 * and a picture in target/screen.png. With -Dsignin=USER:PASSWORD the user signs in first, so the
 * stored settings say signed in. Not part of the test suite: run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		String signIn = System.getProperty("signin");
		if (signIn != null && signIn.contains(":")) {
			String[] credentials = signIn.split(":", 2);
			System.out.println("Signed in first as " + credentials[0] + ": "
					+ service.signIn(phone, credentials[0], credentials[1]).getClass().getSimpleName());
		}
		phone.start(SplashScreen.class);
		Activity screen = phone.follow();
		System.out.println("Landed on " + screen.getClass().getName() + ", titled \"" + screen.getTitle() + "\"");

		View decor = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/screen.png");
	}
}
