/*
 * Describes the authStatus call on the rebate base URL for one record, host, server and role. The
 * constructor copies seven strings into public fields. buildParams reads them when the request is
 * built, so changing a field after construction but before that point changes what is sent.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class AuthStatusRequest extends BaseRequest {
    
    public String recordId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public AuthStatusRequest(Activity activity, String recordId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    @Override
    public ParamMap buildParams() {
        // Starts from the base class's map so shared parameters are kept, then passes each role
        // field through putIfNotEmpty under its lowercase wire key.
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", recordId);
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        params.putIfNotEmpty("servername", serverName);
        params.putIfNotEmpty("roleid", roleId);
        params.putIfNotEmpty("rolename", roleName);
        params.putIfNotEmpty("rolelevel", roleLevel);
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=authStatus");
    }

}
