/*
 * Serializable order record that carries route, guide, group-lead and visitor details together
 * with a type, status, price and refund flag. Every member is a plain field with a getter and
 * setter. Nothing here checks or converts values, so any meaning of the int codes and date strings
 * rests with whoever fills the object.
 */
package com.jalrevan.android.bean.content;

import java.io.Serializable;

/***
 * 旅游定制保存信息（订单，游客姓名，电话及其他信息）
 */
public class OrderVisitorBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps the serialized form readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID=1L;
    /**
     * lineID, tourID and visitorID default to 0, so an id that was never set reads as 0.
     */
    private int lineID;
    private int tourID;
    /**
     * An int code whose values are not interpreted anywhere in this class.
     */
    private int type;//订单类型
    private String orderNum;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String visitTime;//日期
    private String tourTel;//导游电话
    private String personName;//成团人
    private String personTel;//成团人电话
    /**
     * Like type, an int code with no mapping here; a fresh object reports 0.
     */
    private int status;//订单状态
    private String lineImg;
    private String lineName;
    private String tourName;
    /**
     * A whole int with no unit conversion here.
     */
    private int price;//价格
    private int visitorID;//游客ID
    private String visitorName;//游客名称

    public String getOrderNum() {
        return orderNum;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public String getLineName() {
        return lineName;
    }
    public void setLineName(String lineName) {
        this.lineName = lineName;
    }
    public String getPersonName() {
        return personName;
    }
    public void setPersonName(String personName) {
        this.personName = personName;
    }
    public String getVisitTime() {
        return visitTime;
    }
    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
    public String getTourTel() {
        return tourTel;
    }
    public void setTourTel(String tourTel) {
        this.tourTel = tourTel;
    }
    public int getLineID() {
        return lineID;
    }
    public void setLineID(int lineID) {
        this.lineID = lineID;
    }
    public int getTourID() {
        return tourID;
    }
    public void setTourID(int tourID) {
        this.tourID = tourID;
    }
    public String getTourName() {
        return tourName;
    }
    public void setTourName(String tourName) {
        this.tourName = tourName;
    }
    public String getLineImg() {
        return lineImg;
    }
    public void setLineImg(String lineImg) {
        this.lineImg = lineImg;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public int getVisitorID() {
        return visitorID;
    }
    public void setVisitorID(int visitorID) {
        this.visitorID = visitorID;
    }
    public String getPersonTel() {
        return personTel;
    }
    public void setPersonTel(String personTel) {
        this.personTel = personTel;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getVisitorName() {
        return visitorName;
    }
    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Declared after the methods but serialized like any other field; defaults to false until
     * setMoneyBack runs.
     */
    private boolean moneyBack;

    public boolean isMoneyBack() {
        return moneyBack;
    }

    public void setMoneyBack(boolean moneyBack) {
        this.moneyBack = moneyBack;
    }
}
