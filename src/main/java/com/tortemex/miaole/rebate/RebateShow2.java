/*
 * Gson model for the rebate listing: configNum and incomplete as strings, with the "rebateList"
 * key kept as the raw string rebateListRaw. The typed rebateList stays null until it is set,
 * because no code here builds it from the raw value. RebateListItem describes one configured
 * rebate entry.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class RebateShow2 extends BaseTask{
    //返利相关信息

    @SerializedName("configNum")
    public String configNum;

    @SerializedName("incomplete")
    public String incomplete;

    /**
     * Under default naming the typed field would also be called "rebateList", and Gson rejects two
     * fields with one JSON name, so that field has to stay excluded for this binding to work.
     */
    @SerializedName("rebateList")
    public String rebateListRaw;

    public void setRebateList(List<RebateListItem> rebateList) {
        this.rebateList = rebateList;
    }

    /**
     * Filled through setRebateList; transient, so Gson leaves it to that second pass.
     */
    public transient List<RebateListItem> rebateList;

    public String getConfigNum() {
        return configNum;
    }

    public List<RebateListItem> getRebateList() {
        return rebateList;
    }

    public String getIncomplete() {
        return incomplete;
    }

    public String getRebateListRaw() {
        return rebateListRaw;
    }

    /**
     * Shows the typed list, not the raw string.
     */
    @Override
    public String toString() {
        return "RebateShow{" +
                "configNum='" + configNum + '\'' +
                ", incomplete='" + incomplete + '\'' +
                ", RebateList=" + rebateList +
                '}';
    }

    /**
     * One entry; unlike most models here it does not extend BaseTask, and every value, including
     * amount, limit and timeout, is a String.
     */
    public static class RebateListItem{

        @SerializedName("confid")
        public String confId;//是配置的id

        @SerializedName("typeid")
        public String typeId;

        @SerializedName("amount")
        public String amount;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("status")
        public String status;

        /**
         * limit and limitAll are strings, so comparing them against counts requires parsing and a
         * null check.
         */
        @SerializedName("limit")
        public String limit;

        @SerializedName("limitall")
        public String limitAll;

        @SerializedName("timeout")
        public String timeout;

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getDesc() {
            return desc;
        }

        public String getTimeout() {
            return timeout;
        }

        public String getConfId() {
            return confId;
        }

        public String getLimit() {
            return limit;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getLimitAll() {
            return limitAll;
        }

        @Override
        public String toString() {
            return "RebateList{" +
                    "confid='" + confId + '\'' +
                    ", typeid='" + typeId + '\'' +
                    ", amount='" + amount + '\'' +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", status='" + status + '\'' +
                    ", limit='" + limit + '\'' +
                    ", limitall='" + limitAll + '\'' +
                    ", timeout='" + timeout + '\'' +
                    '}';
        }
    }


}
