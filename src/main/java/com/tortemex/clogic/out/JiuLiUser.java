package com.tortemex.clogic.out;

import com.google.gson.annotations.SerializedName;
import com.tortemex.miaole.model3.SwUser;

/**
 * The logged-in user. It takes SwUser's fields and JSON keys and adds the "adult" flag.
 */
public class JiuLiUser extends SwUser {
    @SerializedName("adult")
    public int adult;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getIsNew() {
        return isNew;
    }

    public int getAge() {
        return age;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
