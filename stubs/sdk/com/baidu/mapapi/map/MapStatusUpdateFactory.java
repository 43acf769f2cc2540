/*
 * Stand-in for the Baidu Map SDK's status update factory (see MapStatusUpdate).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, 0f);
	}

	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, amount);
	}
}
