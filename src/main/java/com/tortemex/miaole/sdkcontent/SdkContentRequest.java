/*
 * Builds the content request: ct=info and ac=sdkContent are appended to the base URL from
 * getUrl(), and buildParams adds nothing to the base parameters.
 */
package com.tortemex.miaole.sdkcontent;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class SdkContentRequest extends BaseRequest {

    public SdkContentRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&")
                .concat("ac=sdkContent");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        return params;

    }
}
