/*
 * Stand-in for AMap location SDK 1.x (com.amap.api.location, not served): hands requests on to
 * Android's LocationManager ("lbs" = the network provider) and fills each fix's address from
 * Android's Geocoder (one for the process). Only the members the app calls.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();
	private static Geocoder geocoder;

	private LocationManagerProxy(Context context) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (geocoder == null) {
			geocoder = new Geocoder(context.getApplicationContext());
		}
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				AMapLocation loc = new AMapLocation(location);
				try {
					List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						loc.setAddress(list.get(0));
					}
				} catch (Exception e) {
					// no address: the fix is reported without one
				}
				listener.onLocationChanged(loc);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		try {
			manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
					minTime, minDistance, l);
			listeners.put(listener, l);
		} catch (RuntimeException e) {
			// no such provider or no location permission: no fixes
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) {
			manager.removeUpdates(l);
		}
	}

	public void destory() {
		for (LocationListener l : listeners.values()) {
			manager.removeUpdates(l);
		}
		listeners.clear();
	}
}
