/*
 * One guide in a guide list: ID, name, avatar address, signature, a sex flag and a verified flag.
 * Booleans default to false, so an entry whose flags were never set reads as female and
 * unverified.
 */
package com.jalrevan.android.bean.content;

/**
 * 导游列表项
 */
public class TourInfo {

	private int tId;// 导游ID
	private String tName;// 导游名字
	private String imgUrl;// 头像地址
	private String tSignature;// 签名
	private boolean sex;// 性别，true为男
	private boolean validation;// 是否已认证

	public int gettId() {
		return tId;
	}

	public void settId(int tId) {
		this.tId = tId;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String gettSignature() {
		return tSignature;
	}

	public void settSignature(String tSignature) {
		this.tSignature = tSignature;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public boolean isValidation() {
		return validation;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}
}
