/*
 * Gson model for an exchange history. The "exchangeLog" key is kept as a raw string, and a
 * separate typed list of RebateExchangeLogItem is set through setExchangeLogList. This class never
 * converts one into the other.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class RebateExchangeLog2 extends BaseTask{
    //返利相关信息

    public List<RebateExchangeLogItem> exchangeLogList;

    @SerializedName("exchangeLog")
    public String exchangeLog;

    public List<RebateExchangeLogItem> getExchangeLogList() {
        return exchangeLogList;
    }

    public void setExchangeLogList(List<RebateExchangeLogItem> exchangeLogList) {
        this.exchangeLogList = exchangeLogList;
    }


    /**
     * Shows only the typed list; the raw exchangeLog string is left out.
     */
    @Override
    public String toString() {
        return "RebateExchangeLog{" +
                "exchangeLogList=" + exchangeLogList +
                '}';
    }

    public String getExchangeLog() {
        return exchangeLog;
    }

    /**
     * One history entry; amount and datetime stay strings, so sorting or summing them needs
     * parsing first.
     */
    public static class RebateExchangeLogItem{

        @SerializedName("status")
        public String status;
        @SerializedName("amount")
        public String amount;
        @SerializedName("datetime")
        public String datetime;
        @SerializedName("desc")
        public String desc;

        public String getAmount() {
            return amount;
        }

        public String getDesc() {
            return desc;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getStatus() {
            return status;
        }


        @Override
        public String toString() {
            // Labelled "exchangeLog" with the JSON key names for each field.
            return "exchangeLog{" +
                    "status='" + status + '\'' +
                    ", amount='" + amount + '\'' +
                    ", datetime='" + datetime + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

}
