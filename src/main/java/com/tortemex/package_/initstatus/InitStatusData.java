/*
 * Gson-mapped init status response: real-name flag, init status, its message and an H5 login link.
 * Every field is a String and stays null when its key is absent.
 */
package com.tortemex.package_.initstatus;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class InitStatusData extends BaseTask {

    /**
     * 是否实名
     */
    @SerializedName("isantiaddiction")
    public String isAntiAddiction;

    /**
     * 初始化状态
     */
    @SerializedName("initstatus")
    public String initStatus;

    /**
     * 初始化状态说明
     */
    @SerializedName("initstatusmsg")
    public String initStatusMsg;

    /**
     * Unlike the other keys, this JSON key is camelCase, so it must match the server's spelling
     * exactly.
     */
    @SerializedName("h5LoginLink")
    public String h5LoginLink;


    public String getH5LoginLink() {
        return h5LoginLink;
    }

    public String getInitStatusMsg() {
        return initStatusMsg;
    }

    public String getInitStatus() {
        return initStatus;
    }

    public String getIsAntiAddiction() {
        return isAntiAddiction;
    }

}
