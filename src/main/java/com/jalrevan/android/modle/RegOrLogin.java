/*
 * Sends the AccountInfo singleton, serialized by getJSONStr, to the other-login endpoint and
 * overwrites its fields with the profile the server returns. The flow mirrors LoginManager: a
 * network check, an encrypted POST, parsing into the singleton, and a background logout of a
 * previously logged-in user with a different id. checkData returns true only when the reply
 * carries a user id other than -1, and in that case the account is written to the database.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.ui.softinfo.LogoutManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 登录或注册入口
 * @数据流向 AccountInfo   --- 客户端
 * 			 AccountInfo   --- web端
 */
public class RegOrLogin {
	
	/**
	 * Created once by getInstance and shared by every call; this class has no method that closes
	 * it.
	 */
	private static NetworkManager networkManager;
	private static RegOrLogin regOrLogin;
	
	private RegOrLogin(){
		
	}
	
	public static RegOrLogin getInstance(){
		if(regOrLogin==null){
			regOrLogin=new RegOrLogin();
		}
		if(networkManager==null){
			networkManager=new NetworkManager();
		}
		return regOrLogin;
	}
	
	/**
	 * 发送AccountInfo的基本参数，服务器返回用户信息
	 * @return        true表示成功获取并保存了用户信息
	 */
	public boolean checkData()throws NetErrorException, RequestDataFailException{
		// A missing network is reported as NetErrorException before any request; any later failure
		// becomes RequestDataFailException.
		if(!NetworkManager.checkNetworkIsAvailable())throw new NetErrorException();
		boolean isCreateNew=false;
		AccountInfo accountInfo=AccountInfo.getInstance();
		String url="http://www.service.example/YoungTravel/OtherLoginServlet";
		try{
			// The body is whatever the singleton holds at this moment, so the caller's data has to
			// be on AccountInfo.getInstance() before the call.
			String jsonStr=networkManager.sendPost(url, Cryptor.encrypt(accountInfo.getJSONStr().getBytes()));
			AccountInfo accountData=parsingData(jsonStr);
			if(accountData!=null&&accountData.getuId()!=-1){
				isCreateNew=true;
				accountData.writeInDatabase();
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return isCreateNew;
	}
	
	private AccountInfo parsingData(String jsonStr) throws JSONException{
		AccountInfo accountInfo=null;
		// A reply under 5 characters after trimming gives null, and checkData then returns false.
		if(jsonStr!=null&&jsonStr.trim().length()>=5){
			accountInfo=AccountInfo.getInstance();
			JSONObject jsonObject=new JSONObject(jsonStr);
			int uId=jsonObject.getInt("uId");
			//登录被拒时当前账号保持不变
			if(uId==-1){
				return null;
			}
			//检查上次登录者账号是否与本次一致
			if(accountInfo.getuId()!=-1&&uId!=accountInfo.getuId()){
				//告诉服务器下线上次登录者
				logoutNotifyServlet(accountInfo.getuId());
			}
			
			// Absent optional fields default to empty strings, 0, or false for isTour.
			accountInfo.setuId(uId);
			accountInfo.setAccount(jsonObject.optString("account"));
			accountInfo.setHeadIco(jsonObject.optString("headIco"));
			accountInfo.setuName(jsonObject.optString("uName"));
			accountInfo.setIntegral(jsonObject.optString("integral"));
			accountInfo.setRegiTime(jsonObject.optString("regiTime"));
			accountInfo.setSex(jsonObject.optString("sex"));
			accountInfo.setLiveTime(jsonObject.optInt("liveTime"));
			accountInfo.setLivePlace(jsonObject.optString("livePlace"));
			accountInfo.setBirthPlace(jsonObject.optString("birthPlace"));
			accountInfo.setJob(jsonObject.optString("job"));
			accountInfo.setHobby(jsonObject.optString("hobby"));
			accountInfo.setMovie(jsonObject.optString("movie"));
			accountInfo.setBook(jsonObject.optString("book"));
			accountInfo.setSport(jsonObject.optString("sport"));
			accountInfo.setSignature(jsonObject.optString("signature"));
			accountInfo.setPhoneNum(jsonObject.optString("phoneNum"));
			accountInfo.setWeChatNum(jsonObject.optString("weChatNum"));
			accountInfo.setMystory(jsonObject.optString("mystory"));
			accountInfo.setMuseumNum(jsonObject.optInt("museumNum"));
			accountInfo.setAttractionsNum(jsonObject.optInt("attractionsNum"));
			accountInfo.setTour(jsonObject.optBoolean("isTour",false));
			accountInfo.setToken(jsonObject.optString("token"));
		}
		return accountInfo;
	}
	
	
	/**
	 * 通知servlet强制下线上次用户
	 * @param lastId
	 */
	private void logoutNotifyServlet(final int lastId){
		// Fire-and-forget: the outcome of the logout does not affect what checkData returns.
		new Thread(){
			public void run() {
				try {
					LogoutManager.getInstance().logout(lastId);
				} catch (NetErrorException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
	}
}
