/*
 * Gson model for the result of claiming a rebate: "money", "moneytotal", "moneysum" and
 * "rebatedesc", each read into a camel-cased String field.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateReceive2 extends BaseTask{
    //返利相关信息

    //领取返利数据

    public String getMoney() {
        return money;
    }

    public String getMoneyTotal() {
        return moneyTotal;
    }

    public String getMoneySum() {
        return moneySum;
    }

    public String getRebateDesc() {
        return rebateDesc;
    }

    @SerializedName("money")
    public String money;

    @SerializedName("moneytotal")
    public String moneyTotal;

    @SerializedName("moneysum")
    public String moneySum;

    @SerializedName("rebatedesc")
    public String rebateDesc;


    /**
     * Prints each field under its lowercase JSON key, so a log line can be matched against the raw
     * response.
     */
    @Override
    public String toString() {
        return "RebateReceive{" +
                "money='" + money + '\'' +
                ", moneytotal='" + moneyTotal + '\'' +
                ", moneysum='" + moneySum + '\'' +
                ", rebatedesc='" + rebateDesc + '\'' +
                '}';
    }
}
