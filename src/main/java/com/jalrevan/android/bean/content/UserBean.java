/*
 * Minimal user holder with a name, an int vID and an avatar URL. It has accessors only and is not
 * Serializable.
 */
package com.jalrevan.android.bean.content;

/***
 * 用户信息
 */
public class UserBean {

    private String name;
    /**
     * Defaults to 0 when never set.
     */
    private int vID;
    private String headIco;// 头像(URL)

    public int getvID() {
        return vID;
    }

    public void setvID(int vID) {
        this.vID = vID;
    }

    public String getHeadIco() {
        return headIco;
    }

    public void setHeadIco(String headIco) {
        this.headIco = headIco;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



}
