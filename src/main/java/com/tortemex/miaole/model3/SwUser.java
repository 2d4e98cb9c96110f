/*
 * Carries a user's session data as a Gson-mapped object. JSON keys such as "rid", "vsign" and
 * "isnew" fill the fields, and the setters and getters let other code update or read them.
 * toString puts every field, token and sign included, into one string.
 */
package com.tortemex.miaole.model3;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class SwUser extends BaseTask {
    @SerializedName("age")
    public int age;
    @SerializedName("time")
    public String time;
    @SerializedName("isnew")
    public String isNew;
    @SerializedName("token")
    public String token;
    public String clientStatus = "0";
    @SerializedName("vsign")
    public String sign;
    /**
     * The JSON key is "rid", not a user-id key, so renaming it would break deserialization of that
     * field.
     */
    @SerializedName("rid")
    public String userId;
    @SerializedName("username")
    public String userName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSign() {
        return this.sign;
    }

    public void setAge(int age) {
        this.age = age;
    }

    // Intentionally does nothing.
    public void setAgeIgnored(int adult) {
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SWUser{" +
                "userId='" + this.userId + '\'' +
                ", userName='" + this.userName + '\'' +
                ", sign='" + this.sign + '\'' +
                ", age=" + this.age +
                ", isNew='" + this.isNew + '\'' +
                ", token='" + this.token + '\'' +
                ", time='" + this.time + '\'' +
                ", clientstatus='" + this.clientStatus + '\'' +
                '}';
    }

}
