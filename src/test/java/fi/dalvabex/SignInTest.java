package fi.dalvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.MainScreen;
import fi.dalvabex.application.SignInActivity;
import fi.dalvabex.utils.AesCrypto;
import fi.dalvabex.utils.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();
	private final Phone phone = new Phone();

	@Test
	public void signInStoresProfileAndFriendsThenOpensTheWelcomedMainScreen() throws Exception {
		Activity main = service.signIn(phone, "alice", "secret+1");

		assertEquals(MainScreen.class, main.getClass());
		assertEquals("Welcome Alice Anders", main.getTitle().toString());
		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		assertTrue(db.isSignedIn());
		assertEquals("alice", db.getUsername());
		// The password is stored encrypted and decrypts to the typed one.
		String stored = phone.app.getSharedPreferences(Utilities.prefsName, 0).getString(Utilities.passwordPrefKey, null);
		assertEquals("secret+1", AesCrypto.decrypt(Utilities.secretKey, stored));
		Map<Integer, String> friends = new HashMap<>();
		Cursor cursor = db.getFriends();
		while (cursor.moveToNext()) {
			friends.put(cursor.getInt(cursor.getColumnIndex("userid")),
					cursor.getString(cursor.getColumnIndex("displayname")) + "/"
							+ cursor.getInt(cursor.getColumnIndex("allowed")));
		}
		cursor.close();
		db.close();
		// Each friend's details came from its own FRIEND request; Bob allowed Alice to add scores.
		assertEquals(Map.of(1, "Alice A/1", 2, "Bob B/1", 3, "Carol C/0"), friends);
	}

	@Test
	public void goKeyOfThePasswordSignsInLikeTheButton() {
		SignInActivity signIn = phone.start(SignInActivity.class);
		((EditText) signIn.findViewById(R.id.username_editor)).setText("bob");
		EditText password = signIn.findViewById(R.id.password_editor);
		password.setText("bobpass");
		// IME_ACTION_GO on the password field must start the same sign-in as the login button.
		password.onEditorAction(EditorInfo.IME_ACTION_GO);
		phone.settle();

		assertEquals("Welcome Bob Berg", phone.follow().getTitle().toString());
	}

	@Test
	public void emptyFieldRefusedLoginAndSilentServiceEachSayWhyAndLeaveTheControlsUsable() {
		SignInActivity signIn = phone.start(SignInActivity.class);
		((EditText) signIn.findViewById(R.id.username_editor)).setText("alice");
		signIn.findViewById(R.id.login).performClick();
		phone.settle();
		assertEquals(signIn.getString(R.string.fill_credentials), ShadowToast.getTextOfLatestToast());
		// With the password empty no request is made, so no service was started.
		assertNull(shadowOf(phone.app).getNextStartedService());

		((EditText) signIn.findViewById(R.id.password_editor)).setText("wrong");
		signIn.findViewById(R.id.login).performClick();
		phone.settle();
		// A literal rather than a resource string, because the text is expected to come from the
		// service's reply.
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		// Two toasts so far: the empty-field one and this refusal.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(signIn.findViewById(R.id.login).isEnabled());
		assertFalse(signIn.isFinishing());

		// Erin's friend 6 has left the service, so the FRIEND reply is an error.
		((EditText) signIn.findViewById(R.id.username_editor)).setText("erin");
		((EditText) signIn.findViewById(R.id.password_editor)).setText("erinpw");
		signIn.findViewById(R.id.login).performClick();
		phone.settle();
		assertEquals("No such player", ShadowToast.getTextOfLatestToast());
		assertTrue(signIn.findViewById(R.id.login).isEnabled());
		// The progress overlay must be hidden again after a failure, not left covering the form.
		assertEquals(View.INVISIBLE, signIn.findViewById(R.id.progress_layout).getVisibility());

		Utilities.serviceUrl = "http://127.0.0.1:1/Main.php?";
		((EditText) signIn.findViewById(R.id.password_editor)).setText("secret+1");
		signIn.findViewById(R.id.login).performClick();
		phone.settle();
		assertEquals(signIn.getString(R.string.network_timeout), ShadowToast.getTextOfLatestToast());
		// Four toasts in all: empty field, refusal, "No such player" and the timeout.
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(signIn.findViewById(R.id.password_editor).isEnabled());
		// null means no activity was started, so the user stays on the sign-in screen.
		assertNull(phone.follow());
	}

	@Test
	public void signInScreenLinksOpenThePasswordAndRegistrationPages() {
		SignInActivity signIn = phone.start(SignInActivity.class);
		// The click handlers are called directly; the login button only serves as the view
		// argument.
		signIn.onPasswordRequestClicked(signIn.findViewById(R.id.login));
		Intent lost = shadowOf(phone.app).getNextStartedActivity();
		signIn.onRegisterClicked(signIn.findViewById(R.id.login));
		Intent register = shadowOf(phone.app).getNextStartedActivity();

		assertEquals(Intent.ACTION_VIEW, lost.getAction());
		// Only the suffix is checked, because the host and port vary from run to run.
		assertTrue(lost.getDataString().endsWith("Main.php?do=passwordLost"));
		assertEquals(Intent.ACTION_VIEW, register.getAction());
		assertEquals(Utilities.registrationUrl, register.getDataString());
	}
}
