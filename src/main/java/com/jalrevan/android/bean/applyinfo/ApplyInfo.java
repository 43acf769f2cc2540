/*
 * Holds a guide's application form, with String items left null when they are not filled in. The
 * route carries the chosen line IDs joined by commas, and the two ID card entries are local file
 * paths. sex has a getter but no setter in this class.
 */
package com.jalrevan.android.bean.applyinfo;

/**
 * 导游申请信息，未填的项为null
 */
public class ApplyInfo {

	/**
	 * An int, so an unset user ID reads as 0, not null.
	 */
	private int tId;// 用户ID
	private String name;// 姓名
	private String sex;// 性别(表单中没有这一项)
	private String phone;// 电话
	private String city;// 城市
	private String job;// 职业
	private String ali;// 支付宝账号
	private String route;// 选择的线路ID，逗号分隔
	private String idCard1;// 身份证照片1(本地路径)
	private String idCard2;// 身份证照片2(本地路径)

	public int gettId() {
		return tId;
	}

	public void settId(int tId) {
		this.tId = tId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getAli() {
		return ali;
	}

	public void setAli(String ali) {
		this.ali = ali;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getIdCard1() {
		return idCard1;
	}

	public void setIdCard1(String idCard1) {
		this.idCard1 = idCard1;
	}

	public String getIdCard2() {
		return idCard2;
	}

	public void setIdCard2(String idCard2) {
		this.idCard2 = idCard2;
	}
}
