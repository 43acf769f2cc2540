/*
 * Uploads the profile fields held in a list as an encrypted POST and reads the plain-text reply as
 * a status. When the reply is a new head-image name, it points the account's head icon at that
 * name and renames the temporary head image to it. sendData returns "true", "false" or "sameName";
 * as in the other request classes, getInstance creates the shared static NetworkManager and must
 * come first.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 保存个人资料
 * 
 * 
 */
public class SaveUserInfo
{
    private static SaveUserInfo saveUserInfo = null;
    private static NetworkManager networkManager = null;
    
    private SaveUserInfo()
    {
        
    }
    
    public static SaveUserInfo getInstance()
    {
        if (saveUserInfo == null)
        {
            saveUserInfo = new SaveUserInfo();
        }
        if (networkManager == null)
        {
            networkManager = new NetworkManager();
        }
        return saveUserInfo;
    }
    
    public String sendData(ArrayList<Object> list) throws NetErrorException,
            RequestDataFailException
    {
        // Connectivity is checked before any work, so an offline device gets NetErrorException
        // instead of RequestDataFailException.
        if (!NetworkManager.checkNetworkIsAvailable())
        {
            throw new NetErrorException();
        }
        
        // A reply of "sameName" gives "sameName"; any other non-empty reply except "false" is
        // taken as the new image name and gives "true"; null, empty or "false" leave "false".
        String flag = "false";
        try
        {
            String url = "http://www.travel-service.example/YoungTravel/UpdateInfoServlet";
            String res = networkManager.sendPost(url, Cryptor.encrypt(Utils.getParameOfPost(list)));
            if (res != null && res.equals("sameName"))
            {
                flag = "sameName";
            }
            else if (res != null && !res.equals("false") && res.length() > 0)
            {
                // An exception from the rename is caught below and reported as
                // RequestDataFailException rather than "true".
                reNameHead(res);
                flag = "true";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RequestDataFailException();
        }
        return flag;
    }
    
    /**
     * 头像名字改变
     * 
     * @param res
     */
    private void reNameHead(String res)
    {
        // A reply that is not a bare file name changes neither the icon nor the file, yet sendData
        // still returns "true". Example: reply "abc" sets the icon to "images/abc.png" and renames
        // the temp file to ACCOUNT_DIR + "abc".
        if (!isPlainFileName(res))
        {
            return;
        }
        AccountInfo.getInstance().setHeadIco("images/" + res + ".png");
        FileUtils.renameFile(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP,
                JalreVanConstant.ACCOUNT_DIR + res);
    }
    
    private static boolean isPlainFileName(String name)
    {
        // Accepts only a non-empty name with no slash or backslash that is not "." or ".."; the
        // File.getName comparison confirms no path part remains, so "a/b" fails and "x" passes.
        return name != null && name.length() > 0 && !name.equals(".")
                && !name.equals("..") && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }
}
