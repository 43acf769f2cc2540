/*
 * One line a guide can pick when applying: its ID, name and a selected flag that CityLineAdapter
 * reads to show the check mark. It is Serializable, so instances can go into an Intent or Bundle.
 */
package com.jalrevan.android.bean.applyinfo;

import java.io.Serializable;

/**
 * 申请导游时可选的线路
 */
public class ApplyLineInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lineID;// 线路ID
	private String lineName;// 线路名称
	private boolean select;// 是否选中

	public int getLineID() {
		return lineID;
	}

	public void setLineID(int lineID) {
		this.lineID = lineID;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
