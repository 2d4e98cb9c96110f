package com.tortemex.core.product;

import com.google.gson.annotations.SerializedName;
import com.tortemex.core.model.BaseModel;

/**
 * Gson fills fields by their serialized names. price stays a string exactly as the server sends
 * it.
 */
public class ProductInfo extends BaseModel {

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
