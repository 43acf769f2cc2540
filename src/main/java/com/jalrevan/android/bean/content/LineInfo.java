/*
 * Holds one row of a line list. The lead text can be set but has no getter in this class, so
 * readers only see the ID, title, content, image path and type.
 */
package com.jalrevan.android.bean.content;

/**
 * 线路列表项
 */
public class LineInfo {

	private int id;// 线路ID
	private String title;// 线路名称
	private String content;// 线路介绍
	/**
	 * Relative, so it has to be joined to a server base before loading.
	 */
	private String imgUrl;// 图片地址(相对路径)
	private String introductionStr;// 导语
	private int type;// 线路类型

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIntroductionStr(String introductionStr) {
		this.introductionStr = introductionStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
