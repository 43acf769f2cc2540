/*
 * Loads the detail page for one route. getLineDetail checks connectivity and adds the signed-in
 * user's id to the query when there is one. It then fetches the reply through a NetworkManager
 * shared by all callers, and parserLineDetail builds a LineDetail with its comment list and
 * feature list. getInstance creates both the instance and that shared NetworkManager, so it must
 * run before getLineDetail; stopNetWorkManager closes the shared connection.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.Comments;
import com.jalrevan.android.bean.content.LineDetail;
import com.jalrevan.android.bean.content.LineDetailsFeatures;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：LineInfoDataManager  
 * 类描述：线路详情页面的数据管理类
 */
public class LineInfoDataManager {
	/**
	 * Static and shared: getInstance creates it and stopNetWorkManager closes it, so getLineDetail
	 * depends on getInstance having run first.
	 */
	private static NetworkManager networkManager;
	private static LineInfoDataManager lineInfoDataManager;
	/**
	 * Matches the -1 that AccountInfo gives when no user is signed in.
	 */
	private final static int LOGIN_NO_STATUE = -1;

	public static LineInfoDataManager getInstance(){
		if(lineInfoDataManager == null){
			lineInfoDataManager = new LineInfoDataManager();
		}
		if(networkManager == null){
			networkManager = new NetworkManager();
		}
		return lineInfoDataManager;
	}
	
	public LineDetail getLineDetail(int id) throws NetErrorException,RequestDataFailException{
		//判断网络是否正常
		boolean isOpen = NetworkManager.checkNetworkIsAvailable();
		if(!isOpen){
			throw new NetErrorException();
		}
		//获取用户的id，没有注册的用户默认为-1
		int uid = AccountInfo.getInstance().getuId();
		String url = "http://www.travel-server.example/YoungTravel/RouteDetailServlet?id="+id;
		// With signed-in user 12 and route 3 the URL is "...RouteDetailServlet?id=3&myid=12"; with
		// no user, myid is left out.
		if(uid != LOGIN_NO_STATUE){
			url = url+"&myid="+uid;
		}
		try {
			String result = networkManager.sendGet(url);
			//解析json数据
			return parserLineDetail(result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	/**
	 * 解析线路详情数据
	 * @param result
	 * @return LineDetail
	 * @throws JSONException
	 */
	private LineDetail parserLineDetail(String result) throws JSONException{
		// The reply is expected to wrap one object in a single extra character on each side, so
		// "[{"id":3}]" becomes {"id":3} before it is parsed.
		result = result.substring(1,result.length()-1);
		LineDetail lineDetail = new LineDetail();
		JSONObject lDObj = new JSONObject(result);
		lineDetail.setLineID(lDObj.optInt("id"));
		lineDetail.setType(lDObj.optInt("type"));
		lineDetail.setName(lDObj.optString("name"));
		lineDetail.setAddress(lDObj.optString("address"));
		lineDetail.setIntroduce(lDObj.optString("introduce"));
		lineDetail.setImgUrl(lDObj.optString("picture"));
		lineDetail.setRecommend(lDObj.optDouble("recommend"));
		lineDetail.setOpenTime(lDObj.optString("openTime"));
		lineDetail.setPrice(lDObj.optInt("price"));
		lineDetail.setVisitTime(lDObj.optString("visitTime"));
		lineDetail.setStoreStatus(lDObj.optInt("storeStatus"));
		lineDetail.setCommentNum(lDObj.optInt("commentNum"));
		lineDetail.setCity(lDObj.optString("city"));
		//解析评论界面的内容
		if(lDObj.optInt("commentNum") >0){
			ArrayList<Comments> commlist = new ArrayList<Comments>();
			JSONArray array = lDObj.optJSONArray("commentList");
			int length = array.length();
			for(int i=0;i<length;i++){
				JSONObject obj = array.getJSONObject(i);
				Comments comm = new Comments();
				comm.setId(obj.optInt("id"));
				comm.setCommentPersonID(obj.optInt("commentPersonID"));
				comm.setCommentPerson(obj.optString("commentPerson"));
				// commentTime is read with getString, so a comment without it throws, which
				// getLineDetail turns into RequestDataFailException.
				comm.setCommentTime(obj.getString("commentTime"));
				comm.setCommentHeadico(obj.optString("commentHeadicon"));
				comm.setCommentContent(obj.optString("commentContent"));
				commlist.add(comm);
			}
			lineDetail.setCommentList(commlist);
		}
		//解析线路下面的介绍内容（介绍listview的数据）
		JSONArray array = lDObj.optJSONArray("store");
		// The "store" array is optional. When it is missing or empty, setStoreList is never
		// called.
		if(array != null){
			int length = array.length();
			if(length>0){
				ArrayList<LineDetailsFeatures> feaList = new ArrayList<LineDetailsFeatures>();
				for(int i=0;i<length;i++){
					JSONObject obj = array.getJSONObject(i);
					LineDetailsFeatures features = new LineDetailsFeatures();
					features.setId(obj.optInt("id"));
					features.setImgUrl(obj.optString("pictureAddress"));
					features.setTitle(obj.optString("pictureName"));
					feaList.add(features);
				}
				lineDetail.setStoreList(feaList);
			}
		}
		return lineDetail;
	}
	/**
	 * 
	 * @Description: 断开网络连接
	 */
	public void stopNetWorkManager(){
		// Guarded because getInstance may not have run yet.
		if(networkManager != null){
			networkManager.closeConnect();
		}
	}

}
