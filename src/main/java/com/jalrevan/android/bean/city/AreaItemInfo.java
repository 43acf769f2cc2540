/*
 * Holds one area name, used for either a province or a city.
 */
package com.jalrevan.android.bean.city;

/**
 * 地区(省或城市)
 */
public class AreaItemInfo {

	private String areaName;// 地区名称

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
