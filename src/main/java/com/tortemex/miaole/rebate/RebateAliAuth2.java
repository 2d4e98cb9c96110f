/*
 * Gson model holding the "status" and "url" strings of a response; each is null when its key is
 * absent.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateAliAuth2 extends BaseTask{
    //返利相关信息

    @SerializedName("status")
    public String status;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    @SerializedName("url")
    public String url;


    /**
     * Prints absent values as the text null inside quotes, for example url='null'.
     */
    @Override
    public String toString() {
        return "RebateAliAuth{" +
                "status='" + status + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
