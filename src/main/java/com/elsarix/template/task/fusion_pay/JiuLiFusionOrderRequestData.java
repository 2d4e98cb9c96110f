/*
 * Builds the fusion-order payment request. The constructor copies the order and role fields from a
 * JiuLiPay object. buildRequestParams then adds them, with the game id read from channel metadata,
 * on top of the base parameters from BaseRequest, and getRequestUrl appends the pay action query
 * to baseUrl().
 */
package com.elsarix.template.task.fusion_pay;

import android.content.Context;

import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class JiuLiFusionOrderRequestData extends BaseRequest {
    public final String productid;
    public final String uid;
    public final String roleid;
    public final String rolename;
    public final String rolelevel;
    public final String extradata;
    public final String serverid;
    public final String serverName;
    public final String gamecno;  //游戏订单号
    public final String channel;
    public final String paytype;

    /**
     * Snapshots the JiuLiPay values at construction, so later changes to that object do not reach
     * this request.
     */
    public JiuLiFusionOrderRequestData(Context context, String uid, JiuLiPay jiuLiPay, String paytype) {
        super(context);
        this.productid = jiuLiPay.getProductId();  //商品id
        this.uid = uid;
        this.roleid = jiuLiPay.getRoleId();  //角色id
        this.rolename = jiuLiPay.getRoleName();  //角色名称
        this.rolelevel = jiuLiPay.getLevel();  //角色等级
        this.extradata = jiuLiPay.getExtraData();  //自定义透传参数
        this.serverid = jiuLiPay.getServerId();  //服务器id
        this.serverName = jiuLiPay.getServerName();  //服务器名字
        this.gamecno = jiuLiPay.getOrderId();  //游戏自定深订单号
        this.channel = jiuLiPay.getChannel(); //渠道
        this.paytype = paytype;
    }

    @Override
    public String getRequestUrl() {
        // The action query is appended directly with no separator, so baseUrl() must already end
        // where a query parameter can follow.
        return baseUrl().concat("ct=pay&ac=fusionOrder");
    }

    @Override
    public RequestParams buildRequestParams() {
        // Starts from the base class's parameters, and the order fields are added on top of those.
        RequestParams requestParams = super.buildRequestParams();
        requestParams.putNonEmpty("productid", productid);
        // The server expects the user id under the key "rid", not "uid".
        requestParams.putNonEmpty("rid", uid);
        // The game id is read from metadata when the parameters are built, not when the request is
        // constructed.
        requestParams.putNonEmpty("gameid", ChannelUtils.getGameId(mContext));
        requestParams.putNonEmpty("roleid", roleid);
        requestParams.putNonEmpty("rolename", rolename);
        requestParams.putNonEmpty("rolelevel", rolelevel);
        requestParams.putNonEmpty("extradata", extradata);
        requestParams.putNonEmpty("serverid", serverid);
        requestParams.putNonEmpty("servername", serverName);
        requestParams.putNonEmpty("gamecno", gamecno);
        requestParams.putNonEmpty("channel", channel);
        requestParams.putNonEmpty("paytype", paytype);
        return requestParams;
    }
}
