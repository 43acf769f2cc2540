/*
 * Supplies the home list and the route lists. Each comes from an encrypted local file when one
 * exists and the caller is not refreshing or loading more; otherwise it comes from the server.
 * Network replies are parsed into beans, and the raw JSON is encrypted with Cryptor and written to
 * the file, which later calls read back through FileUtils.readFileOfEncrypted. getFileName names
 * route cache files by type and URL-encoded city, so the fetch and refresh paths share one file.
 * NetErrorException passes through unchanged, while other failures become
 * RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.bean.content.RecommendedDaily;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：ContentDataManager  
 * 类描述：内容数据处理
 */
public class ContentDataManager {
	
	private static ContentDataManager contentDataManager;

	private ContentDataManager(){
	}
	/**
	 * The shared instance is created on first call, with no locking.
	 */
	public static ContentDataManager getInstance(){
		if(contentDataManager == null){
			contentDataManager = new ContentDataManager();
		}
		return contentDataManager;
	}
	
	/**
	 * 
	 * @Description: 请求主页面ListView的数据
	 * @param isRefresh 是否刷新
	 * @return List<RecommendedDaily> 
	 */
	public List<RecommendedDaily> getHomeListViewData(boolean isRefresh)throws RequestDataFailException,NetErrorException{
		try{
			List<RecommendedDaily> list = null;
			//没有刷新且本地数据不为空则使用本地文件的数据
			if(!isRefresh && FileUtils.isFileExist(JalreVanConstant.HOME_LIST_FILE)){
				//获取本地数据,并解析数据
				String json =  FileUtils.readFileOfEncrypted(JalreVanConstant.HOME_LIST_FILE, "utf-8");
				// Cached text goes through the same parser as a network reply, because the file
				// holds the raw JSON array exactly as the server sent it.
				list = parserHomeData(json);
			}else{
				//有刷新且网络正常,访问网络获取数据，并把数据保存到本地
				boolean isNetWork = NetworkManager.checkNetworkIsAvailable();
				if (!isNetWork) {
					// This is thrown inside the try but passed on unchanged by the first catch, so
					// callers can tell a missing network apart from a bad reply.
					throw new NetErrorException();
				}
				NetworkManager manager = new NetworkManager();
				String result = manager.sendGet("http://www.travel-server.example/YoungTravel/FirstServlet");
				// The reply is parsed before it is saved. A reply that is not a JSON array throws
				// here, and nothing is written to the file.
				list = parserHomeData(result);
				//把数据保存到本地
				byte[] b = result.getBytes();
				//加密数据
				b = Cryptor.encrypt(b);
				// The encrypted reply is saved under HOME_LIST_FILE, so the next non-refresh call
				// reads it instead of the network.
				FileUtils.writeFileOfDelExists(JalreVanConstant.HOME_LIST_FILE, b);
			}
			return list;
		}catch(NetErrorException e){
			// Rethrown unchanged so the broader catch below does not turn it into
			// RequestDataFailException.
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	/**
	 * 解析获取的首页数据
	 * @return
	 * @throws Exception 
	 */
	private List<RecommendedDaily> parserHomeData(String json) throws Exception {
		// Stays null for a null, blank or "[]" reply, so callers get null rather than an empty
		// list in all three cases.
		List<RecommendedDaily> mylist = null;
		if(json != null && json.trim().length()>0){
			JSONArray array = new JSONArray(json);
			int length = array.length();
			if(length>0){
				mylist = new ArrayList<RecommendedDaily>();
				for(int i = 0;i<length;i++){
					JSONObject obj = array.optJSONObject(i);
					RecommendedDaily rDaily = new RecommendedDaily();
					rDaily.setRecID(obj.optInt("id"));
					rDaily.setRecTitle(obj.optString("name"));
					rDaily.setImgUrl(obj.optString("recommend_pic"));
					rDaily.setLineType(obj.optInt("type"));
					mylist.add(rDaily);
				}
			}
		}
		return mylist;
	}
	/**
	 * 
	 * @Description: 获取线路数据
	 * @param page		数据的页数
	 * @param type		类型
	 * @param pagesize	每页数据的个数
	 * @param dataMore	是否为加载更多
	 * @param city		城市名称
	 * @return ArrayList<LineInfo> 
	 */
	public ArrayList<LineInfo> getLineData(int page,int type,int pagesize,boolean dataMore,String city) throws NetErrorException,RequestDataFailException{
		//对城市名称进行转义
		city = codeStr(city);
		//根据type获取对应的文件名称
		String fileName = getFileName(type, city);
		//对应的线路界面的网络请求路径
		String url = "http://www.travel-server.example/YoungTravel/AllRouteServlet?page="+page+"&type="+type
				+"&pagesize="+pagesize+"&city="+city;
		try {
			ArrayList<LineInfo> line = null;
			//是否为加载更多，文件是否存在
			if(!dataMore && FileUtils.isFileExist(fileName)){
				//获取文件里的数据
				line = parserLineData(FileUtils.readFileOfEncrypted(fileName, "utf-8"));
			}else{
				// Reached for load-more requests, or when no cache file exists yet for this type
				// and city.
				boolean isNetWork = NetworkManager.checkNetworkIsAvailable();
				if(!isNetWork){
					throw new NetErrorException();
				}
				//获取数据
				NetworkManager manager = new NetworkManager();
				String result = manager.sendGet(url);
				line = parserLineData(result);
				//文件存储数据
				if(!dataMore && line != null && line.size()>0){
					// Only a first-load reply with at least one route is cached. Load-more pages
					// therefore never overwrite the stored first page, and an empty reply leaves
					// the old file in place.
					byte[] buffer = result.getBytes();
					//加密数据
					buffer = Cryptor.encrypt(buffer);
					FileUtils.writeFileOfDelExists(fileName, buffer);
				}
			}
			// Null when the reply was blank; an empty JSON array gives an empty list.
			return line;
		} catch (NetErrorException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	/**
	 * 解析线路列表数据
	 * @param result
	 * @return
	 */
	private ArrayList<LineInfo> parserLineData(String result) throws Exception{
		ArrayList<LineInfo> line = null;
		if(result != null && result.trim().length() >0){
			// The list is created before the array is parsed, so "[]" returns an empty list while
			// a blank reply returns null. parserHomeData, by contrast, returns null in both cases.
			line = new ArrayList<LineInfo>();
			JSONArray array = new JSONArray(result);
			int length = array.length();
			if(length >0){
				for(int i=0;i<length;i++){
					JSONObject obj = array.optJSONObject(i);
					LineInfo li = new LineInfo();
					li.setId(obj.optInt("id"));
					li.setTitle(obj.optString("name"));
					li.setIntroductionStr(obj.optString("daoYu"));
					li.setContent(obj.optString("introduce"));
					li.setImgUrl(obj.optString("headicon"));
					li.setType(obj.optInt("type"));
					line.add(li);
				}
			}
		}
		return line;
	}
	/**
	 * 
	 * @Description: 从网络刷新线路数据并保存到本地
	 * @param type
	 * @param pageSize
	 * @return ArrayList<LineInfo> 
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public ArrayList<LineInfo> refreshData(int myId,int type,int page,int pageSize,String city) throws NetErrorException,RequestDataFailException{
		//对城市名称进行转义
		city = codeStr(city);
		//对应的线路界面的网络请求路径
		String url = "http://www.travel-server.example/YoungTravel/AllRouteServlet?page="+page+"&type="+type
				+"&pagesize="+pageSize+"&city="+city;
		try {
			// No connectivity check comes before this request, and the catch below turns every
			// failure into RequestDataFailException.
			NetworkManager manager = new NetworkManager();
			String result = manager.sendGet(url);
			// The encoded city is passed on so that the cache file name matches the one
			// getLineData reads.
			return parserRefreshLineData(myId,result,type,city);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	/**
	 * 解析刷新的线路数据并写入本地文件
	 * @param result
	 * @return
	 */
	private ArrayList<LineInfo> parserRefreshLineData(int tid, String result, int type,String city) throws JSONException {
		ArrayList<LineInfo> lineFile = null;
		if(result != null && result.trim().length()>0){
			lineFile = new ArrayList<LineInfo>();
			JSONArray array = new JSONArray(result);
			int length = array.length();
			if(length>0){
				for(int i=0;i<length;i++){
					JSONObject obj = array.optJSONObject(i);
					LineInfo li = new LineInfo();
					li.setId(obj.optInt("id"));
					li.setTitle(obj.optString("name"));
					li.setIntroductionStr(obj.optString("daoYu"));
					li.setContent(obj.optString("introduce"));
					li.setImgUrl(obj.optString("headicon"));
					li.setType(obj.optInt("type"));
					lineFile.add(li);
				}
			}
			//文件存储数据
			String fileName = getFileName(type, city);
			byte[] buffer = result.getBytes();
			//加密数据
			buffer = Cryptor.encrypt(buffer);
			FileUtils.writeFileOfDelExists(fileName, buffer);
		}else{
			lineFile = null;
		}
		return lineFile;
	}
	
	/**
	 * 
	 * @Description: 根据type获取对应的文件名称
	 * @param type
	 * @param city
	 * @return String 
	 */
	private String getFileName(int type,String city){
		// Stays null for a type that matches none of the cases.
		String fileName = null;
		switch(type){
			case JalreVanConstant.ALL_LINE://全部
				// For example, city "Beijing" gives ALL_LINE_JSON + "_Beijing", so each pair of
				// type and city has its own cache file.
				fileName = JalreVanConstant.ALL_LINE_JSON+"_"+city;
				break;
			case JalreVanConstant.MUSEUM_LINE://博物馆
				fileName = JalreVanConstant.MUSEUM_LINE_JSON+"_"+city;
				break;
			case JalreVanConstant.INTERCEPTION_LINE://非遗
				fileName = JalreVanConstant.INTERCEPTION_LINE_JSON+"_"+city;
				break;
			case JalreVanConstant.STORY_LINE://故事
				fileName = JalreVanConstant.STORY_LINE_JSON+"_"+city;
				break;
			case JalreVanConstant.EAT_LINE://美食
				fileName = JalreVanConstant.EAT_LINE_JSON+"_"+city;
				break;
		}
		return fileName;
	}
	/**
	 * 
	 * @Description: 对城市名称进行转码
	 * @param str
	 * @return String 
	 */
	private String codeStr(String str){
		try {
			// Encodes as UTF-8 form text, so "New York" becomes "New+York". If encoding fails, the
			// original string is returned unchanged.
			str = URLEncoder.encode(str,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
}
