/*
 * Loads one guide's profile from the server and maps the JSON object to a TourDetail, including
 * the optional comment list and route list. getTourDetail checks connectivity, builds the request,
 * and parses the body. Any parse or transport error is reported as RequestDataFailException.
 * getGuideLine reuses the same request with the logged-in user's own id and returns only the
 * routes.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.Comments;
import com.jalrevan.android.bean.content.LineGood;
import com.jalrevan.android.bean.content.TourDetail;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourInfoDataManager {
	private static TourInfoDataManager tourInfoDataManager;

	private TourInfoDataManager() {

	}

	public static TourInfoDataManager getInstance() {
		if (tourInfoDataManager == null) {
			tourInfoDataManager = new TourInfoDataManager();
		}
		return tourInfoDataManager;
	}

	/**
	 * The request uses identity=1 with the requested id. When a user is logged in, their id is
	 * added as myid. For id 5 and uId 12 the query ends "identity=1&id=5&myid=12"; with uId -1
	 * myid is left off.
	 */
	public TourDetail getTourDetail(int id) throws NetErrorException,
			RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		String url = "http://www.travel-server.example/YoungTravel/MyServlet?identity=1&id="
				+ id;
		int userid = AccountInfo.getInstance().getuId();
		if (userid != -1) {
			url = url + "&myid=" + userid;
		}
		try {
			// Unlike the other managers, this one creates a fresh NetworkManager on every call
			// instead of keeping a shared one.
			NetworkManager networkManager = new NetworkManager();
			String json = networkManager.sendGet(url);
			TourDetail tourDetail = parsingData(json);
			if (tourDetail == null) {
				throw new RequestDataFailException();
			}
			return tourDetail;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	public ArrayList<LineGood> getGuideLine() throws NetErrorException,
			RequestDataFailException {
		// This treats the logged-in account's own uId as the guide id, so it returns the routes of
		// the current user's guide profile.
		TourDetail tourDetail = getTourDetail(AccountInfo.getInstance()
				.getuId());
		return tourDetail.getLineList();
	}

	private TourDetail parsingData(String json) throws JSONException {
		if (json == null) {
			return null;
		}
		TourDetail tourDetail = new TourDetail();
		JSONObject obj = new JSONObject(json);
		tourDetail.setId(obj.optInt("uId"));
		tourDetail.setGrade(obj.optInt("grade"));
		tourDetail.setImgUrl(obj.optString("headicon"));
		tourDetail.setName(obj.optString("username"));
		tourDetail.setLiveTime(obj.optInt("liveTime"));
		tourDetail.setLivePlace(obj.optString("address"));
		tourDetail.setAddress(obj.optString("address"));
		tourDetail.setHobby(obj.optString("hobby"));
		tourDetail.setMovie(obj.optString("movie"));
		tourDetail.setBook(obj.optString("book"));
		tourDetail.setSport(obj.optString("sport"));
		tourDetail.setMajor(obj.optString("major"));
		tourDetail.setSign(obj.optString("sign"));
		tourDetail.setStory(obj.optString("story"));
		tourDetail.setStatus(obj.optInt("status"));
		tourDetail.setCommentNum(obj.optInt("commentNum"));
		tourDetail.setPhone(obj.optString("phone"));
		// A missing validation key reads as 0, so an absent value counts as validated.
		tourDetail.setValidation(obj.optInt("validation") == 0);
		// Comments are parsed only when commentNum is positive; otherwise the comment list is
		// never set.
		if (obj.optInt("commentNum") > 0) {
			ArrayList<Comments> comlist = new ArrayList<Comments>();
			JSONArray comments = obj.optJSONArray("commentList");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject obj1 = comments.optJSONObject(i);
				Comments comm = new Comments();
				comm.setCommentPersonID(obj1.optInt("commentPersonID"));
				comm.setCommentHeadico(obj1.optString("pHeadicon"));
				comm.setCommentPerson(obj1.optString("person"));
				comm.setCommentTime(obj1.optString("time"));
				// Content uses getString rather than optString, so a comment without "content"
				// throws JSONException and the whole detail request fails.
				comm.setCommentContent(obj1.getString("content"));
				comlist.add(comm);
			}
			tourDetail.setComList(comlist);
		}
		// Without a routeList the detail is returned early and the line list is never set.
		JSONArray lines = obj.optJSONArray("routeList");
		if (lines == null) {
			return tourDetail;
		}
		ArrayList<LineGood> linelist = new ArrayList<LineGood>();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject obj2 = lines.optJSONObject(i);
			LineGood li = new LineGood();
			li.setRouteid(obj2.optInt("routeid"));
			li.setRoutename(obj2.optString("routename"));
			li.setPrice(obj2.optInt("price"));
			li.setLineImage(obj2.optString("image"));
			li.setType(obj2.optInt("type"));
			linelist.add(li);
		}
		tourDetail.setLineList(linelist);
		return tourDetail;
	}
}
