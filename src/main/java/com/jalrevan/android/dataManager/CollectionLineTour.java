/*
 * Sends the signed-in user's request to add or remove a favourite route or trip, and reports
 * whether the server accepted it. Each of the four static methods reads the current user id from
 * AccountInfo and returns "login" with no network work when that id is -1. Otherwise it checks
 * connectivity, encrypts a "userid|type|id" string with Cryptor and posts it to the add or delete
 * servlet. The JSON reply's "flag" boolean comes back as the text "true" or "false", and every
 * failure after the connectivity check reaches the caller as RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import org.json.JSONObject;

/**
 * 类名称：CollectionLineTour  
 * 类描述：网络请求收藏线路或旅游行程数据
 */
public class CollectionLineTour {
	/**
	 * All four methods share this field and overwrite it on every call, so it only holds the id
	 * read by the most recent call.
	 */
	private static int userid;
	/**
	 * This type code goes in the middle field of the posted string. 0 marks a route and TOUR_TYPE
	 * 1 marks a trip, which is the only thing that tells the two apart on the same servlet.
	 */
	private static int LINE_TYPE =0;
	private static int TOUR_TYPE =1;
	/**
	 * 
	 * @Description: 收藏线路的请求数据  
	 * @param id  线路的id
	 * @return String 请求结果，未登录时为"login"
	 */
	public static String collectionLine(int id) throws NetErrorException,RequestDataFailException{
		// AccountInfo gives -1 when no user is signed in.
		userid = AccountInfo.getInstance().getuId();
		if(userid != -1){
			// The check sits outside the try block, so a missing connection reaches the caller as
			// NetErrorException instead of being turned into RequestDataFailException.
			if (!NetworkManager.checkNetworkIsAvailable()) {
				throw new NetErrorException();
			}
			try{
				//	(userid |type(收藏线路/行程,0,1) |id )
				String content = userid+"|"+LINE_TYPE+"|"+id;
				// For user 12 saving route 5 the plain text is "12|0|5". Only the encrypted bytes
				// are sent as the POST body.
				byte[] params = Cryptor.encrypt(content.getBytes());
				NetworkManager manager = new NetworkManager();
				String result = manager.sendPost("http://www.travel-server.example/YoungTravel/AddCollectionServlet", params);
				// A null or blank reply counts as failure. The exception thrown here is caught
				// below and replaced with a fresh RequestDataFailException.
				if(result == null || result.trim().length() <=0){
					throw new RequestDataFailException();
				}
				JSONObject obj = new JSONObject(result);
				// optBoolean gives false when "flag" is missing or not a boolean, so a reply of {}
				// reports "false" rather than failing.
				boolean flag = obj.optBoolean("flag");
				return String.valueOf(flag);
			}catch(Exception e){
				e.printStackTrace();
				throw new RequestDataFailException();
			}
		}else{
			// Callers must compare the result against this string to prompt sign-in; no request is
			// made in this case.
			return "login";
		}
	}
	/**
	 * 
	 * @Description: 删除线路收藏
	 * @param id
	 * @return String 请求结果，未登录时为"login"
	 */
	public static String deleteCollectionLine(int id) throws NetErrorException,RequestDataFailException{
		userid = AccountInfo.getInstance().getuId();
		if(userid != -1){
			if (!NetworkManager.checkNetworkIsAvailable()) {
				throw new NetErrorException();
			}
			try{
				//	（userid |type(收藏线路/行程,0,1) |id ）
				String content = userid+"|"+LINE_TYPE+"|"+id;
				byte[] params = Cryptor.encrypt(content.getBytes());
				NetworkManager manager = new NetworkManager();
				String result = manager.sendPost("http://www.travel-server.example/YoungTravel/DeleteCollectionServlet", params);
				if(result != null && result.trim().length() >0){
					JSONObject obj = new JSONObject(result);
					boolean flag = obj.optBoolean("flag");
					return String.valueOf(flag);
				}
				else{
					throw new RequestDataFailException();
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new RequestDataFailException();
			}
		}else{
			return "login";
		}
	}
	/**
	 * 
	 * @Description: 收藏个人旅游行程数据
	 * @param id
	 * @return String 请求结果，未登录时为"login"
	 */
	public static String collectionTour(int id) throws Exception{
		// Same flow as collectionLine but using TOUR_TYPE, so user 12 saving trip 5 sends "12|1|5"
		// to the add servlet.
		userid = AccountInfo.getInstance().getuId();
		if(userid != -1){
			if (!NetworkManager.checkNetworkIsAvailable()) {
				throw new NetErrorException();
			}
			try{
				//	(userid |type(收藏线路/行程,0,1) |id )
				String content = userid+"|"+TOUR_TYPE+"|"+id;
				byte[] params = Cryptor.encrypt(content.getBytes());
				NetworkManager manager = new NetworkManager();
				String result = manager.sendPost("http://www.travel-server.example/YoungTravel/AddCollectionServlet", params);
				if(result != null && result.trim().length() >0){
					JSONObject obj = new JSONObject(result);
					boolean flag = obj.optBoolean("flag");
					return String.valueOf(flag);
				}else{
					throw new RequestDataFailException();
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new RequestDataFailException();
			}
		}else{
			return "login";
		}
	}
	/**
	 * 
	 * @Description: 删除个人旅游行程收藏
	 * @param id
	 * @return String 请求结果，未登录时为"login"
	 */
	public static String deleteCollectionTour(int id) throws Exception{
		// Mirrors deleteCollectionLine with TOUR_TYPE; the delete servlet tells a route from a
		// trip only by the middle field.
		userid = AccountInfo.getInstance().getuId();
		if(userid != -1){
			if (!NetworkManager.checkNetworkIsAvailable()) {
				throw new NetErrorException();
			}
			try{
				//	（userid |type(收藏线路/行程,0,1) |id ）
				String content = userid+"|"+TOUR_TYPE+"|"+id;
				byte[] params = Cryptor.encrypt(content.getBytes());
				NetworkManager manager = new NetworkManager();
				String result = manager.sendPost("http://www.travel-server.example/YoungTravel/DeleteCollectionServlet", params);
				if(result != null && result.trim().length() >0){
					JSONObject obj = new JSONObject(result);
					boolean flag = obj.optBoolean("flag");
					return String.valueOf(flag);
				}
				else{
					throw new RequestDataFailException();
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new RequestDataFailException();
			}
		}else{
			return "login";
		}
	}

}
