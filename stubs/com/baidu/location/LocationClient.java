// Stand-in for the Baidu location SDK's LocationClient: while started, takes fixes from the device's
// LocationManager (network, and GPS if the option opens it) and hands each to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			BDLocation location = new BDLocation();
			location.setLatitude(fix.getLatitude());
			location.setLongitude(fix.getLongitude());
			// Latitude and longitude are copied as the device gives them, with no conversion to
			// the coordinate type the option names, unlike the Baidu SDK.
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started || manager == null)
			return;
		started = true;
		List<String> providers = manager.getAllProviders();
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!providers.contains(p) || (p.equals(LocationManager.GPS_PROVIDER) && !option.openGps))
				continue;
			try {
				// scanSpan becomes the minimum time between updates, so updates keep coming; the
				// Baidu client gives a single fix when the span is under 1000 ms.
				manager.requestLocationUpdates(p, option.scanSpan, 0, deviceListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (!started)
			return;
		started = false;
		manager.removeUpdates(deviceListener);
	}
}
