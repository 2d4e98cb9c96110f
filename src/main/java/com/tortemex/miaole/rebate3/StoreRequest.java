/*
 * Requests the store action on the rebate base URL for a record, host, server, role and type. The
 * five values are held in public fields and copied into the base parameter map when buildParams
 * runs, so they can still be changed between construction and sending.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class StoreRequest extends BaseRequest {
    
    public String recordId;
    public String hostId;
    public String serverId;
    public String roleId;
    public String typeId;

    public StoreRequest(Activity activity, String recordId, String hostId, String serverId, String roleId, String typeId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.typeId = typeId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", recordId);
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        params.putIfNotEmpty("roleid", roleId);
        params.putIfNotEmpty("typeid", typeId);
        return params;
    }

    @Override
    public String getApiPath() {
        // Same five keys as ShowRequest; only the action differs.
        return getRebateUrl().concat("ct=rebatev6&ac=store");
    }

}
