/*
 * One date offered for a visit, with year, month and day held as strings, a weekday label and a
 * time slot. Here 2 is named as the whole-day slot, while NewOrderBean treats any value other than
 * 0 or 1 as the whole day. It is Serializable for Intent extras.
 */
package com.jalrevan.android.bean.content;

import java.io.Serializable;

/**
 * 出行时间
 */
public class VisitTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private String year;
	private String month;
	private String day;
	private String weekDay;// 星期
	private int time;// 时段：0上午，1下午，2全天

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
