/*
 * Gson-mapped product reply, giving a product's price, name and id plus an extra param string. All
 * four are kept as strings.
 */
package com.tortemex.miaole.payproduct;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class ProductResponse extends BaseTask {

    @SerializedName("price")
    private String price;

    @SerializedName("productname")
    private String productName;

    @SerializedName("productid")
    private String productId;

    @SerializedName("param")
    private String param;

    public String getParam() {
        return param;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }
}
