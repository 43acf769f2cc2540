/*
 * Stand-in for the Baidu Location SDK's fix: the stand-in device only knows the city (see
 * LocationClient); null when the fix carries no address.
 */
package com.baidu.location;

public class BDLocation {

	private String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
