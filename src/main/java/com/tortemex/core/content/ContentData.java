/*
 * Gson fills site and content from the JSON keys of the same name. The getters return them
 * unchanged, and toString prints both inside single quotes, showing a missing value as null.
 */
package com.tortemex.core.content;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class ContentData extends BaseTask {

    @SerializedName("site")
    public String site;
    @SerializedName("content")
    public String content;

    public String getSite() {
        return site;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SdkContentInnerData{" +
                "site='" + site + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
