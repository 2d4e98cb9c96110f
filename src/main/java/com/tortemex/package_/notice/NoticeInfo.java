/*
 * Gson-mapped notice holder with the content text and a string has-notice flag; unlike most
 * response types, it does not extend BaseTask.
 */
package com.tortemex.package_.notice;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo {

    @SerializedName("content")
    public String content;

    @SerializedName("hasnotice")
    public String hasNotice;


    public String getContent() {
        return content;
    }

    public String getHasNotice() {
        return hasNotice;
    }
}
