/*
 * Fetches the signed-in user's saved routes or footprint lists page by page, through one shared
 * NetworkManager. The caller's type code 7001, 7002 or 7003 picks the collection servlet with type
 * 0, or the footprint servlet with type 1 or 2. parserLineData turns the JSON array reply into
 * LineInfo beans. getInstance creates the shared connection and closeNetWorkConnect closes it.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名称：LineListDataManager  
 * 类描述：（1）网络请求个人收藏的线路列表
 * 		（2）网络请求个人的足迹-->博物馆，名胜古迹
 */
public class LineListDataManager {
	private static LineListDataManager lineListDataManager;
	private final int TYPE_COLLECTION = 7001;
	private final int TYPE_MUSEUM = 7002;
	private final int TYPE_ATTRACTION = 7003;
	/**
	 * Static and shared by every caller; getInstance creates it on first use.
	 */
	private static NetworkManager networkManager;

	private LineListDataManager(){}
	
	public static LineListDataManager getInstance(){
		if(lineListDataManager == null){
			lineListDataManager = new LineListDataManager();
		}
		if(networkManager ==null){
			networkManager = new NetworkManager();
		}
		return lineListDataManager;
	}
	public void closeNetWorkConnect(){
		if(networkManager != null){
			networkManager.closeConnect();
		}
	}
	/**
	 * 
	 * @Description: 请求用户收藏的线路列表或足迹列表
	 * @param page
	 * @param pagesize
	 * @param type
	 * @return ArrayList<LineInfo> 
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public ArrayList<LineInfo> getLineData(int page,int pagesize,int type) throws NetErrorException,RequestDataFailException{
		//判断网络是否连接
		boolean isOpen = NetworkManager.checkNetworkIsAvailable();
		if(!isOpen){
			throw new NetErrorException();
		}
		//得到对应的url
		String url = "page="+page+"&myid="+AccountInfo.getInstance().getuId()+"&pagesize="+pagesize;
		switch(type){
		case TYPE_COLLECTION:
			// Continuing that example, type 7001 yields
			// "...CollectionServlet?type=0&page=1&myid=12&pagesize=10".
			url = "http://www.travel-server.example/YoungTravel/CollectionServlet?type=0&"+url;
			break;
		case TYPE_MUSEUM:
			url = "http://www.travel-server.example/YoungTravel/FootPrintServlet?type=1&"+url;
			break;
		case TYPE_ATTRACTION:
			url = "http://www.travel-server.example/YoungTravel/FootPrintServlet?type=2&"+url;
			break;
		}
		try {
			String result = networkManager.sendGet(url);
			//解析数据
			return parserLineData(result);
		} catch (Exception e) {
			e.printStackTrace();
			// JSON and transport errors both reach the caller as RequestDataFailException; only
			// the connectivity check above raises NetErrorException.
			throw new RequestDataFailException();
		}
	}
	/**
	 * 
	 * @Description: 解析json数据
	 * @param result
	 * @return ArrayList<LineInfo> 
	 * @throws Exception
	 */
	private ArrayList<LineInfo> parserLineData(String result) throws Exception{
		ArrayList<LineInfo> line = null;
		if(result != null && result.trim().length() >0){
			// A blank reply gives null and "[]" gives an empty list. Unlike the ContentDataManager
			// parser, this one does not read "daoYu", so the introduction text stays unset.
			line = new ArrayList<LineInfo>();
			JSONArray array = new JSONArray(result);
			int length = array.length();
			if(length >0){
				for(int i=0;i<length;i++){
					JSONObject obj = array.optJSONObject(i);
					LineInfo li = new LineInfo();
					li.setId(obj.optInt("id"));
					li.setTitle(obj.optString("name"));
					li.setContent(obj.optString("introduce"));
					li.setImgUrl(obj.optString("headicon"));
					li.setType(obj.optInt("type"));
					line.add(li);
				}
			}
		}
		return line;
	}
}
