/*
 * Stand-in for the Baidu Map SDK's map: draws nothing, records the overlays (markers) put on it
 * and the map status (centre and zoom level) that updates leave it in.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, 12f);

	BaiduMap() {
	}

	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** 地图上的覆盖物 */
	public List<Overlay> getOverlays() {
		return overlays;
	}
}
