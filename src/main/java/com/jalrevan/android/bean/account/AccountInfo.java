/*
 * Keeps the signed-in user's account and profile as one shared mutable object, reached through
 * getInstance() and discarded by logout(). Callers read and write its fields through the
 * accessors. writeInDatabase() then turns the current state into a key-value map and replaces that
 * user's row through UserInfoManager, deleting before it inserts. getJSONStr() builds a separate
 * JSON view of the profile that also carries two push ids read from SharedPreferencesTool. A uId
 * of -1 stands for no user and makes the database methods skip their work.
 */
package com.jalrevan.android.bean.account;

import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.tool.SharedPreferencesTool;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户基础数据类
 */

public class AccountInfo {

    // 账户信息
    private int uId = -1;// 用户ID
    private String account = "";// 用户账号
    private String uPWd;// 密码
    private String headIco;// 用户头像url
    private String uName = "";// 用户昵称

    /**
     * Points are kept as text starting at "0"; data() stores them as field4 when non-empty.
     */
    private String integral = "0";// 积分
    private String regiTime;// 注册时间

    // 个人信息
    private String sex = "男";// 性别
    private int liveTime = 0;// 生活时间/年
    private String livePlace = "上海 上海";// 居住地
    private String birthPlace = "上海 上海";// 出生地
    private String job = "";// 职业
    private String hobby = "";// 兴趣
    private String movie = "";// 电影
    private String book = "";// 书籍
    private String sport = "";// 体育
    private String signature = "";// 签名
    private String phoneNum = "";// 手机号
    private String weChatNum = "";// 微信号
    private String mystory = "";// 故事


    /**
     * Appears in getJSONStr output but is never put into the map from data(), so it is not written
     * to the local table.
     */
    private String userKey;//登录用的key

    private String loginType;//登录方式

    private String qqwxHead;//头像url

    // 数据库使用
    private int museumNum = 0;// 旅游博物馆数量
    private int attractionsNum = 0;// 旅游景点数量

    /**
     * Starts true, so a fresh instance, or one rebuilt after logout(), reports isTour() as true
     * until setTour(false) is called.
     */
    private boolean isTour = true;// 是否游客登录
    /**
     * Written to field20 only when non-empty; getJSONStr leaves it out.
     */
    private String token = "";// 用户token ，为融云使用

    /**
     * Only a flag with a getter and setter; no method in this class reads it.
     */
    private boolean connectRongIM = false;

    /**
     * Public, static and mutable. data() appends it to the decimal text of uId to build the
     * field17 bytes, so changing it changes every check value written afterwards.
     */
    public static String encryption = "YOUR_ENCRYPTION_SALT";



    /**----------------------------------------------------------单例模式将对象保存   start-------------------------------------------------------------------*/

    private static AccountInfo accountInfo;

    /**
     * Private, so the only instance comes from getInstance().
     */
    private AccountInfo() {
    }

    /**
     * Drops the shared instance without touching the database. The next getInstance() builds a
     * fresh object with every default restored, such as uId -1 and isTour true.
     */
    public static void logout() {
        if (accountInfo != null) {
            accountInfo = null;
        }
    }

    /**
     * Creates the shared instance lazily on the first call or after logout(), and returns that
     * same object on later calls.
     */
    public static AccountInfo getInstance() {
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getuPWd() {
        return uPWd;
    }

    public void setuPWd(String uPWd) {
        this.uPWd = uPWd;
    }

    public String getHeadIco() {
        return headIco;
    }

    public void setHeadIco(String headIco) {
        this.headIco = headIco;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getRegiTime() {
        return regiTime;
    }

    public void setRegiTime(String regiTime) {
        this.regiTime = regiTime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }

    public String getBirthPlace() {
        return birthPlace;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getWeChatNum() {
        return weChatNum;
    }

    public void setWeChatNum(String weChatNum) {
        this.weChatNum = weChatNum;
    }

    public String getMystory() {
        return mystory;
    }

    public void setMystory(String mystory) {
        this.mystory = mystory;
    }

    public int getMuseumNum() {
        return museumNum;
    }

    public void setMuseumNum(int museumNum) {
        this.museumNum = museumNum;
    }

    public int getAttractionsNum() {
        return attractionsNum;
    }

    public void setAttractionsNum(int attractionsNum) {
        this.attractionsNum = attractionsNum;
    }

    public boolean isTour() {
        return isTour;
    }

    public void setTour(boolean tour) {
        isTour = tour;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getQqwxHead() {
        return qqwxHead;
    }

    public void setQqwxHead(String qqwxHead) {
        this.qqwxHead = qqwxHead;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isConnectRongIM() {
        return connectRongIM;
    }

    public void setConnectRongIM(boolean connectRongIM) {
        this.connectRongIM = connectRongIM;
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

    /**
     * --------------------------------------------------------- 数据库相关 -----------------------------------------------------------------------
     */

    public void writeInDatabase() {
        // Removes any stored row for uId before inserting, so repeated saves replace the user's
        // row instead of adding another. With uId -1 the delete is skipped and insert receives the
        // empty map that data() returns.
        deleteUserData();
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        userInfoManager.insert(uId, data());
    }

    /**
     * Maps the account to the column keys field0 to field23 that UserInfoManager.insert receives.
     */
    private HashMap<String, Object> data() {
        HashMap<String, Object> data = new HashMap<>();

        // A uId of -1 means no signed-in user, so nothing is mapped.
        if (getuId() == -1) return data;

        data.put("field0", getuId());// 用户ID
        // Each string is added only when it is non-null and non-empty. An unset value therefore
        // leaves its key out of the map instead of storing null or an empty string.
        if (getAccount() != null && !getAccount().equals(""))
            data.put("field1", getAccount());// 用户账号
        if (getHeadIco() != null && !getHeadIco().equals(""))
            data.put("field2", getHeadIco());// 用户头像url
        if (getuName() != null && !getuName().equals(""))
            data.put("field3", getuName());// 用户昵称
        if (getIntegral() != null && !getIntegral().equals(""))
            data.put("field4", getIntegral());// 积分
        if (getRegiTime() != null && !getRegiTime().equals(""))
            data.put("field5", getRegiTime());// 注册时间
        if (getSex() != null && !getSex().equals(""))
            data.put("field6", getSex());// 性别
        // Int values have no empty state, so they are always stored, 0 included.
        data.put("field7", getLiveTime());// 生活时间/年
        if (getLivePlace() != null && !getLivePlace().equals(""))
            data.put("field8", getLivePlace());// 居住地
        if (getBirthPlace() != null && !getBirthPlace().equals(""))
            data.put("field9", getBirthPlace());// 出生地
        if (getJob() != null && !getJob().equals(""))
            data.put("field10", getJob());// 职业
        if (getHobby() != null && !getHobby().equals(""))
            data.put("field11", getHobby());// 兴趣

        // Keys field21 to field23 sit among the lower numbers in this block. A HashMap keeps no
        // order, so where they are placed has no effect.
        if (getMovie() != null && !getMovie().equals(""))
            data.put("field21", getMovie());// 电影
        if (getBook() != null && !getBook().equals(""))
            data.put("field22", getBook());// 书籍
        if (getSport() != null && !getSport().equals(""))
            data.put("field23", getSport());// 体育

        if (getSignature() != null && !getSignature().equals(""))
            data.put("field12", getSignature());// 签名
        if (getPhoneNum() != null && !getPhoneNum().equals(""))
            data.put("field13", getPhoneNum());// 手机号
        if (getWeChatNum() != null && !getWeChatNum().equals(""))
            data.put("field14", getWeChatNum());// 微信号
        if (getMystory() != null && !getMystory().equals(""))
            data.put("field15", getMystory());// 故事
        if (getToken() != null && !getToken().equals(""))
            data.put("field20", getToken());// token

        data.put("field18", getMuseumNum());// 旅游博物馆数量
        data.put("field19", getAttractionsNum());// 旅游景点数量

        // The boolean is stored as an int: true gives 1 and false gives 0.
        data.put("field16", isTour() ? 1 : 0);
        // For uId 42, the bytes are those of "42" followed by encryption, encoded by
        // String.getBytes() with the platform default charset.
        byte[] check = (getuId() + encryption).getBytes();
        data.put("field17", check);
        return data;
    }

    /**
     * Does nothing when uId is -1; otherwise it deletes the row stored under that id.
     */
    public void deleteUserData() {
        if (getuId() == -1) return;
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        userInfoManager.delete(getuId());
    }

    /**
     * Builds a JSON string of the profile plus two stored push ids. account, headIco, integral,
     * regiTime, token and uPWd are left out.
     */
    public String getJSONStr(){
        JSONObject obj=new JSONObject();
        try {
            obj.put("uId",uId);

            obj.put("uName",uName);
            obj.put("sex",sex);
            obj.put("liveTime",liveTime);
            obj.put("livePlace",livePlace);
            obj.put("birthPlace",birthPlace);
            obj.put("job",job);
            obj.put("hobby",hobby);
            obj.put("movie",movie);
            obj.put("book",book);
            obj.put("sport",sport);
            obj.put("signature",signature);
            obj.put("phoneNum",phoneNum);
            obj.put("weChatNum",weChatNum);
            obj.put("mystory",mystory);
            // org.json put removes the key when the value is null, so userKey, loginType and
            // qqwxHead are absent from the output until they are set.
            obj.put("userKey",userKey);
            obj.put("loginType",loginType);
            obj.put("qqwxHead",qqwxHead);

            // Both values come from SharedPreferencesTool with "" as the default, so a missing
            // stored id yields an empty string rather than a missing key.
            obj.put("userID", SharedPreferencesTool.getString("baiduPush_userId",""));
            obj.put("channelID", SharedPreferencesTool.getString("baiduPush_channelId",""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
