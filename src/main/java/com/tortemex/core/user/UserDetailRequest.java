/*
 * Request to the ct=user&ac=detail action whose only added parameter is rid. rid is the id of the
 * SdkManager user or, when none is set, the one SharedPreferenceHelper returns for this context.
 */
package com.tortemex.core.user;

import android.app.Activity;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class UserDetailRequest extends BaseRequest {

    public UserDetailRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams requestParams = super.buildRequestParams();
        JiuLiUser user = SdkManager.getInstance().getUser();
        String userId = SharedPreferenceHelper.getUserId(mContext);
        // Both id sources are read each time the parameters are built, not when the request is
        // constructed.
        requestParams.putNonEmpty("rid", user != null ? user.getUserId() : userId);
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=user&ac=detail");
    }

}
