/*
 * Names the user database and its table, and maps each profile attribute to a generic column from
 * field0 to field23. It also declares the insert, delete, update and select operations.
 * UserInfoHelper builds the table from these names and UserInfoManager implements the operations.
 */
package com.jalrevan.android.dbinterface;

import java.util.HashMap;

/**
 * Implementing it also inherits the constants, which is how UserInfoManager refers to USER_INFO_DB
 * unqualified.
 */
public interface UserInfo {

	//用户信息的数据库名
	public final static String USER_INFO_DB = "user_info_data_2";
	
	//用户信息各个字段
	//用户ID
	public final static String USER_ID = "field0";
	//用户账户名
	public final static String USER_ACCOUNT = "field1";
	//用户头像
	public final static String USER_HEADICO = "field2";
	//用户昵称
	public final static String USER_NAME = "field3";
	//用户积分
	public final static String USER_INTEGRAL = "field4";
	//用户注册时间
	public final static String USER_TRG_TIME = "field5";
	//用户性别
	public final static String USER_SEX = "field6";
	//居住时长（市）
	public final static String LIVE_TIME = "field7";
	//居住地点（县级）
	public final static String PLACE_OF_LIVE = "field8";
	//出生地
	public final static String PLACE_OF_BIRTH = "field9";
	//职业
	public final static String PROFESSIONAL = "field10";
	//兴趣爱好
	public final static String HOBBY = "field11";
	//人生格言
	public final static String LIFE_MOTTO = "field12";
	//电话号码
	public final static String PHONE_NUM = "field13";
	//微信号
	public final static String WECHAT_NUM = "field14";
	//我的故事
	public final static String MY_STORY = "field15";
	//用户身份
	public final static String USER_IDENTITY = "field16";
	
	//登陆校验字段
	public final static String CHECK_ID = "field17";
	
	//博物馆评价数
	public final static String MUSEUM_NUM = "field18";
	
	//景区评价数
	public final static String ATTRACTIONS_NUM = "field19";
	//融云客服的token
	public final static String RONGIM_TOKEN = "field20";
	/**
	 * Movie, book and sport columns come last in the table, so select reads them at positions 21
	 * to 23.
	 */
	public final static String MOVIE = "field21";
	public final static String BOOK = "field22";
	public final static String SPORT = "field23";
		
	//添加用户到数据库
	public void insert(int user_id,HashMap<String,Object> hashMap);
	
	//从数据库删除各用户的信息
	public void delete(int user_id);
	
	//更新数据库中用户信息
	public void update(int user_id,String user_info);
	
	//查询数据库
	public boolean select();
}
