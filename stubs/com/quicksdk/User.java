// Stand-in for QuickSDK's user module: signs in a channel account and reports role data.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Signs in the account given by setAccount; without one it makes one up on the first login and
 * keeps it for the life of the process.
 */
public class User {

    private static User instance;

    private String uid;
    private String token;
    private UserInfo current;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Sets the channel account that the next login hands back (for a test or the app's start).
     */
    public void setAccount(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public void login(Activity activity) {
        Sdk sdk = Sdk.getInstance();
        if (sdk.loginNotifier == null) {
            return;
        }
        if (!sdk.initialized) {
            sdk.loginNotifier.onFailed("sdk not initialized", "");
            return;
        }
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            token = UUID.randomUUID().toString().replace("-", "");
        }
        current = new UserInfo(uid, token);
        sdk.loginNotifier.onSuccess(current);
    }

    public void logout(Activity activity) {
        current = null;
        if (Sdk.getInstance().logoutNotifier != null) {
            Sdk.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i(Sdk.TAG, "setGameRoleInfo isCreate=" + isCreate + " " + roleInfo
                + " uid=" + (current == null ? null : current.getUID()));
    }
}
