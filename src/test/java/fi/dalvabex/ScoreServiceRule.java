package fi.dalvabex;

import android.app.Activity;
import android.widget.EditText;

import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.SignInActivity;
import fi.dalvabex.model.Player;
import fi.dalvabex.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

/**
 * Runs the score-service stand-in (stubs/score_service.py) on a free port of 127.0.0.1 for one
 * test, and points the app's service address at it.
 */
public class ScoreServiceRule extends ExternalResource {
	private Process process;
	public int port;

	@Override
	protected void before() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File script = new File(System.getProperty("user.dir"), "stubs/score_service.py");
		process = new ProcessBuilder("python3", script.getPath(), String.valueOf(port))
				.redirectErrorStream(true).start();
		// The stand-in prints its address once it listens.
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		Utilities.serviceUrl = "http://127.0.0.1:" + port + "/Main.php?";
	}

	/** Signs in through the sign-in screen, as a user does, and returns the screen it lands on. */
	public Activity signIn(Phone phone, String username, String password) {
		SignInActivity signIn = phone.start(SignInActivity.class);
		((EditText) signIn.findViewById(R.id.username_editor)).setText(username);
		((EditText) signIn.findViewById(R.id.password_editor)).setText(password);
		signIn.findViewById(R.id.login).performClick();
		phone.settle();
		return phone.follow();
	}

	/**
	 * Signs Alice in and picks the given friends for the next game, as the players tab stores them;
	 * returns the app's database, open.
	 */
	public DatabaseDataSource signInAndChoosePlayers(Phone phone, boolean useGps, int... friendIds) {
		signIn(phone, "alice", "secret+1");
		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		db.updateUseGps(useGps);
		for (int id : friendIds) {
			Player player = new Player();
			player.id = id;
			db.updateFriendSelected(player, 1);
		}
		return db;
	}

	/** Sends one request to the stand-in directly, as another user of the service would. */
	public void request(String query) throws Exception {
		new java.net.URL(Utilities.serviceUrl + query).openStream().close();
	}

	@Override
	protected void after() {
		process.destroy();
	}
}
