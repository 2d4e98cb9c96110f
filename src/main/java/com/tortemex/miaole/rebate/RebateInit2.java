/*
 * Gson model for rebate setup data: a content text, the "rebateType" key kept as a raw string, and
 * a typed list of RebateType entries set through setRebateTypeList. Each RebateType describes one
 * category by id, type, name, sort key and store value, all as strings. No code here parses
 * rebateType into the list.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class RebateInit2 extends BaseTask{
    //返利相关信息

    @SerializedName("content")
    public String content;


    /**
     * Holds the raw value of "rebateType"; the typed rebateTypeList is separate.
     */
    @SerializedName("rebateType")
    public String rebateType;

    /**
     * Not annotated, so Gson does not bind it to "rebateType"; under default naming the two field
     * names still differ, so there is no name clash.
     */
    public List<RebateType> rebateTypeList;

    public String getContent() {
        return content;
    }

    public String getRebateType() {
        return rebateType;
    }

    public List<RebateType> getRebateTypeList() {
        return rebateTypeList;
    }

    public void setRebateTypeList(List<RebateType> rebateTypeList) {
        this.rebateTypeList = rebateTypeList;
    }

    /**
     * Omits the raw rebateType string.
     */
    @Override
    public String toString() {
        return "RebateInit{" +
                "content='" + content + '\'' +
                ", rebateTypeList=" + rebateTypeList +
                '}';
    }

    /**
     * Extends BaseTask like the outer class. Since typeSort is a string, a text sort would put
     * "10" before "9", so callers need to parse it to sort by number.
     */
    public static class RebateType extends BaseTask{
        @SerializedName("typeid")
        public String typeId;
        @SerializedName("typetype")
        public String typeType;
        @SerializedName("typename")
        public String typeName;

        @SerializedName("typesort")
        public String typeSort;

        /**
         * Read from the "store" key as a string; null when absent.
         */
        @SerializedName("store")
        public String store;

        public String getStore() {
            return store;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getTypeSort() {
            return typeSort;
        }

        @Override
        public String toString() {
            return "RebateType{" +
                    "typeid='" + typeId + '\'' +
                    ", typename='" + typeName + '\'' +
                    ", typesort='" + typeSort + '\'' +
                    ", typetype='" + typeType + '\'' +
                    ", store='" + store + '\'' +
                    '}';
        }

        public String getTypeType() {
            return typeType;
        }

    }

}
