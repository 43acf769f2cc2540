/*
 * Stand-in for the Baidu Map SDK's marker image: keeps the drawable resource id; nothing is drawn.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
