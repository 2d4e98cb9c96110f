/*
 * Asks for one product's details. The URL adds the pay/product route, and the parameters add the
 * product id given to the constructor to the base set.
 */
package com.tortemex.miaole.payproduct;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class ProductTask extends BaseRequest {

    /**
     * Fixed at construction, so each task instance queries a single product.
     */
    private final String productId;

    public ProductTask(Activity context, String productId) {
        super(context);
        this.productId = productId;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=pay&ac=product");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("productid", productId);
        return params;
    }
}
