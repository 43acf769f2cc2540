/*
 * Serializable record for one route or goods entry: an id, name, int price, type, image and a
 * boolean flag. It has plain getters and setters and no validation.
 */
package com.jalrevan.android.bean.content;

import java.io.Serializable;

/**
 * 线路或商品基础数据
 */
public class LineGood implements Serializable{

	private static final long serialVersionUID = 1L;
	private int routeid;
	private String routename;
	/**
	 * A whole int; no unit or conversion appears in this class.
	 */
	private int price;
	/**
	 * Defaults to false; only isIcSelect and setIcSelect touch it.
	 */
	private boolean icSelect;
	private int type;
	private String lineImage;
	
	
	
	public int getRouteid() {
		return routeid;
	}
	public void setRouteid(int routeid) {
		this.routeid = routeid;
	}
	public String getRoutename() {
		return routename;
	}
	public void setRoutename(String routename) {
		this.routename = routename;
	}
	
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public boolean isIcSelect() {
		return icSelect;
	}
	public void setIcSelect(boolean icSelect) {
		this.icSelect = icSelect;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLineImage() {
		return lineImage;
	}
	public void setLineImage(String lineImage) {
		this.lineImage = lineImage;
	}
	
}
