/*
 * Extends UserBean with a visitor's profile text: where the visitor lives and was born, job,
 * tastes and a self-introduction. Every field here is a String and starts as null, so an unfilled
 * item reads as null, not as an empty string. birthPlace can be set but has no getter in this
 * class.
 */
package com.jalrevan.android.bean.content;

/**
 * 游客详细信息(vID、name、headIco在UserBean中)
 */
public class VisitorBean extends UserBean {

	private String livePlace;// 居住地
	private String birthPlace;// 出生地
	private String job;// 职业
	private String hobby;// 爱好
	private String movie;// 电影
	private String book;// 书
	private String sport;// 运动
	/**
	 * Free text like the other fields. Nothing here limits its length or content.
	 */
	private String introduction;// 自我介绍

	public String getLivePlace() {
		return livePlace;
	}

	public void setLivePlace(String livePlace) {
		this.livePlace = livePlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
