/*
 * Holds a guide's full profile: identity and photo, where and how long the guide has lived,
 * personal tastes and story, follow state, comment count, phone, verification flag, comments and
 * the guide's own lines. Grade, address, phone and validation can be set but have no getter in
 * this class. lineList starts as an empty list, while comList starts as null. It is Serializable,
 * so a profile can be passed as an Intent extra.
 */
package com.jalrevan.android.bean.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 导游详情
 */
public class TourDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;// 导游ID
	private int grade;// 等级
	private String imgUrl;// 头像地址
	private String name;// 名字
	/**
	 * A whole number of years, so 3 means three years.
	 */
	private int liveTime;// 居住年数
	private String livePlace;// 居住地
	private String address;// 地址
	private String hobby;// 爱好
	private String movie;// 电影
	private String book;// 书
	private String sport;// 运动
	private String major;// 专业
	private String sign;// 签名
	private String story;// 故事
	/**
	 * Only 0 has a meaning given here (not followed). The bean stores any int.
	 */
	private int status;// 关注状态，0未关注
	private int commentNum;// 评论数
	private String phone;// 电话
	private boolean validation;// 是否已认证
	private ArrayList<Comments> comList;// 评论
	private ArrayList<LineGood> lineList = new ArrayList<LineGood>();// 导游的线路，没有时为空列表

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(int liveTime) {
		this.liveTime = liveTime;
	}

	public String getLivePlace() {
		return livePlace;
	}

	public void setLivePlace(String livePlace) {
		this.livePlace = livePlace;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getMovie() {
		return movie;
	}

	public void setMovie(String movie) {
		this.movie = movie;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	/**
	 * May return null, since comList has no default value.
	 */
	public ArrayList<Comments> getComList() {
		return comList;
	}

	public void setComList(ArrayList<Comments> comList) {
		this.comList = comList;
	}

	/**
	 * Returns the stored list itself, so a caller's add or clear changes this profile.
	 */
	public ArrayList<LineGood> getLineList() {
		return lineList;
	}

	/**
	 * Replaces the default empty list. After a null is passed, getLineList returns null.
	 */
	public void setLineList(ArrayList<LineGood> lineList) {
		this.lineList = lineList;
	}
}
