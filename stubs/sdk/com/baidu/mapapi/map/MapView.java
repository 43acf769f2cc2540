/*
 * Stand-in for the Baidu Map SDK's map view: a renderer that draws nothing. It is a plain
 * FrameLayout holding one empty child view (the map surface) and the BaiduMap that records what is
 * put on the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
		addView(new View(context));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}
}
