/*
 * Sends the storeReceive action on the rebate base URL with the record, host, server and role
 * details and a store id. Unlike the neighbouring role requests it has no role level field, so no
 * rolelevel key is sent.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class StoreReceiveRequest extends BaseRequest {
    
    public String recordId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String storeId;

    /**
     * The arguments are positional strings, so callers must pass storeId in the final slot, after
     * customNum.
     */
    public StoreReceiveRequest(Activity activity, String recordId, String hostId, String serverId, String serverName, String roleId, String roleName, String customNum, String storeId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.storeId = storeId;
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
        // The store id travels under storeid, the last key added.
        params.putIfNotEmpty("storeid", storeId);
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=storeReceive");
    }

}
