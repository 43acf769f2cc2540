/*
 * Stand-in for the Baidu Map SDK's overlay options: describes an overlay that BaiduMap.addOverlay
 * records.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
