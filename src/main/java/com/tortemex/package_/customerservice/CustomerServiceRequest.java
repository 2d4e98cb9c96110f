/*
 * Builds the customer service info request from the current user, the current role and the hid
 * held by SdkManager. When no role is set, resetCacheRoleInfo from the base class supplies the
 * role fields instead.
 */
package com.tortemex.package_.customerservice;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

public class CustomerServiceRequest extends BaseRequest {
    public CustomerServiceRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();
        JiuLiUser user = SdkManager.getInstance().getUser();
        // getUser() must be non-null here; unlike the ad and mini game requests, there is no
        // stored-id fallback.
        params.putNonEmpty("rid", user.getUserId());
        JiuLiRoleEntity role = SdkManager.getInstance().getRole();
        if (role != null) {
            params.putNonEmpty("serverid", role.getServerId());
            params.putNonEmpty("servername", role.getServerName());
            params.putNonEmpty("roleid", role.getRoleId());
            params.putNonEmpty("rolename", role.getRoleName());
            params.putNonEmpty("rolelevel", role.getRoleLevel());
        } else {
            // The params object is replaced by what resetCacheRoleInfo returns, so the hid below
            // goes onto that returned object.
            params = resetCacheRoleInfo(params, user.getUserId());
        }
        // hid is added after either branch, so it is sent with or without a role.
        params.putNonEmpty("hid", SdkManager.getInstance().getHid());

        return params;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=info&ac=customerService");
    }
}
