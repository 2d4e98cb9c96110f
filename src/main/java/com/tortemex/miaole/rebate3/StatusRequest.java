/*
 * Builds the status call on the rebate base URL from a host id and a server id, plus a fixed cp
 * flag.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class StatusRequest extends BaseRequest {

    public String hostId;
    public String serverId;

    public StatusRequest(Activity activity, String hostId, String serverId) {
        super(activity);
        this.hostId = hostId;
        this.serverId = serverId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        // cp is hard-coded to "1" on every call, so a caller cannot change it without adding a
        // field.
        params.putIfNotEmpty("cp", "1");
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=status");
    }

}
