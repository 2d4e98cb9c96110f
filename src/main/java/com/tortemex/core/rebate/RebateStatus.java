/*
 * Gson-mapped record whose hid and rebatestatus JSON keys fill two String fields, returned
 * unchanged by the getters.
 */
package com.tortemex.core.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateStatus extends BaseTask {

    @SerializedName("hid")
    public String hid;
    @SerializedName("rebatestatus")
    public String rebateStatus;

    public String getHid() {
        return hid;
    }

    public String getRebateStatus() {
        return rebateStatus;
    }
}
