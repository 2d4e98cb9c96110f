/*
 * One entry of the report list in a pay status reply, pairing a money string with an integer
 * delay. toString prints both under the label ReportDelay.
 */
package com.tortemex.miaole.paystatus;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class PayReportItem extends BaseTask {

    @SerializedName("money")
    private String money;

    /**
     * If delay is absent from the JSON, the int stays at 0.
     */
    @SerializedName("delay")
    private int delay;

    public int getDelay() {
        return delay;
    }

    public String getMoney() {
        return money;
    }

    @Override
    public String toString() {
        return "ReportDelay{" +
                "money='" + money + '\'' +
                ", delay='" + delay + '\'' +
                '}';
    }
}
