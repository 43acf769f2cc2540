/*
 * Pairs the installed app's version with the one the server reports, along with package size,
 * forced-update flag, download address and change notes. compareVersion decides from these whether
 * an update exists. The local name and number have setters only.
 */
package com.jalrevan.android.bean.soft;

/**
 * 版本信息：本机安装的版本和服务器上的版本
 */
public class VersionBean {

	private String versionPhoneName;// 本机版本名
	private int versionPhoneId;// 本机版本号
	private String versionServerName;// 服务器版本名
	private int versionServerId;// 服务器版本号
	/**
	 * In KB, so 2048 is about 2 MB.
	 */
	private long apkSize;// 安装包大小(KB)
	/**
	 * Any nonzero value, such as 1 or -1, means the update is forced.
	 */
	private int isUpdate;// 非0为强制升级
	private String downloadUrl;// 下载地址
	private String updateContent;// 更新内容

	/**
	 * 服务器上是否有新版本。与设置界面的判断相同：本机版本号小于34时比较版本名，否则比较版本号
	 */
	public boolean compareVersion() {
		// Example: local number 33 returns true whenever the names differ, whatever the numbers
		// are. Local 34 against server 35 returns true, and against server 34 returns false. Below
		// 34, versionServerName has to be set, because equals is called on it.
		if (versionPhoneId < 34) {
			return !versionServerName.equals(versionPhoneName);
		}
		return versionServerId > versionPhoneId;
	}

	public void setVersionPhoneName(String versionPhoneName) {
		this.versionPhoneName = versionPhoneName;
	}

	public void setVersionPhoneId(int versionPhoneId) {
		this.versionPhoneId = versionPhoneId;
	}

	public String getVersionServerName() {
		return versionServerName;
	}

	public void setVersionServerName(String versionServerName) {
		this.versionServerName = versionServerName;
	}

	public int getVersionServerId() {
		return versionServerId;
	}

	public void setVersionServerId(int versionServerId) {
		this.versionServerId = versionServerId;
	}

	public long getApkSize() {
		return apkSize;
	}

	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}
