/*
 * Requests the show action on the rebate base URL for a record, host, server, role and type id.
 * Like StoreRequest it sends exactly these five keys, and the two classes differ only in the
 * action name.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class ShowRequest extends BaseRequest {
    
    public String recordId;
    public String hostId;
    public String serverId;
    public String roleId;
    public String typeId;

    public ShowRequest(Activity activity, String recordId, String hostId, String serverId, String roleId, String typeId) {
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
        // The typeid key is shared with ExchangeAliRequest and StoreRequest.
        params.putIfNotEmpty("typeid", typeId);
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=show");
    }

}
