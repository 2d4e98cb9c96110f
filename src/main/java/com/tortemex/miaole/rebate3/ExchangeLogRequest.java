/*
 * Requests the exchangeLog action on the rebate base URL for one record, host, server and role,
 * adding those four ids to the base parameters when the request is built.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class ExchangeLogRequest extends BaseRequest {

    public String recordId;
    public String hostId;
    public String roleId;
    public String serverId;

    /**
     * The arguments arrive as serverId then roleId, which differs from the field declaration
     * order. Each is stored by name, so the field order does not matter.
     */
    public ExchangeLogRequest(Activity activity, String recordId, String hostId, String serverId, String roleId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", recordId);
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        params.putIfNotEmpty("roleid", roleId);
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=exchangeLog");
    }

}
