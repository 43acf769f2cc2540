/*
 * One day of a guide's week: the date as strings, a weekday label, the slot the guide offers and
 * the slot already booked. Both slots use 0 for morning, 1 for afternoon, 2 for the whole day and
 * -1 for none.
 */
package com.jalrevan.android.bean.soft;

/**
 * 导游一周的时间
 */
public class WeekTimeBean {

	private String year;
	private String month;
	private String day;
	private String weekDay;// 星期
	private int optional;// 导游可约时段：0上午，1下午，2全天，-1无
	/**
	 * Example: optional 2 with selected 0 means the guide offers the whole day and the morning is
	 * already booked.
	 */
	private int selected;// 已被预约时段：0上午，1下午，2全天，-1无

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

	public int getOptional() {
		return optional;
	}

	public void setOptional(int optional) {
		this.optional = optional;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
