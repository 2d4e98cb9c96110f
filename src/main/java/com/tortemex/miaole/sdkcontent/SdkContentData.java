/*
 * Gson fills the site and content fields from the JSON keys of the same names. The fields have no
 * setters, so only deserialization sets them.
 */
package com.tortemex.miaole.sdkcontent;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class SdkContentData extends BaseTask  {

    @SerializedName("site")
    private String site;

    @SerializedName("content")
    private String content;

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
