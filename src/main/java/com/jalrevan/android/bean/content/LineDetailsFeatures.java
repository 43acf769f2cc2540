/*
 * One feature picture of a line: a relative image path with its title. The id can be set but has
 * no getter here. It is Serializable, so a list of them can be passed as an Intent extra.
 */
package com.jalrevan.android.bean.content;

import java.io.Serializable;

/**
 * 线路特色(图片和名称)
 */
public class LineDetailsFeatures implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String imgUrl;// 图片地址(相对路径)
	private String title;// 图片名称

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
