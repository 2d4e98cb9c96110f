/*
 * Holds one ad configuration entry that Gson fills from the JSON keys code, config and part;
 * AppInfoResponse.getList parses lists of these entries.
 */
package com.tortemex.miaole.ad;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class AdConfigItem extends BaseTask {
    @SerializedName("code")
    private String code;
    @SerializedName("config")
    private String config;
    @SerializedName("part")
    private String part;

    public String getConfig() { return config; }

    public String getCode() { return code; }

    public String getPart() { return part; }
}
