/*
 * Opens the SQLite file named by UserInfo.USER_INFO_DB and creates its one table, which has the
 * same name, with columns field0 to field23 for user profile rows.
 */
package com.jalrevan.android.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrevan.android.dbinterface.UserInfo;

public class UserInfoHelper extends SQLiteOpenHelper {
		/**
		 * Raising this makes onUpgrade run on an existing file the next time it is opened.
		 */
		private static final int DB_VERSION = 2;
		public UserInfoHelper(Context context){
			super(context, UserInfo.USER_INFO_DB, null, DB_VERSION);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
		 // Column order fixes the positions select reads, e.g. 0 is the id and 17 the check blob,
		 // so reordering columns shifts those reads.
		 db.execSQL("CREATE TABLE IF NOT EXISTS "+UserInfo.USER_INFO_DB+" ("+
					UserInfo.USER_ID+" integer primary key,"+
					UserInfo.USER_ACCOUNT+" text,"+
					UserInfo.USER_HEADICO+" text,"+
					UserInfo.USER_NAME+" text,"+
					UserInfo.USER_INTEGRAL+" text,"+
					UserInfo.USER_TRG_TIME+" text,"+
					UserInfo.USER_SEX+" text,"+
					UserInfo.LIVE_TIME+" integer,"+
					UserInfo.PLACE_OF_LIVE+" text,"+
					UserInfo.PLACE_OF_BIRTH+" text,"+
					UserInfo.PROFESSIONAL+" text,"+
					UserInfo.HOBBY+" text,"+
					UserInfo.LIFE_MOTTO+" text,"+
					UserInfo.PHONE_NUM+" text,"+
					UserInfo.WECHAT_NUM+" text,"+
					UserInfo.MY_STORY+" text,"+
					UserInfo.USER_IDENTITY+" integer,"+
					UserInfo.CHECK_ID+" Blob,"+
					UserInfo.MUSEUM_NUM+" integer,"+
					UserInfo.ATTRACTIONS_NUM+" integer,"+
					UserInfo.RONGIM_TOKEN+" text,"+
					UserInfo.MOVIE+" text,"+
					UserInfo.BOOK+" text,"+
					UserInfo.SPORT+" text )");
		        
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF NOT EXISTS means an upgrade leaves an existing table and its columns unchanged;
			// only a missing table gets created.
			onCreate(db);
		}
	  
}
