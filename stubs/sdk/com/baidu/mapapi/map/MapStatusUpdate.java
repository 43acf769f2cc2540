/*
 * Stand-in for the Baidu Map SDK's status update: a new centre, or a zoom change relative to the
 * current level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private LatLng target;
	private float zoomBy;

	MapStatusUpdate(LatLng target, float zoomBy) {
		this.target = target;
		this.zoomBy = zoomBy;
	}

	MapStatus apply(MapStatus status) {
		return new MapStatus(target != null ? target : status.target, status.zoom + zoomBy);
	}
}
