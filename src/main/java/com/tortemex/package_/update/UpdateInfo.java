/*
 * Gson-mapped update info with the content text, the download URL and an int force-update flag.
 */
package com.tortemex.package_.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;

    /**
     * 是否是强制更新
     */
    @SerializedName("isforceupdate")
    public int forceUpdate;


    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Being an int, this is 0 when the key is absent.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }
}
