/*
 * Builds the customer-service info request, adding the current user's id, role details and app key
 * to the base parameters.
 */
package com.tortemex.miaole.service;

import android.app.Activity;

import com.tortemex.miaole.entity.RoleData;
import com.tortemex.miaole.model3.SwUser;
import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;
import com.tortemex.miaole.util2.SdkConfig;

public class CustomerServiceRequest extends BaseRequest {
    public CustomerServiceRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getApiPath() {
        return getCommonUrl() + "ct=info&ac=customerService";
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();

        SwUser user = SdkConfig.getInstance().getParamCodec();
        // Assumes a user object is present; its id serves both as rid and as the preference key
        // for saved role data.
        params.putIfNotEmpty("rid", user.getUserId());
        // 给角色相关参数赋值。
        RoleData roleData = SdkConfig.getInstance().getRoleData();
        // Live role data from SdkConfig takes priority; only without it does fillRoleInfo read the
        // role last stored for this user.
        if (null != roleData) {
            params.putIfNotEmpty("serverid", roleData.getServerId());
            params.putIfNotEmpty("servername", roleData.getServerName());
            params.putIfNotEmpty("roleid", roleData.getRoleId());
            params.putIfNotEmpty("rolename", roleData.getRoleName());
            params.putIfNotEmpty("rolelevel", roleData.getLevel());
        } else {
            // 使用本地保存的角色数据
            params = fillRoleInfo(params, user.getUserId());
        }
        params.putIfNotEmpty("hid", SdkConfig.getInstance().getAppKey());
        return params;
    }
}
