/*
 * Pairs a line type's numeric ID with its name, so a type code can be shown as text.
 */
package com.jalrevan.android.bean.content;

/**
 * 线路类别
 */
public class TripLineType {

	private int lineTypeID;// 线路类型
	private String lineName;// 类型名称

	public int getLineTypeID() {
		return lineTypeID;
	}

	public void setLineTypeID(int lineTypeID) {
		this.lineTypeID = lineTypeID;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
}
