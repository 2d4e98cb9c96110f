/*
 * Requests the user action on the rebate base URL with the full role description: record, host,
 * server id and name, and role id, name and level. Its key set is identical to
 * AuthStatusRequest's, and the two differ only in the action name in getApiPath.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class UserRequest extends BaseRequest {

    public String recordId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public UserRequest(Activity activity, String recordId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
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
        // The base parameters come first, so the subclass only adds its own keys and does not
        // repeat the shared ones.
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
        return getRebateUrl().concat("ct=rebatev6&ac=user");
    }

}
