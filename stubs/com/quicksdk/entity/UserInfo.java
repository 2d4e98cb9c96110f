// Stand-in for QuickSDK's signed-in channel user.
package com.quicksdk.entity;

/**
 * Channel user id and session token handed back by User.login.
 */
public class UserInfo {

    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
