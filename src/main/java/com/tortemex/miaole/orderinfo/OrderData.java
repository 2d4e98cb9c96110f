/*
 * Holds order fields that Gson fills from the change, cno and price keys; absent keys leave change
 * at 0 and the strings null.
 */
package com.tortemex.miaole.orderinfo;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class OrderData extends BaseTask {

    @SerializedName("change")
    private int change;
    @SerializedName("cno")
    private String cno;
    @SerializedName("price")
    private String price;

    public int getChange() {
        return change;
    }

    public String getPrice() {
        return price;
    }

    public String getCno() {
        return cno;
    }
}
