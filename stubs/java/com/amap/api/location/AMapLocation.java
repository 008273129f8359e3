/*
 * Stand-in for AMap location SDK 1.x (com.amap.api.location, not served): a Location with the
 * country, province, city and district that Android's Geocoder gives for it, and its address line
 * as the extra "desc".
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	private String country, province, city, district;

	public AMapLocation(Location l) {
		super(l);
	}

	void setAddress(Address a) {
		country = a.getCountryName();
		province = a.getAdminArea();
		city = a.getLocality();
		district = a.getSubLocality();
		Bundle extras = new Bundle();
		extras.putString("desc", a.getAddressLine(0));
		setExtras(extras);
	}

	public String getCountry() {
		return country;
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
