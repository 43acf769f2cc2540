/*
 * Compares the installed app's version with the server's latest. The version name and code are
 * read from the package manager, and the server's version data is fetched with a GET; both are
 * combined into a VersionBean. The server's version name and id are also saved in shared
 * preferences. The static NetworkManager is created by getInstance, can be closed and cleared by
 * stopNetWork, and is recreated on demand by getVersionInfo.
 */
package com.jalrevan.android.modle;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrevan.android.bean.soft.VersionBean;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.SharedPreferencesTool;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSoft
{
    /**
     * Shared by every caller; it stays null after stopNetWork until getInstance or getVersionInfo
     * creates a new one.
     */
    private static NetworkManager networkManager = null;
    private static UpdateSoft updateSoft = null;
    
    private UpdateSoft()
    {
        
    }
    
    public static UpdateSoft getInstance()
    {
        if (updateSoft == null)
        {
            updateSoft = new UpdateSoft();
        }
        if (networkManager == null)
        {
            networkManager = new NetworkManager();
        }
        return updateSoft;
    }
    
    /**
     * 停止联网
     */
    public void stopNetWork()
    {
        // The null check makes repeated calls harmless, and clearing the field makes the next
        // request build a fresh manager instead of reusing the closed one.
        if (networkManager != null)
        {
            networkManager.closeConnect();
            networkManager = null;
        }
    }
    
    /**
     * 获取版本名称
     * 
     * @return
     */
    public String getVersion()
    {
        try
        {
            PackageManager manager = MyApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication
                    .getInstance().getPackageName(), 0);
            String version = info.versionName;
            return version;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure the name is null, while getVersionId falls back to 0.
            return null;
        }
    }
    
    /**
     * 获取版本id
     * 
     * @return
     */
    public int getVersionId()
    {
        int versionCode = 0;
        try
        {
            PackageManager manager = MyApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApplication
                    .getInstance().getPackageName(), 0);
            // versionCode keeps its starting value of 0 if the package lookup throws.
            versionCode = info.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * 获取版本信息
     * 
     * @return
     * @throws NetErrorException
     * @throws RequestDataFailException
     */
    public VersionBean getVersionInfo() throws NetErrorException,
            RequestDataFailException
    {
        if (!NetworkManager.checkNetworkIsAvailable())
        {
            throw new NetErrorException();
        }
        try
        {
            String url = "http://www.travel-service.example/YoungTravel/UpdateVersionServlet";
            // stopNetWork drops the manager; a later check gets a new one
            if (networkManager == null)
            {
                networkManager = new NetworkManager();
            }
            // The raw reply goes straight to parsingJSON; a null or non-JSON reply makes parsing
            // throw, and that ends up as RequestDataFailException.
            String jsonStr = networkManager.sendGet(url);
            return parsingJSON(jsonStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RequestDataFailException();
        }
    }
    
    /**
     * 版本信息解析
     * 
     * @param jsonStr
     * @return
     * @throws JSONException
     */
    private VersionBean parsingJSON(String jsonStr) throws JSONException
    {
        VersionBean version = new VersionBean();
        JSONObject obj = new JSONObject(jsonStr);
        // Phone-side fields come from the local package and server-side fields from the reply.
        version.setVersionPhoneName(getVersion());
        version.setVersionServerName(obj.optString("versionServerName"));
        // The name is saved as soon as it is read. If a later field fails, for example when
        // isUpdate is missing, the name and id are already stored, but no bean is returned.
        SharedPreferencesTool.putString("jalrevan_version", version.getVersionServerName());
        version.setVersionPhoneId(getVersionId());
        // The server's version id is read from the key "id", with 0 if it is absent.
        version.setVersionServerId(obj.optInt("id"));
        SharedPreferencesTool.putInt("jalrevan_versionid", version.getVersionServerId());
        version.setApkSize(obj.optLong("apkSize"));
        // isUpdate is the only field read with getInt, so it is required; the opt reads default to
        // "" or 0.
        version.setIsUpdate(obj.getInt("isUpdate"));
        version.setDownloadUrl(obj.optString("downloadUrl"));
        version.setUpdateContent(obj.optString("updateContent"));
        return version;
    }
}
