/*
 * Gson model for redemption codes received from a store: "giftList" is read as the raw string
 * giftListRaw, and a typed GiftList list is set separately through setGiftLists. Each GiftList
 * holds a code, a name and a datetime string.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class RebateStoreCode2 extends BaseTask{
    //返利相关信息

    //店铺领取的兑换码
    @SerializedName("giftList")
    public String giftListRaw;

    public String getGiftListRaw() {
        return giftListRaw;
    }

    public void setGiftLists(List<GiftList> giftLists) {
        this.giftLists = giftLists;
    }

    public List<GiftList> getGiftLists() {
        return giftLists;
    }

    /**
     * Default name "giftLists" differs from "giftList" by its final s, so Gson keeps them apart.
     */
    public List<GiftList> giftLists;

    /**
     * Prints only the typed list; giftListRaw is not shown.
     */
    @Override
    public String toString() {
        return "RebateStoreCode{" +
                "giftLists=" + giftLists +
                '}';
    }

    /**
     * One code entry; every field is null when its key is missing.
     */
    public static class GiftList{
        @SerializedName("code")
        public String code;

        @SerializedName("name")
        public String name;

        @SerializedName("datetime")
        public String datetime;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDatetime() {
            return datetime;
        }

        @Override
        public String toString() {
            return "GiftList{" +
                    "name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", datetime='" + datetime + '\'' +
                    '}';
        }


    }
}
