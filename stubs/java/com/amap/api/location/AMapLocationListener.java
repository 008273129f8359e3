/*
 * Stand-in for AMap location SDK 1.x (com.amap.api.location, not served): the listener the app
 * implements. Only the members the app calls.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
