/*
 * Loads pages of guides for a city, either from a local encrypted cache file or from the server.
 * The cache file is chosen by the stored data version. getTourList prefers the cache file named by
 * the old data version and saves fresh downloads under the new version. refreshTourList always
 * downloads but still rewrites the cache. getMoreTour downloads further pages without touching the
 * cache. All three share parseJSON, which maps the JSON array to TourInfo objects.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.DataVersion;
import com.jalrevan.android.bean.content.TourInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourListDataManager {

	/**
	 * These are reloaded from DataVersionModle at the start of getTourList and refreshTourList, so
	 * their values always come from the latest call to either method.
	 */
	private static DataVersion dataVersionOld = null;
	private static DataVersion dataVersionNew = null;

	public static ArrayList<TourInfo> getTourList(int courentPage,
			int pageSize, String city) throws NetErrorException,
			RequestDataFailException {
		ArrayList<TourInfo> list;
		initVersionData();
		try {
			// The encoded city is used both in the query and in the cache file name. For example,
			// "New York" becomes "New+York" in both places.
			city = URLEncoder.encode(city, "utf-8");
			String url = "http://www.travel-server.example/YoungTravel/GuideServlet?page=" + courentPage
					+ "&pagesize=" + pageSize + "&city=" + city;
			// The cache is used only when an old version is known and its file exists. The file
			// name is TOUR_JSON plus the encoded city plus that version's guide value. Page and
			// pageSize are not part of the name.
			if ((dataVersionOld != null)
					&& (FileUtils.isFileExist(JalreVanConstant.TOUR_JSON + city
							+ dataVersionOld.getGuide()))) {
				String str = FileUtils.readFileOfEncrypted(
						JalreVanConstant.TOUR_JSON + city
								+ dataVersionOld.getGuide(), "utf-8");
				list = parseJSON(str);
			} else {
				if (!NetworkManager.checkNetworkIsAvailable())
					throw new NetErrorException();
				NetworkManager networkManager = new NetworkManager();
				String json = networkManager.sendGet(url);
				list = parseJSON(json);
				if (list != null) {
					// The raw response is encrypted and written under the new version's guide
					// value. The write happens only when parsing produced a list and a new version
					// exists, so a failed download leaves any earlier file in place.
					byte[] byt = json.getBytes();
					byt = Cryptor.encrypt(byt);
					if (dataVersionNew != null) {
						FileUtils.writeFileOfDelExists(
								JalreVanConstant.TOUR_JSON + city
										+ dataVersionNew.getGuide(), byt);
					}
				}
			}
			return list;
		} catch (NetErrorException e) {
			// Rethrown as is, because the connectivity check is inside the try block and the
			// general catch below would otherwise turn it into RequestDataFailException.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	public static ArrayList<TourInfo> refreshTourList(int courentPage,
			int pageSize, String city) throws NetErrorException,
			RequestDataFailException {
		ArrayList<TourInfo> list;
		initVersionData();
		try {
			city = URLEncoder.encode(city, "utf-8");
			String url = "http://www.travel-server.example/YoungTravel/GuideServlet?page=" + courentPage
					+ "&pagesize=" + pageSize + "&city=" + city;
			// No cache lookup happens here, so a refresh needs a network connection even when a
			// cached file exists.
			if (!NetworkManager.checkNetworkIsAvailable())
				throw new NetErrorException();
			NetworkManager networkManager = new NetworkManager();
			String json = networkManager.sendGet(url);
			list = parseJSON(json);
			if (list != null) {
				byte[] byt = json.getBytes();
				byt = Cryptor.encrypt(byt);
				if (dataVersionNew != null) {
					FileUtils.writeFileOfDelExists(JalreVanConstant.TOUR_JSON + city
							+ dataVersionNew.getGuide(), byt);
				}
			}
			return list;
		} catch (NetErrorException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	public static ArrayList<TourInfo> getMoreTour(int courentPage, int pageSize,
			String city) throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable())
			throw new NetErrorException();
		String url = "http://www.travel-server.example/YoungTravel/GuideServlet?page=" + courentPage
				+ "&pagesize=" + pageSize;
		try {
			// Later pages are fetched and parsed only. They are never written to the cache, and
			// the version data is not reloaded.
			url = url + "&city=" + URLEncoder.encode(city, "utf-8");
			NetworkManager networkManager = new NetworkManager();
			String json = networkManager.sendGet(url);
			return parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	// 解析
	private static ArrayList<TourInfo> parseJSON(String json)
			throws JSONException {
		ArrayList<TourInfo> list = null;
		// A null body gives a null list. Callers pass that null on, except getTourList and
		// refreshTourList, which skip the cache write in that case.
		if (json == null)
			return list;
		list = new ArrayList<TourInfo>();
		JSONArray arr = new JSONArray(json);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			TourInfo tour = new TourInfo();
			tour.settId(obj.optInt("id"));
			tour.settName(obj.optString("name"));
			tour.setImgUrl(obj.optString("headicon"));
			tour.settSignature(obj.optString("sign"));
			tour.setSex(obj.optBoolean("sex"));
			// A missing sex value reads as false, and a missing validation value reads as 0, which
			// counts as validated.
			tour.setValidation(obj.optInt("validation") == 0 ? true : false);
			list.add(tour);
		}
		return list;
	}

	private static void initVersionData() {
		DataVersionModle dataVersionModle = DataVersionModle.getInstance();
		dataVersionOld = dataVersionModle.getDataVersionOld();
		dataVersionNew = dataVersionModle.getDataVersionNew();
	}
}
