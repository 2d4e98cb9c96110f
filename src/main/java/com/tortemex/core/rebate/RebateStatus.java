package com.tortemex.core.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.core.model.BaseModel;

/**
 * Both fields stay null when the server response omits them.
 */
public class RebateStatus extends BaseModel {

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
