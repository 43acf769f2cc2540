/*
 * Stand-in for the Baidu Map SDK's overlay: something recorded on the map (see Marker).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
