/*
 * A city name with a selected flag. CityListAdapter shows a check mark for each city whose flag is
 * true.
 */
package com.jalrevan.android.bean.content;

/**
 * 城市
 */
public class CityPosition {

	private String name;// 城市名
	private boolean select;// 是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
