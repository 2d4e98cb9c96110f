/*
 * Carries an exchangeAli call on the rebate base URL with the record, host, server and role
 * details plus bonus, amount and typeId, all as strings. The values sit in public fields and
 * become parameters only when buildParams runs, after the base class's own parameters.
 */
package com.tortemex.miaole.rebate3;

import android.app.Activity;

import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;

public class ExchangeAliRequest extends BaseRequest {

    public String recordId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String bonus;
    public String amount;
    public String typeId;

    /**
     * The eleven string arguments are positional and many share a type, so swapping two, such as
     * bonus and amount, compiles and sends the wrong values.
     */
    public ExchangeAliRequest(Activity activity, String recordId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String bonus, String amount, String typeId) {
        super(activity);
        this.recordId = recordId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.bonus = bonus;
        this.amount = amount;
        this.typeId = typeId;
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
        // Bonus, amount and type id go out exactly as the caller formatted them; nothing here
        // parses or range-checks them.
        params.putIfNotEmpty("bonus", bonus);
        params.putIfNotEmpty("amount", amount);
        params.putIfNotEmpty("typeid", typeId);
        return params;
    }

    @Override
    public String getApiPath() {
        return getRebateUrl().concat("ct=rebatev6&ac=exchangeAli");
    }

}
