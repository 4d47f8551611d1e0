/*
 * Shows the route recorded for one game on a map. onCreate reads the game id from the intent,
 * opens the database and calls setupMap. setupMap loads the stored coordinates into points, aims
 * at the first one, sets the distance subtitle, and then draws a red line with Start and End
 * markers. The database stays open for the activity's lifetime and is closed in onDestroy. The Up
 * button routes through onBackPressed, so both paths play the same slide animation.
 */
package fi.dalvabex.location;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import fi.dalvabex.R;
import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.utils.DebugLog;

import java.util.ArrayList;

public class LocationTracker extends FragmentActivity {


	private GoogleMap map = null;

	/**
	 * Filled by routeStore.loadCoordinates in updateRoute and read by drawRoute, so it must be
	 * loaded before drawing.
	 */
	private ArrayList<LatLng> points = null;
	private PolylineOptions polyline = null;
	private int gameId = 0;
	private DatabaseDataSource routeStore = null;

	private void setupMap() {
		// The map is looked up only once and then reused.
		if (map == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			map = mapFragment.getMap();

		}
		// updateRoute must run first, because drawRoute only reads points and draws nothing while
		// the list is empty.
		updateRoute();
		drawRoute();
	}

	private void drawRoute() {
		// With a single point, the line has one vertex and both markers sit on the same spot.
		if (points.size() > 0) {
			polyline = new PolylineOptions();
			polyline.color(Color.RED);
			polyline.width(5.0F);
			polyline.addAll(points);
			map.addPolyline(polyline);

			Double startLat = points.get(0).latitude;
			Double startLng = points.get(0).longitude;
			Double endLat = points.get(points.size() - 1).latitude;
			Double endLng = points.get(points.size() - 1).longitude;
			// Add Start marker
			map.addMarker(new MarkerOptions().position(points.get(0))
					.title("Start")
					.snippet(startLat.toString() + " : " + startLng.toString()));
			// Each marker carries its coordinates as text in the form latitude : longitude.
			map.addMarker(new MarkerOptions()
					.position(points.get(points.size() - 1)).title("End")
					.snippet(endLat.toString() + " : " + endLng.toString()));
		}
	}

	private void updateRoute() {
		DebugLog.logDebug("LocationTracker",
				"getCoordinates: " + String.valueOf(gameId));
		routeStore.loadCoordinates(points, gameId);
		DebugLog.logDebug("LocationTracker",
				"getCoordinates: - size: " + String.valueOf(points.size()));
		// The camera update uses zoom 15 on the first recorded point; with no points, no update is
		// made.
		if (points.size() > 0) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
					points.get(0), 15);
			map.moveCamera(update);

		}

		String distance = routeStore.getDistance(gameId);
		if (distance != null) {
			getActionBar().setSubtitle(
					getString(R.string.distance) + " " + distance + " km");
		} else {
			// A game with no stored distance shows zero in the same two-decimal form that the
			// service saves.
			getActionBar().setSubtitle(getString(R.string.distance) + " 0,00 km");
		}

	}

	@Override
	public void onBackPressed() {
		DebugLog.logDebug("LocationTracker", "onBackPressed");
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_layout);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getString(R.string.traveled_route));
		points = new ArrayList<LatLng>();
		// A missing extra gives id 0, which is passed to the database queries unchanged.
		gameId = getIntent().getIntExtra("location_activity", 0);
		routeStore = new DatabaseDataSource(this);
		// Opened before setupMap, which reads both coordinates and distance from it.
		routeStore.open();
		setupMap();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		routeStore.close();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			break;

		}
		// Every menu item is reported as handled, not only Home.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
