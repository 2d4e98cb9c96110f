/*
 * Sends an exchangeConfGrabAli call on the rebate base URL with the same role details as the
 * sibling rebate requests plus a configuration id. The constructor stores eight strings in public
 * fields, and buildParams adds them to the base map when the request is built.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class ExchangeConfGrabRequest extends BaseRequest {

    public String recordId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String configId;

    public ExchangeConfGrabRequest(Activity activity, String recordId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String configId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.configId = configId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", recordId);
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        params.putIfNotEmpty("servername", serverName);
        params.putIfNotEmpty("roleid", roleId);
        params.putIfNotEmpty("rolename", roleName);
        params.putIfNotEmpty("rolelevel", roleLevel);
        // The configId field travels under the shorter key confid, not configid.
        params.putIfNotEmpty("confid", configId);
        return params;
    }

    @Override
    public String getApiPath() {
        // The action name differs from the class name, so matching this request to its server
        // action means looking for exchangeConfGrabAli.
        return getRebateUrl().concat("ct=rebatev6&ac=exchangeConfGrabAli");
    }

}
