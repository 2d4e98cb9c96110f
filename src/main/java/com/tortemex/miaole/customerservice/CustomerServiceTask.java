/*
 * Builds the customer-service request. The URL adds the info/customerService route to the base
 * URL. The parameters add the session user's id, role details and hid to the base set.
 */
package com.tortemex.miaole.customerservice;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

public class CustomerServiceTask extends BaseRequest {

    public CustomerServiceTask(Activity context) {
        super(context);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&ac=customerService");
    }


    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser user = SessionManager.getInstance().getUser();
        params.putIfNotEmpty("rid", user.getUserId());
        JiuLiRoleEntity role = SessionManager.getInstance().getRole();
        // With a session role, its server and role fields are sent directly. Without one, the
        // inherited putRoleInfo fills in role data from the user id instead.
        if (role != null) {
            params.putIfNotEmpty("serverid", role.getServerId());
            params.putIfNotEmpty("servername", role.getServerName());
            params.putIfNotEmpty("roleid", role.getRoleId());
            params.putIfNotEmpty("rolename", role.getRoleName());
            params.putIfNotEmpty("rolelevel", role.getRoleLevel());
        } else {
            putRoleInfo(params, user.getUserId());
        }
        // hid comes from SessionManager, whichever branch filled the role fields.
        params.putIfNotEmpty("hid", SessionManager.getInstance().getHid());
        return params;
    }

}
