/*
 * Plain holder pairing a city name with two int versions, old and new. No method compares them, so
 * what a difference means is left to the caller.
 */
package com.jalrevan.android.bean;

/***
 * 版本控制数据
 */

public class CityData {
    private String cityName;
    /**
     * Both versions read 0 until a setter runs.
     */
    private int oldVer;
    private int newVer;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getOldVer() {
        return oldVer;
    }

    public void setOldVer(int oldVer) {
        this.oldVer = oldVer;
    }

    public int getNewVer() {
        return newVer;
    }

    public void setNewVer(int newVer) {
        this.newVer = newVer;
    }
}
