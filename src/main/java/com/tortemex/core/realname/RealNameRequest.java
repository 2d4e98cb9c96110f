/*
 * Sends a name and an id card number, together with the current user's id, to the
 * ct=user&ac=realName action. buildRequestParams starts from BaseRequest's parameters and adds
 * rid, cname and idcard, and the URL is baseUrl() plus that query.
 */
package com.tortemex.core.realname;

import android.app.Activity;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class RealNameRequest extends BaseRequest {

    public final String name;
    public final String idCard;

    public RealNameRequest(Activity context, String name, String idCard) {
        super(context);
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams requestParams = super.buildRequestParams();
        JiuLiUser user = SdkManager.getInstance().getUser();
        String userId = SharedPreferenceHelper.getUserId(mContext);
        // rid prefers the SdkManager user. It reads the id through SharedPreferenceHelper only
        // when no user is set.
        requestParams.putNonEmpty("rid",user != null ? user.getUserId() : userId);
        requestParams.putNonEmpty("cname", name);
        requestParams.putNonEmpty("idcard", idCard);
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=user&ac=realName");
    }

}
