/*
 * Notifies the server that a user id has logged out. getInstance hands out one shared instance,
 * and logout throws NetErrorException when offline; otherwise it reuses a lazily created static
 * NetworkManager to post the encrypted body.
 */
package com.jalrevan.android.ui.softinfo;

import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.http.NetworkManager;

public class LogoutManager {

    private static LogoutManager logoutManager = null;

    private static NetworkManager networkManager;

    private LogoutManager() {
    }

    public static LogoutManager getInstance() {

        if (logoutManager == null) {
            logoutManager = new LogoutManager();
        }

        return logoutManager;
    }

    public void logout(int tId) throws NetErrorException {

        if (!NetworkManager.checkNetworkIsAvailable()) {
            throw new NetErrorException();
        }

        if (networkManager == null) {
            networkManager = new NetworkManager();
        }

        try {
            // For tId 57 the body is the encrypted bytes of "tId=57"; send failures are only
            // printed, so callers learn only of the offline case.
            networkManager.sendPost(
                    "http://www.travelapp.example/YoungTravel/LogoutServlet",
                    Cryptor.encrypt(("tId=" + tId).getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
