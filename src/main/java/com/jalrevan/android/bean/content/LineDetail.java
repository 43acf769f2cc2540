/*
 * Carries everything a line detail screen shows, from descriptive text, rating and price to the
 * comment list and feature pictures. The line ID can be set but has no getter in this class. Both
 * lists start as null until their setters are called, and each getter returns the stored list
 * itself, so a caller's changes to it change this bean.
 */
package com.jalrevan.android.bean.content;

import java.util.ArrayList;

/**
 * 线路详情
 */
public class LineDetail {

	private int lineID;// 线路ID
	/**
	 * Only the four listed codes are named. The setter stores any int without checking it.
	 */
	private int type;// 类型：1博物馆，2街景，3传说故事，4美食
	private String name;// 名称
	private String address;// 地址
	private String introduce;// 介绍
	/**
	 * Relative, so a caller has to join it to a server base before downloading.
	 */
	private String imgUrl;// 图片地址(相对路径)
	/**
	 * A double, so fractional scores such as 4.5 are kept.
	 */
	private double recommend;// 推荐指数
	private String openTime;// 开放时间
	/**
	 * An int, so only whole amounts are held.
	 */
	private int price;// 价格
	private String visitTime;// 游览时间
	private int storeStatus;// 收藏状态，0未收藏
	private int commentNum;// 评论数
	private String city;// 城市
	/**
	 * Null until setCommentList is called, so readers check it before iterating.
	 */
	private ArrayList<Comments> commentList;// 评论
	private ArrayList<LineDetailsFeatures> storeList;// 线路特色图片

	public void setLineID(int lineID) {
		this.lineID = lineID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public double getRecommend() {
		return recommend;
	}

	public void setRecommend(double recommend) {
		this.recommend = recommend;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public int getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(int storeStatus) {
		this.storeStatus = storeStatus;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public ArrayList<Comments> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<Comments> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<LineDetailsFeatures> getStoreList() {
		return storeList;
	}

	public void setStoreList(ArrayList<LineDetailsFeatures> storeList) {
		this.storeList = storeList;
	}
}
