/*
 * Collects a visitor's new booking and turns it into request parameters with getOrderInfo. The
 * caller sets name, pho_wechat and dataTime before that call: the first two go through URLEncoder,
 * and dataTime is appended as given. Year, month and day are stored separately and are not read by
 * getOrderInfo.
 */
package com.jalrevan.android.bean.content;

import com.jalrevan.android.bean.account.AccountInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 新订单
 */
public class NewOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;// 联系人
	private String pho_wechat;// 电话或微信
	private int visitor_num;// 出行人数
	private int selectLineNum;// 选中的线路ID
	/**
	 * Appended unchanged at the end of getOrderInfo, so it has to begin with & and carry
	 * already-encoded values.
	 */
	private String dataTime;// 日期参数："&year=Y&month=M&day=D"
	private String selectLineName;// 选中的线路名称
	private int price;// 价格
	private String guideName;// 导游名字
	private int guideID;// 导游ID
	private String year;
	private String month;
	private String day;
	/**
	 * Sent unchanged as the time parameter. Only 0 and 1 are named, and any other value means the
	 * whole day.
	 */
	private int time;// 时段：0上午，1下午，其他全天

	/**
	 * 生成订单的请求参数，k=v用&连接，值做URL编码，最后接上日期参数
	 */
	public String getOrderInfo() throws UnsupportedEncodingException {
		// Example: user 5, guide 9, route 3, name "A B", phone 13, 2 visitors, price 200, time 0
		// and dataTime "&year=Y&month=M&day=D" give
		// "tId=5&guideID=9&routeID=3&name=A+B&pho_wechat=13&visitor_num=2&price=200&time=0&year=Y&month=M&day=D".
		StringBuilder sb = new StringBuilder();
		// The user ID comes from the current AccountInfo, not from a field of this bean.
		sb.append("tId=").append(AccountInfo.getInstance().getuId());
		sb.append("&guideID=").append(guideID);
		sb.append("&routeID=").append(selectLineNum);
		// URLEncoder turns spaces into + and escapes & and =. UTF-8 is always supported, but the
		// checked exception is still declared.
		sb.append("&name=").append(URLEncoder.encode(name, "utf-8"));
		sb.append("&pho_wechat=").append(URLEncoder.encode(pho_wechat, "utf-8"));
		sb.append("&visitor_num=").append(visitor_num);
		sb.append("&price=").append(price);
		sb.append("&time=").append(time);
		sb.append(dataTime);
		return sb.toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPho_wechat(String pho_wechat) {
		this.pho_wechat = pho_wechat;
	}

	public int getVisitor_num() {
		return visitor_num;
	}

	public void setVisitor_num(int visitor_num) {
		this.visitor_num = visitor_num;
	}

	public void setSelectLineNum(int selectLineNum) {
		this.selectLineNum = selectLineNum;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getSelectLineName() {
		return selectLineName;
	}

	public void setSelectLineName(String selectLineName) {
		this.selectLineName = selectLineName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public void setGuideID(int guideID) {
		this.guideID = guideID;
	}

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

	public void setTime(int time) {
		this.time = time;
	}
}
