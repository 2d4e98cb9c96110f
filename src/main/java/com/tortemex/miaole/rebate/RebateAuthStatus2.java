/*
 * Gson model that carries only the "aliuser" value, read into aliUser; the value is null when the
 * response omits that key.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateAuthStatus2 extends BaseTask{
    //返利相关信息

    @SerializedName("aliuser")
    public String aliUser;

    public String getAliUser() {
        return aliUser;
    }

    @Override
    public String toString() {
        return "RebateAuthStatus{" +
                "aliuser='" + aliUser + '\'' +
                '}';
    }
}
