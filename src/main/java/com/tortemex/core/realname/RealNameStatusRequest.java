/*
 * Request to the ct=user&ac=realNameState action that adds only rid to the parameters BaseRequest
 * builds.
 */
package com.tortemex.core.realname;

import android.app.Activity;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class RealNameStatusRequest extends BaseRequest {
    public  RealNameStatusRequest(Activity context) {
     super(context);
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams requestParams = super.buildRequestParams();
        JiuLiUser user = SdkManager.getInstance().getUser();
        String userId = SharedPreferenceHelper.getUserId(mContext);
        // rid comes from the SdkManager user when one is set, otherwise from
        // SharedPreferenceHelper. Both are looked up each time the parameters are built, not when
        // the request is constructed.
        requestParams.putNonEmpty("rid", user !=null?user.getUserId():userId);
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=user&ac=realNameState");
    }
}
