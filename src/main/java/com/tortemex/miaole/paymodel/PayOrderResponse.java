/*
 * Gson-mapped reply to a pay order. It holds the server's order number (cno), the price, a url and
 * the pay type, all kept as strings and read through getters.
 */
package com.tortemex.miaole.paymodel;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class PayOrderResponse extends BaseTask {

    @SerializedName("cno")
    private String orderNo;

    @SerializedName("price")
    private String price;

    @SerializedName("url")
    private String url;

    @SerializedName("paytype")
    private String payType;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public String getPayType() {
        return payType;
    }
}
