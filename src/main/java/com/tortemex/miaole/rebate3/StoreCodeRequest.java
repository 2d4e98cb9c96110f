/*
 * Requests the storeCode action on the rebate base URL with four ids: record, host, server and
 * role. The constructor copies them into public fields, and buildParams appends them to the base
 * parameters in that order when the request is built.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class StoreCodeRequest extends BaseRequest {

    public String recordId;
    public String hostId;
    public String serverId;
    public String roleId;

    public StoreCodeRequest(Activity activity, String recordId, String hostId, String serverId, String roleId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", recordId);
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        // roleid is the last key added. Callers that omit a role rely on how putIfNotEmpty treats
        // the value.
        params.putIfNotEmpty("roleid", roleId);
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=storeCode");
    }

}
