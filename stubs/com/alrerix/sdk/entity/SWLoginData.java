// Stand-in for the SW SDK's login result.
package com.alrerix.sdk.entity;

/**
 * Signed-in SW account: user id and session token.
 */
public class SWLoginData {

    private final String uid;
    private final String token;

    public SWLoginData(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
