/*
 * Gson-mapped notice reply, holding the hasnotice flag as a string and the notice content.
 */
package com.tortemex.miaole.notice;

import com.google.gson.annotations.SerializedName;

public class NoticeResponse {

    @SerializedName("hasnotice")
    private String hasNotice;

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getHasNotice() {
        return hasNotice;
    }
}
