/*
 * Stand-in for the Baidu Map SDK's marker options: position of a Marker (the icon is not drawn, so not kept).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Marker(position);
	}
}
