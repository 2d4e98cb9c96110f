/*
 * Builds a product request. The id given to the constructor is added as productid on top of the
 * parameters BaseRequest builds, and the URL is baseUrl() with the ct=pay&ac=product query
 * appended.
 */
package com.tortemex.core.product;

import android.app.Activity;

import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class ProductRequest extends BaseRequest {

    public final String productId;

    public ProductRequest(Activity context, String productId) {
        super(context);
        this.productId = productId;
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams requestParams = super.buildRequestParams();
        requestParams.putNonEmpty("productid", productId);
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=pay&ac=product");
    }

}
