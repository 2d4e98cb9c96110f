/*
 * Gson model for the store state: opening and closing times, a store status, and the "storelist"
 * key kept raw in storeListRaw, with a typed StoreItem list set through setStoreList. Each
 * StoreItem describes one store entry by id, name, cost, level, type, status, counts and image,
 * all as strings. The raw and typed lists are kept side by side, and this class does not link
 * them.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class RebateStore2 extends BaseTask{
    //返利相关信息

    //获取商店以及开关数据
    @SerializedName("opentime")
    public String openTime;

    @SerializedName("closetime")
    public String closeTime;

    @SerializedName("storestatus")
    public String storeStatus;

    /**
     * Gets the "storelist" value as text, not as StoreItem objects.
     */
    @SerializedName("storelist")
    public String storeListRaw;

    public void setStoreList(List<StoreItem> storeList) {
        this.storeList = storeList;
    }

    /**
     * Not transient, unlike rebateList in RebateShow2. Its default name "storeList" differs in
     * case from "storelist", and Gson names are case-sensitive, so the two do not clash.
     */
    public List<StoreItem> storeList;

    public String getCloseTime() {
        return closeTime;
    }

    public String getStoreListRaw() {
        return storeListRaw;
    }

    public String getOpenTime() {
        return openTime;
    }

    public List<StoreItem> getStoreList() {
        return storeList;
    }

    /**
     * Omits storeListRaw and prints the typed list as "storelists".
     */
    @Override
    public String toString() {
        return "RebateStore{" +
                "opentime='" + openTime + '\'' +
                ", closetime='" + closeTime + '\'' +
                ", storestatus='" + storeStatus + '\'' +
                ", storelists=" + storeList +
                '}';
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    /**
     * Plain holder with no BaseTask parent; the getters return the fields unchanged, and cost and
     * level stay strings.
     */
    public static class StoreItem{

        /**
         * once and times are kept as text; any count logic must parse them and handle null.
         */
        @SerializedName("once")
        public String once;
        @SerializedName("times")
        public String times;
        @SerializedName("img")
        public String img;

        @SerializedName("storeid")
        public String storeId;

        public String getType() {
            return type;
        }

        public String getOnce() {
            return once;
        }

        public String getCost() {
            return cost;
        }

        public String getStatus() {
            return status;
        }

        public String getImg() {
            return img;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getDesc() {
            return desc;
        }

        public String getLevel() {
            return level;
        }

        public String getTimes() {
            return times;
        }

        public String getName() {
            return name;
        }

        @SerializedName("name")
        public String name;

        @SerializedName("cost")
        public String cost;

        @SerializedName("desc")
        public String desc;

        @SerializedName("type")
        public String type;

        @SerializedName("status")
        public String status;

        @SerializedName("level")
        public String level;


        @Override
        public String toString() {
            return "Storelist{" +
                    "storeid='" + storeId + '\'' +
                    ", name='" + name + '\'' +
                    ", cost='" + cost + '\'' +
                    ", level='" + level + '\'' +
                    ", desc='" + desc + '\'' +
                    ", once='" + once + '\'' +
                    ", type='" + type + '\'' +
                    ", status='" + status + '\'' +
                    ", times='" + times + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }
}
