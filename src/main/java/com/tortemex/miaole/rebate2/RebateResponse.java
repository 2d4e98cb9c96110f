/*
 * Gson-mapped rebate reply holding an hid value and a rebate status, both kept as strings.
 */
package com.tortemex.miaole.rebate2;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateResponse extends BaseTask {

    @SerializedName("hid")
    private String hid;

    @SerializedName("rebatestatus")
    private String rebateStatus;

    public String getHid() {
        return hid;
    }

    public String getRebateStatus() {
        return rebateStatus;
    }
}
