/*
 * Keeps one manager over UserInfoHelper to write, clear and read the stored user row. insert
 * builds a placeholder INSERT from a map and delete empties the table. select reads the first row
 * and checks its field17 blob against the id plus AccountInfo.encryption; on a match it copies the
 * columns into the AccountInfo singleton and calls startRongIM. insert and delete close the helper
 * and select closes its database, so each call reopens it.
 */
package com.jalrevan.android.db.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.db.helper.UserInfoHelper;
import com.jalrevan.android.dbinterface.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

public class UserInfoManager implements UserInfo{

	private static UserInfoManager userInfoManager;
	private UserInfoHelper userHelper = null;
	
	private UserInfoManager(){
		if(userHelper == null){
			userHelper = new UserInfoHelper(MyApplication.getInstance());
		}
	}
	
	/**
	 * Built on the first call and returned on every later one.
	 */
	public static UserInfoManager getInstance(){
		if(userInfoManager == null)
			userInfoManager = new UserInfoManager();
		return userInfoManager;
	}
	
	@Override
	public void update(int user_id,String user_info) {
		
	}

	@Override
	public void delete(int user_id) {
		// There is no WHERE clause, so every row is removed.
		String sqlStr = "delete from " +
				UserInfo.USER_INFO_DB;
		userHelper.getWritableDatabase().execSQL(sqlStr);
		userHelper.close();
	}

	@Override
	public void insert(int user_id,HashMap<String,Object> hashMap) {
		String sqlStr = "insert into "+UserInfo.USER_INFO_DB+" (";
		String key="";    // 放字段名字
		String value=""; // 放对应的值
		StringBuffer sbKey =new StringBuffer(key);
		StringBuffer sbValue= new StringBuffer(value);
		if(hashMap.keySet().size()>0){
			Set<String> keySetStr = hashMap.keySet();
			for (String string : keySetStr) {
				sbKey.append(string+",");
				sbValue.append("?,");
			}
		}
		// An empty map leaves both buffers empty and substring(0, -1) throws, so callers must pass
		// at least one entry. Example: keys field0 and field1 give "insert into user_info_data_2
		// (field0,field1) values (?,?)".
		key= sbKey.toString().substring(0,sbKey.length()-1);
		value=sbValue.toString().substring(0, sbValue.length()-1);
		sqlStr+=key+") values ("+value+")";
		System.out.println(sqlStr);
		
		Object[] bindArgs=new Object[hashMap.size()];
		Set<String> keySetStr = hashMap.keySet();
		int i=0;
		// Iterates the same unchanged key set as the column loop, so each value lines up with its
		// column's ? placeholder.
		for (String string : keySetStr) {
			bindArgs[i]=hashMap.get(string);
			i++;
		}
		userHelper.getWritableDatabase().execSQL(sqlStr,bindArgs);
		userHelper.close();
		
	}

	@Override
	public boolean select() {
		String sqlStr = "select * from "+USER_INFO_DB;
		boolean isExistAccount=false;
		SQLiteDatabase sQLiteDatabase= userHelper.getReadableDatabase();
		Cursor cursor = sQLiteDatabase.rawQuery(sqlStr, null);
		if(cursor!=null&&cursor.getCount()>=1){
			isExistAccount = true;
			cursor.moveToFirst();
			int userid = cursor.getInt(0);
			if( userid != -1){
				try {
					String userinfo =new String(cursor.getBlob(17),"utf-8");
					// The profile is copied only when the blob equals the id followed by
					// AccountInfo.encryption, e.g. id 42 needs "42" plus that suffix.
					if(userinfo.equals(userid+AccountInfo.encryption)){
						System.out.println(userid);
						AccountInfo accountInfo = AccountInfo.getInstance();    // 获取AccountInfo单例;
						accountInfo.setuId(userid);
						accountInfo.setAccount(cursor.getString(1));
						accountInfo.setHeadIco(cursor.getString(2));
						accountInfo.setuName(cursor.getString(3));
						accountInfo.setIntegral(cursor.getString(4));
						accountInfo.setRegiTime(cursor.getString(5));
						accountInfo.setSex(cursor.getString(6));
						accountInfo.setLiveTime(cursor.getInt(7));
						accountInfo.setLivePlace(cursor.getString(8));
						accountInfo.setBirthPlace(cursor.getString(9));
						accountInfo.setJob(cursor.getString(10));
						accountInfo.setHobby(cursor.getString(11));
						accountInfo.setSignature(cursor.getString(12));
						accountInfo.setPhoneNum(cursor.getString(13));
						accountInfo.setWeChatNum(cursor.getString(14));
						accountInfo.setMystory(cursor.getString(15));
						// A column 16 value of 1 sets tour to true; any other value gives false.
						accountInfo.setTour(cursor.getInt(16)==1?true:false);
						accountInfo.setMuseumNum(cursor.getInt(18));
						accountInfo.setAttractionsNum(cursor.getInt(19));
						accountInfo.setToken(cursor.getString(20));
						accountInfo.setMovie(cursor.getString(21));
						accountInfo.setBook(cursor.getString(22));
						accountInfo.setSport(cursor.getString(23));
						
						MyApplication.getInstance().startRongIM();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		sQLiteDatabase.close();
		// True whenever the table has any row, even if the check failed or the id was -1.
		return isExistAccount;
	}

	

}
