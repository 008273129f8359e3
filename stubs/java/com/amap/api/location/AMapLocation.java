/*
 * Stand-in for AMap location SDK 1.x (com.amap.api.location, not served): a Location with the
 * province, city and district that Android's Geocoder gives for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province, city, district;

	public AMapLocation(Location l) {
		super(l);
	}

	void setAddress(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
