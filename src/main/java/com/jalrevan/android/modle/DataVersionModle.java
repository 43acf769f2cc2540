/*
 * Finds which cached content sections have newer data on the server. checkDataVersion reads the
 * stored version record, fetches the server's, and sets a flag for each section whose server
 * number is higher; callers read the flags through the is... getters afterwards. Both records sit
 * in static fields shared by every caller, and a server fetch that parses overwrites the local
 * record file with the encrypted response.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.bean.DataVersion;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataVersionModle {
	private static DataVersionModle dataVersionModle;
	private static DataVersion dataVersionNew;
	private static DataVersion dataVersionOld;
	private static NetworkManager networkManager;
	private boolean guide = false;
	/**
	 * Set only when no local record could be read, meaning everything needs refreshing; the
	 * per-section flags stay false in that case.
	 */
	private boolean all = false;
	private boolean first = false;
	private boolean museum = false;
	private boolean street = false;
	private boolean food = false;
	private boolean story = false;

	public DataVersion getDataVersionNew() {
		return dataVersionNew;
	}

	public void setDataVersionNew(DataVersion dataVersionNew) {
		DataVersionModle.dataVersionNew = dataVersionNew;
	}

	public DataVersion getDataVersionOld() {
		return dataVersionOld;
	}

	public void setDataVersionOld(DataVersion dataVersionOld) {
		DataVersionModle.dataVersionOld = dataVersionOld;
	}

	private DataVersionModle() {
	}

	public boolean isAll() {
		return all;
	}

	public boolean isFirst() {
		return first;
	}

	public boolean isMuseum() {
		return museum;
	}

	public boolean isStreet() {
		return street;
	}

	public boolean isFood() {
		return food;
	}

	public boolean isStory() {
		return story;
	}

	public boolean isGuide() {
		return guide;
	}

	public static DataVersionModle getInstance() {
		if (dataVersionModle == null) {
			dataVersionModle = new DataVersionModle();
		}
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return dataVersionModle;
	}

	public void checkDataVersion() {
		// each check starts from no updates, so sections updated after an earlier check are not
		// reported again
		all = first = museum = street = food = story = guide = false;
		// The local record must be read first: getServerDataVersion overwrites the same file, so
		// reversing these calls would compare the server record with itself and report nothing
		// new.
		dataVersionOld = getLocalDataVersion();
		dataVersionNew = getServerDataVersion();
		// With a local museum of 3 and a server museum of 4, only museum becomes true; if the
		// server fetch fails, dataVersionNew is null and every flag stays false.
		if (dataVersionOld == null) {
			all = true;
		} else if (dataVersionOld != null && dataVersionNew != null) {
			if (dataVersionNew.getFirst() > dataVersionOld.getFirst())
				first = true;
			if (dataVersionNew.getMuseum() > dataVersionOld.getMuseum())
				museum = true;
			if (dataVersionNew.getStreet() > dataVersionOld.getStreet())
				street = true;
			if (dataVersionNew.getFood() > dataVersionOld.getFood())
				food = true;
			if (dataVersionNew.getStory() > dataVersionOld.getStory())
				story = true;
			if (dataVersionNew.getGuide() > dataVersionOld.getGuide())
				guide = true;
		}
	}

	private DataVersion getLocalDataVersion() {
		DataVersion dataVersion = null;
		// A missing file or unparsable content both yield null, which checkDataVersion treats as
		// "refresh all".
		if (!FileUtils.isFileExist(JalreVanConstant.DATAVERSION))
			return null;
		String dataVersionStr = FileUtils.readFileOfEncrypted(
				JalreVanConstant.DATAVERSION, "utf-8");
		try {
			dataVersion = parsingVersionData(dataVersionStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataVersion;
	}

	private DataVersion getServerDataVersion() {
		DataVersion dataVersion = null;
		String url = "http://www.service.example/YoungTravel/UpdateCacheServlet";
		try {
			String jsonStr = networkManager.sendGet(url);
			dataVersion = parsingVersionData(jsonStr);
			// Saved only when the response parsed, so a failed request keeps the previous local
			// record; any exception is printed and null is returned.
			if (dataVersion != null) {
				FileUtils.writeFileOfDelExists(JalreVanConstant.DATAVERSION,
						Cryptor.encrypt(jsonStr.getBytes()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataVersion;
	}

	private DataVersion parsingVersionData(String jsonStr) throws JSONException {
		DataVersion dataVersion = null;
		// Null or empty text gives null. Missing keys read as 0 through optInt, so a section
		// absent from the reply never counts as newer than a stored value of 0 or more.
		if (jsonStr != null && jsonStr.length() > 0) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			dataVersion = new DataVersion();
			dataVersion.setFirst(jsonObject.optInt("first"));
			dataVersion.setMuseum(jsonObject.optInt("museum"));
			dataVersion.setStreet(jsonObject.optInt("street"));
			dataVersion.setFood(jsonObject.optInt("food"));
			dataVersion.setStory(jsonObject.optInt("story"));
			dataVersion.setGuide(jsonObject.optInt("guide"));
		}
		return dataVersion;
	}
}
