/*
 * Singleton that loads the routes offered in a city and submits a guide application to the server.
 * Both request methods first run checkInfo, which throws NetErrorException when the network is
 * unavailable and lazily creates the shared static NetworkManager. Any later failure is rethrown
 * as RequestDataFailException. A submission serializes the applicant's fields to JSON, adds the
 * two ID-card images processed by BitmapUtils, and packs and encrypts them with Cryptor. It then
 * POSTs the bytes and returns the server's "o" status.
 */
package com.jalrevan.android.dataManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrevan.android.bean.applyinfo.ApplyInfo;
import com.jalrevan.android.bean.applyinfo.ApplyLineInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.BitmapUtils;
import com.jalrevan.android.tool.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyGuideManager {

	private static ApplyGuideManager applyGuideManager;
	/**
	 * Static and null until the first checkInfo call, then shared by all requests.
	 */
	private static NetworkManager networkManager;

	private ApplyGuideManager() {
		
	}
	public static ApplyGuideManager getInstance() {
		if (applyGuideManager == null) {
			applyGuideManager = new ApplyGuideManager();
		}
		return applyGuideManager;
	}
	/**
	 * 根据城市获取导游对应的路线
	 * @param city
	 * @return
	 * @throws NetErrorException
	 * @throws UnsupportedEncodingException
	 * @throws RequestDataFailException
	 */
	public ArrayList<ApplyLineInfo> getLinesByCity(String city) throws NetErrorException, UnsupportedEncodingException, RequestDataFailException {
		checkInfo();
		// The city is URL-encoded as UTF-8, and only page 1 with pageSize 200 is requested.
		String url = "http://travel.example/YoungTravel/GetRouteListByCity?"
				+ "city=" + URLEncoder.encode(city, "utf-8")
				+ "&page=1&pageSize=200";
		ArrayList<ApplyLineInfo> arrayList = null;
		try {
			String json = networkManager.sendGet(url);
			arrayList = parseCityLine(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return arrayList;
	}
	
	/**
	 * Returns null for a null body or when "o" is -1. A missing "o" reads as 0 and counts as
	 * success. Each element of "a" becomes an entry with its id and name.
	 */
	private ArrayList<ApplyLineInfo> parseCityLine(String str) throws JSONException {
		ArrayList<ApplyLineInfo> arrayList = null;
		if (str != null) {
			JSONObject object = new JSONObject(str);
			if (object.optInt("o") != -1) {
				JSONArray jsonArray = object.optJSONArray("a");
				arrayList = new ArrayList<ApplyLineInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.optJSONObject(i);
					ApplyLineInfo applyLineInfo = new ApplyLineInfo();
					applyLineInfo.setLineID(jObject.optInt("id"));
					applyLineInfo.setLineName(jObject.optString("name"));
					arrayList.add(applyLineInfo);
				}
			}
		}
		return arrayList;
	}
	/**
	 * 发送导游信息
	 * @param applyInfo
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public int sendApplyInfo(ApplyInfo applyInfo) throws NetErrorException, RequestDataFailException {
		// Must precede the request, since networkManager is only created here.
		checkInfo();
		int status = -1;
		try {
			String json = networkManager.sendPost("http://travel.example/YoungTravel/BecomeGuideServlet", getEncryptData(applyInfo));
			status = parseData(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return status;
	}
	private void checkInfo() throws NetErrorException {
		// Checked before the manager is created, so nothing is allocated when there is no network.
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
	}
	/**
	 * Yields -1 for a null or empty body, otherwise the "o" value, or 0 if "o" is absent.
	 */
	private int parseData(String str) throws JSONException {
		int status = -1;
		if (str != null && str.length() > 0) {
			JSONObject object = new JSONObject(str);
			status = object.optInt("o");
		}
		return status;
	}
	/**
	 * 对申请的信息进行压缩和加密
	 * @param applyInfo
	 * @return
	 * @throws JSONException
	 */
	private byte[] getEncryptData(ApplyInfo applyInfo) throws JSONException {
		// The list order, JSON text and then the two processed images, is the order in which
		// Utils.getParameOfPost receives the parts before the whole is encrypted.
		ArrayList<Object> lists = new ArrayList<Object>();
		lists.add(getJsonStr(applyInfo));
		lists.add(BitmapUtils.createDrawableOfSampleSize(applyInfo.getIdCard1(), 1080, 1920));
	    lists.add(BitmapUtils.createDrawableOfSampleSize(applyInfo.getIdCard2(), 1080, 1920));
		byte[] datas = Cryptor.encrypt(Utils.getParameOfPost(lists));
		return datas;
	}
	/**
	 * 把ApplyInfo实体转化为json
	 * @param applyInfo
	 * @return
	 * @throws JSONException
	 */
	private String getJsonStr(ApplyInfo applyInfo) throws JSONException {
		// Eight applicant fields go into one flat JSON object under these keys, and toString gives
		// the compact text that is packed into the POST.
		JSONObject jObject = new JSONObject();
		jObject.put("tId", applyInfo.gettId());
		jObject.put("name",applyInfo.getName());
		jObject.put("sex", applyInfo.getSex());
		jObject.put("phone",applyInfo.getPhone());
		jObject.put("city",applyInfo.getCity());
		jObject.put("job",applyInfo.getJob());
		jObject.put("ali", applyInfo.getAli());
		jObject.put("route", applyInfo.getRoute());
		return jObject.toString();
	}
	
	private Bitmap createBitmap(String realPath) {
        if (realPath == null) {  
            return null;  
        }  

        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inSampleSize = 1;  
        options.inJustDecodeBounds = false;  
        options.inPurgeable = true;  
        options.inInputShareable = true;  
        options.inDither = false;  
        options.inPurgeable = true;  

        Bitmap bitmap = null;  
        FileInputStream fs = null;  
        try {  

            fs = new FileInputStream(realPath);  

            if (fs != null) {  
                bitmap = BitmapFactory.decodeFileDescriptor(  
                        fs.getFD(), null, options);  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            if (fs != null) {  
                try {  
                    fs.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return bitmap;  
	}
}
