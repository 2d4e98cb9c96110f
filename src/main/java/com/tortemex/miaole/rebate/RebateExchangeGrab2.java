/*
 * Gson model with just a "show" and a "status" string; it has no money fields.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateExchangeGrab2 extends BaseTask{
    //返利相关信息

    public String getShow() {
        return show;
    }

    /**
     * Read from the "show" key; null when the response omits it.
     */
    @SerializedName("show")
    public String show;

    @SerializedName("status")
    public String status;

    public String getStatus() {
        return status;
    }


    @Override
    public String toString() {
        return "RebateExchangeGrab{" +

                ", status='" + status + '\'' +
                ", show='" + show + '\'' +
                '}';
    }
}
