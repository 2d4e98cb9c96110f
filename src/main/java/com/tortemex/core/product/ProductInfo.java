/*
 * Gson-mapped product record: the JSON keys param, productname, price and productid fill the four
 * public fields. Each getter returns its field as a String, so the price arrives as text rather
 * than a number.
 */
package com.tortemex.core.product;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class ProductInfo extends BaseTask {

    @SerializedName("param")
    public String param;
    @SerializedName("productname")
    public String productName;
    @SerializedName("price")
    public String price;
    @SerializedName("productid")
    public String productId;

    public String getParam() {
        return param;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }
}
