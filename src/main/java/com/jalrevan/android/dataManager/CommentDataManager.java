/*
 * Fetches one page of comments for an item by GET and turns the JSON array reply into Comments
 * beans. getInstance lazily creates a single shared instance. getComments checks connectivity,
 * builds the query URL and passes the raw reply to parsingData, turning every parsing or transport
 * error into RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.content.Comments;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：CommentDataManager  
 * 类描述：网络请求评论数据
 */
public class CommentDataManager {
	private static CommentDataManager commentDataManager;
	private CommentDataManager(){}
	
	/**
	 * The instance is created on first call with no locking, and all callers then share it.
	 */
	public static CommentDataManager getInstance(){
		if(commentDataManager == null){
			commentDataManager = new CommentDataManager();
		}
		return commentDataManager;
	}
	/**
	 * 
	 * @Description: 获取线路评论列表信息
	 * @param id			线路的id
	 * @param type			类型
	 * @param page			请求数据的页数
	 * @param pagesize		每页的数据个数
	 * @return ArrayList<Comments> 
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public ArrayList<Comments> getComments(int id,int type,int page,int pagesize) throws NetErrorException,RequestDataFailException{
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		// For example, id 3, page 2, pagesize 10 and type 0 give
		// "...CommentServlet?id=3&page=2&pagesize=10&type=0".
		String url = "http://www.travel-server.example/YoungTravel/CommentServlet?id="+id+"&page="+page
				+"&pagesize="+pagesize+"&type="+type;
		try {
			NetworkManager manager = new NetworkManager();
			String result = manager.sendGet(url);
			ArrayList<Comments> commList = parsingData(result);
			// parsingData returns null only for a null reply. An empty JSON array gives an empty
			// list, which is returned normally.
			if(commList == null){
				throw new RequestDataFailException();
			}
			return commList;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}
	/**
	 * 
	 * @Description: 对json评论数据进行解析处理
	 * @param result
	 * @return ArrayList<Comments> 
	 * @throws JSONException
	 */
	private ArrayList<Comments> parsingData(String result) throws JSONException{
		ArrayList<Comments> comlist = null;
		if(result == null){
			return null;
		}
		comlist = new ArrayList<Comments>();
		// The reply must parse as a JSON array; otherwise JSONException is thrown, and getComments
		// turns it into RequestDataFailException.
		JSONArray comments = new JSONArray(result);
		for(int i=0;i<comments.length();i++){
			JSONObject obj = comments.optJSONObject(i);
			Comments comm = new Comments();
			comm.setId(obj.optInt("id"));
			comm.setCommentPersonID(obj.optInt("commentPersonID"));
			comm.setCommentHeadico(obj.optString("headicon"));
			comm.setCommentPerson(obj.optString("username"));
			comm.setCommentTime(obj.optString("commenttime"));
			// Unlike the other fields, content is read with getString. An entry without "content"
			// therefore throws, and the whole page fails instead of showing a blank comment.
			comm.setCommentContent(obj.getString("content"));
			comlist.add(comm);
		}
		return comlist;
	}

}
