/*
 * Login result for the game: uid, user name, signature and time as text, filled through the
 * setters. The user name has no getter, so the game can read only uid, vsign and time.
 */
package com.tortemex.sdk.entity.response;

/**
 * Login result handed to the game.
 */
public class ResponseLoginData {
    private String mUid;
    private String mUsername;
    private String mVsign;
    private String time;

    public String getUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getVsign() {
        return mVsign;
    }

    public void setmVsign(String mVsign) {
        this.mVsign = mVsign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
