/*
 * Records the device's route for one game in the background. onCreate connects a LocationClient
 * and opens the database, and onStartCommand stores the game id. onConnected asks for updates only
 * when that id is nonzero. Each fix is appended to the game's stored coordinates, the whole route
 * is summed again from the database, and the total in kilometres is saved.
 */
package fi.dalvabex.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.utils.DebugLog;

import java.text.NumberFormat;
import java.util.ArrayList;

public class LocationTrackerService extends Service implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	/**
	 * One request shared by every instance; fixes are kept only once the device has moved at least
	 * 5 metres.
	 */
	private static final LocationRequest locationRequest = LocationRequest.create()
	        .setInterval(5000L)
	        .setFastestInterval(1000L)
	        .setSmallestDisplacement(5.0F)
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	
	private LocationClient locationClient = null;
	private int gameId = 0;
	private DatabaseDataSource routeStore = null;
	private boolean firstUpdate = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	
	
	

	@Override
	public void onCreate() {
		DebugLog.logDebug("LocationTrackerService", "onCreate");
		super.onCreate();
		locationClient = new LocationClient(getApplicationContext(), this, this);
	    // Connect the client.
		locationClient.connect();
		routeStore = new DatabaseDataSource(this);
		routeStore.open();
	}



	@Override
	public void onDestroy() {
		DebugLog.logDebug("LocationTrackerService", "onDestroy");
		super.onDestroy();
		if(locationClient != null) {
			locationClient.disconnect();
		}
		routeStore.close();
	}



	@Override
	public void onLocationChanged(Location location) {
		DebugLog.logDebug("LocationTrackerService", "onLocationChanged: game id" + String.valueOf(gameId));
		// For a game that already has coordinates, the first fix is stored at once. For a game
		// with none, the first fix only clears the flag through the last line and is not stored.
		if(firstUpdate) {
			ArrayList<LatLng> tempPoints = new ArrayList<LatLng>();
			routeStore.loadCoordinates(tempPoints, gameId);
			if(!tempPoints.isEmpty()) {
				firstUpdate = false;
			}
		}
		// Fixes that arrive after the database is closed are ignored.
		if(routeStore.isOpen() && !firstUpdate) {
			Double lat = location.getLatitude();
			Double lng = location.getLongitude();
			DebugLog.logDebug("LocationTrackerService", "onLocationChanged: lat" + lat.toString());
			DebugLog.logDebug("LocationTrackerService", "onLocationChanged: lng" + lng.toString());
			routeStore.insertCoordinate(lat.toString(), lng.toString(), gameId);
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			routeStore.loadCoordinates(points, gameId);
			
			// The total is rebuilt from every stored point on each fix by summing straight-line
			// distances between neighbours, so n points give n-1 segments.
			float distanceMeters = 0f;
			for (int i = 0; i < (points.size()-1); i++) {
				Double startLat = points.get(i).latitude;
				Double startLng = points.get(i).longitude;
				Double endLat = points.get(i+1).latitude;
				Double endLng = points.get(i+1).longitude;
				float[] distance = new float[1];
				// A segment that distanceBetween rejects adds nothing, and the sum carries on.
				try {
					Location.distanceBetween(startLat, startLng, endLat, endLng, distance);
					distanceMeters += distance[0];
				}
				catch (IllegalArgumentException exception) {
					
				}
			}
			// Saved as kilometres with exactly two decimals in the default locale, so 1234.5 m
			// becomes 1.23, written with that locale's decimal separator.
			NumberFormat formatter = NumberFormat.getNumberInstance();
			formatter.setMinimumFractionDigits(2);
			formatter.setMaximumFractionDigits(2);
			String distanceToSave = formatter.format(distanceMeters/1000f);
			routeStore.updateDistance(gameId, distanceToSave);
		}
		firstUpdate = false;
	}





	@Override
	public void onConnected(Bundle connectionHint) {
		// If the id is still 0 here, no updates are requested, and nothing in this class requests
		// them later.
		if(gameId != 0) {
			locationClient.requestLocationUpdates(locationRequest, this);
		}
	}



	@Override
	public void onDisconnected() {
		
	}



	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			// A null intent leaves the previous id in place.
			gameId = intent.getIntExtra("gameid", 0);
		}
		// A restart after the process is killed redelivers the intent, so the game id comes back.
		return START_REDELIVER_INTENT;
	}



}
