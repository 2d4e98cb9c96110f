/*
 * Builds a fusion-order payment request. The constructor copies the product, role, server, order
 * and channel values from a JiuLiPay object, together with the caller's record id and pay type.
 * buildParams later adds these values to the inherited base parameters.
 */
package com.tortemex.miaole.fusionpay;

import android.content.Context;

import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.AppMetaData;

public class FusionPayTask extends BaseRequest {
    private final String productId;
    private final String recordId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String extraData;
    private final String serverId;
    private final String serverName;
    private final String orderId;
    private final String channel;
    private final String payType;

    /**
     * All pay values are read once here, so later changes to the JiuLiPay object do not reach this
     * request.
     */
    public FusionPayTask(Context context, String recordId, JiuLiPay pay, String payType) {
        super(context);
        this.productId = pay.getProductId();
        this.recordId = recordId;
        this.roleId = pay.getRoleId();
        this.roleName = pay.getRoleName();
        this.roleLevel = pay.getLevel();
        this.extraData = pay.getExtraData();
        this.serverId = pay.getServerId();
        this.serverName = pay.getServerName();
        this.orderId = pay.getOrderId();
        this.channel = pay.getChannel();
        this.payType = payType;
    }

    @Override
    public String getFullUrl() {
        // The action query is appended directly to the base URL, and no separator is added here.
        return getUrl().concat("ct=pay&ac=fusionOrder");
    }

    @Override
    protected ParamMap buildParams() {
        // Starts from the parent's parameters so its shared fields are kept. The game id is read
        // from app metadata on each call instead of being stored.
        ParamMap map = super.buildParams();
        map.putIfNotEmpty("productid", productId);
        map.putIfNotEmpty("rid", recordId);
        map.putIfNotEmpty("gameid", AppMetaData.getGameId(context));
        map.putIfNotEmpty("roleid", roleId);
        map.putIfNotEmpty("rolename", roleName);
        map.putIfNotEmpty("rolelevel", roleLevel);
        map.putIfNotEmpty("extradata", extraData);
        map.putIfNotEmpty("serverid", serverId);
        map.putIfNotEmpty("servername", serverName);
        // The caller's order id is sent under the key gamecno.
        map.putIfNotEmpty("gamecno", orderId);
        map.putIfNotEmpty("channel", channel);
        map.putIfNotEmpty("paytype", payType);
        return map;
    }
}
