/*
 * Asks a messaging servlet to send a verification code for an account, posting the account and an
 * integer type encrypted, and reports success when the JSON reply's "o" is 0. As elsewhere,
 * getInstance creates the shared static NetworkManager and must be called before sendCode.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import org.json.JSONObject;

/**
 * 发送短信验证码
 * 
 * 
 */
public class SendMessageCode
{
    private static SendMessageCode sendMessageCode = null;
    private static NetworkManager networkManager = null;
    
    private SendMessageCode()
    {
        
    }
    
    public static SendMessageCode getInstance()
    {
        if (sendMessageCode == null)
        {
            sendMessageCode = new SendMessageCode();
        }
        if (networkManager == null)
        {
            networkManager = new NetworkManager();
        }
        return sendMessageCode;
    }
    
    public boolean sendCode(String account, int type)
            throws NetErrorException, RequestDataFailException
    {
        if (!NetworkManager.checkNetworkIsAvailable())
        {
            throw new NetErrorException();
        }
        boolean flag = false;
        String url = "http://www.travel-service.example/YoungTravel/SendMessageServlet";
        // The type is sent as decimal text, and the account is inserted exactly as given.
        String data = "account=" + account + "&type=" + type;
        try
        {
            String response = networkManager.sendPost(url,
                    Cryptor.encrypt(data.getBytes()));
            // A null reply returns false, and an empty reply makes the JSONObject constructor
            // throw, which becomes RequestDataFailException. A reply without "o" makes optInt
            // return 0, which counts as success.
            if (response != null)
            {
                JSONObject jsonObject = new JSONObject(response);
                int o = jsonObject.optInt("o");
                if (o == 0)
                {
                    flag = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RequestDataFailException();
        }
        return flag;
    }
}
