/*
 * Follows a game's GPS route. Fine-location permission is granted and the GPS provider switched
 * on, and ScoreServiceRule signs in with GPS chosen. Simulated fixes along one meridian are then
 * fed through the shadow LocationManager. The first test reads the stored distance from
 * DatabaseDataSource and from the second fairway's page. It also checks that a game launched after
 * the first is finished starts no service. The second opens LocationTracker from the game menu and
 * checks the polyline, markers, camera and subtitle it draws. It also checks that a
 * location_activity value with no stored route draws nothing.
 */
package fi.dalvabex.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import fi.dalvabex.Phone;
import fi.dalvabex.R;
import fi.dalvabex.ScoreServiceRule;
import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.location.LocationTracker;
import fi.dalvabex.location.LocationTrackerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();
	private final Phone phone = new Phone();
	private LocationManager locations;
	private DatabaseDataSource db;

	@Before
	public void signInWithGpsOn() {
		shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locations = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		db = service.signInAndChoosePlayers(phone, true, 2);
	}

	private GameActivity newGame() {
		return phone.start(GameActivity.class,
				new Intent(phone.app, GameActivity.class).putExtra("layout_id", 101));
	}

	/**
	 * Each fix changes only latitude at a fixed longitude, and steps of 0.001 degrees are about
	 * 0.11 km apart. Time and elapsed-realtime stamps are set to now, so each fix is current when
	 * delivered.
	 */
	private void walkTo(double latitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(24.94);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		phone.settle();
	}

	@Test
	public void runningGameRecordsTheRouteAndShowsItsDistance() {
		GameActivity game = newGame();
		// Restarted by the system after its process is killed, the service gets its game id back.
		assertEquals(Service.START_REDELIVER_INTENT, phone.service(LocationTrackerService.class)
				.onStartCommand(new Intent().putExtra("gameid", 1), 0, 2));

		// One fix gives no distance yet. Three fixes give 0.11, one step, and a fourth gives 0.22,
		// two steps, so the fix at 60.170 is not counted in the route.
		walkTo(60.170);
		assertEquals(null, db.getDistance(1));
		walkTo(60.171);
		walkTo(60.172);
		assertEquals("0.11", db.getDistance(1));
		walkTo(60.173);
		assertEquals("0.22", db.getDistance(1));

		// The same distance shows on the second fairway's page, with a km suffix.
		game.getActionBar().setSelectedNavigationItem(1);
		phone.settle();
		assertEquals("0.22 km", ((TextView) game.pagerAdapter.getItem(1).getView().findViewById(R.id.distance_text))
				.getText().toString());

		// Once the first game is finished, a fresh newgame launch is built, and no service start
		// may follow from it.
		db.markGameFinished(1);
		Robolectric.buildActivity(GameActivity.class, new Intent(phone.app, GameActivity.class).putExtra("newgame", 1)).setup();
		assertNull(shadowOf(phone.app).getNextStartedService());
	}

	@Test
	public void mapDrawsTheStoredRouteFromTheGameMenu() {
		GameActivity game = newGame();
		walkTo(60.170);
		walkTo(60.171);
		walkTo(60.172);
		assertTrue(shadowOf(game).clickMenuItem(R.id.menu_show_on_map));
		LocationTracker tracker = (LocationTracker) phone.follow();

		GoogleMap map = ((SupportMapFragment) tracker.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Three fixes give a two-point line from 60.171 to 60.172, matching the 0.11 km subtitle,
		// and the camera targets the start point.
		assertEquals(1, map.polylines.size());
		assertEquals(2, map.polylines.get(0).getPoints().size());
		assertEquals("Start", map.markers.get(0).getTitle());
		assertEquals("60.171 : 24.94", map.markers.get(0).getSnippet());
		assertEquals("End", map.markers.get(1).getTitle());
		assertEquals("60.172 : 24.94", map.markers.get(1).getSnippet());
		assertEquals(60.171, map.camera.target.latitude, 0);
		assertEquals("Distance 0.11 km", tracker.getActionBar().getSubtitle().toString());

		// location_activity 7 has no stored route, so the map gets no line, no markers and no
		// camera move. Its subtitle shows zero written with a comma, unlike the point in 0.11.
		LocationTracker empty = phone.start(LocationTracker.class,
				new Intent(phone.app, LocationTracker.class).putExtra("location_activity", 7));
		GoogleMap nothing = ((SupportMapFragment) empty.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertTrue(nothing.polylines.isEmpty() && nothing.markers.isEmpty() && nothing.camera == null);
		assertEquals("Distance 0,00 km", empty.getActionBar().getSubtitle().toString());
	}
}
