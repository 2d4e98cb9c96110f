/*
 * Builds the aliAuth call on the rebate base URL. The constructor stores three identifiers,
 * buildParams adds them as rid, hid and serverid on top of the base parameters, and getApiPath
 * names the action.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class AliAuthRequest extends BaseRequest {

    public String recordId;
    public String hostId;
    public String serverId;

    public AliAuthRequest(Activity activity, String recordId, String hostId, String serverId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", recordId);
        params.putIfNotEmpty("hid", hostId);
        params.putIfNotEmpty("serverid", serverId);
        return params;
    }

    @Override
    public String getApiPath() {
        // String.concat inserts no separator, so the URL from getRebateUrl must already end where
        // a query pair can follow.
        return getRebateUrl().concat("ct=rebatev6&ac=aliAuth");
    }

}
