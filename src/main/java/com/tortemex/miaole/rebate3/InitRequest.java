/*
 * Builds the init call on the rebate base URL from only a host id and a server id. Unlike most
 * sibling requests it sends no record or role fields.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class InitRequest extends BaseRequest {

    public String hostId;
    public String serverId;

    public InitRequest(Activity activity, String hostId, String serverId) {
        super(activity);
        this.hostId = hostId;
        this.serverId = serverId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        return params;
    }

    @Override
    public String getApiPath() {
        // Uses the rebate base URL, like every request in this package, rather than getCommonUrl.
        return getRebateUrl().concat("ct=rebatev6&ac=init");
    }

}
