/*
 * Registers an account by posting the account, password, verification code and the stored push
 * channel and user IDs, encrypted, to a registration servlet, and returns the integer "o" field of
 * the JSON reply. One lazily created instance shares a static NetworkManager, and getInstance must
 * run before register because it is what creates that manager.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.SharedPreferencesTool;

import org.json.JSONObject;

/**
 * 注册
 * 
 * 
 */
public class RegisterUser
{
    private static RegisterUser registerUser = null;
    private static NetworkManager networkManager = null;
    
    private RegisterUser()
    {
        
    }
    
    /**
     * Each of the two statics is created only when it is null, so repeated calls return the same
     * instance and the same manager.
     */
    public static RegisterUser getInstance()
    {
        if (registerUser == null)
        {
            registerUser = new RegisterUser();
        }
        if (networkManager == null)
        {
            networkManager = new NetworkManager();
        }
        return registerUser;
    }
    
    public int register(String account, String password, String code)
            throws NetErrorException, RequestDataFailException
    {
        int flag = 0;
        String url = "http://www.travel-service.example/YoungTravel/RegistServlet?";
        // Push IDs fall back to empty strings when they are not stored, so the request still
        // carries the channelID and userID keys, just with empty values.
        String userID = SharedPreferencesTool.getString(
                "baiduPush_userId", "");
        String channelID = SharedPreferencesTool.getString(
                "baiduPush_channelId", "");
        String data = "account=" + account + "&password=" + password
                + "&code=" + code + "&channelID=" + channelID + "&userID="
                + userID;
        try
        {
            String response = networkManager.sendPost(url,
                    Cryptor.encrypt(data.getBytes()));
            // A null or empty reply leaves flag at 0, and optInt also gives 0 when "o" is missing
            // or not a number.
            if (response != null && response.length() > 0)
            {
                JSONObject jsonObject = new JSONObject(response);
                flag = jsonObject.optInt("o");
            }
        }
        catch (Exception e)
        {
            // Any failure in encrypting, posting or parsing, such as a reply that is not JSON,
            // reaches the caller as RequestDataFailException.
            e.printStackTrace();
            throw new RequestDataFailException();
        }
        return flag;
    }
}
