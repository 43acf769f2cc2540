/*
 * Daily recommendation holder with an image URL, line name, id, type and title, exposed through
 * plain accessors. Unlike the other content beans, it does not implement Serializable.
 */
package com.jalrevan.android.bean.content;

/**
 * 每日推荐数据类
 */
public class RecommendedDaily {

    private String imgUrl; // 推荐图片

    private String lineName; // 线路名
    private int recID; // 每日一推荐id
    /**
     * An int type with no meaning assigned in this class; it reads 0 until set.
     */
    private int lineType;
    private String recTitle; // 每日推荐title

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getRecID() {
        return recID;
    }

    public void setRecID(int recID) {
        this.recID = recID;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

}
