/*
 * Stand-in for Google Play services location's LocationClient (no registry serves it): hands on to
 * Android's LocationManager and its GPS provider. connect() reports onConnected from the main
 * looper, as the real client does once it is connected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private android.location.LocationListener forwarder = null;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
			forwarder = null;
		}
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		disconnect();
		forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval,
				request.smallestDisplacement, forwarder, Looper.getMainLooper());
	}
}
