/*
 * Stand-in for the Baidu Map SDK's marker image: nothing is drawn, so it keeps nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
