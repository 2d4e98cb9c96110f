/*
 * Gson model for an exchange result: money, show, moneysum and status, all kept as strings. Any
 * numeric use needs parsing by the caller, who must also handle null for missing keys.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateExchange2 extends BaseTask{
    //返利相关信息

    //兑换数据数据
    @SerializedName("money")
    public String money;

    public String getMoney() {
        return money;
    }

    public String getShow() {
        return show;
    }

    public String getMoneySum() {
        return moneySum;
    }

    @SerializedName("show")
    public String show;

    @SerializedName("moneysum")
    public String moneySum;

    @SerializedName("status")
    public String status;

    public String getStatus() {
        return status;
    }


    /**
     * Includes all four fields, printed under their JSON key names.
     */
    @Override
    public String toString() {
        return "RebateExchange{" +
                "money='" + money + '\'' +
                ", status='" + status + '\'' +
                ", show='" + show + '\'' +
                ", moneysum='" + moneySum + '\'' +
                '}';
    }
}
