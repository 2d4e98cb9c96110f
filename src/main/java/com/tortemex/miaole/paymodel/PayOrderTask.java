/*
 * Builds the order-creation request for a payment. The URL adds the pay/order route. The
 * parameters add the payer id plus the product, channel, game order, role and server fields taken
 * from the JiuLiPay passed in.
 */
package com.tortemex.miaole.paymodel;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class PayOrderTask extends BaseRequest {

    /**
     * Read in buildParams. When it is null, only the base parameters and rid are sent.
     */
    private final JiuLiPay payInfo;

    public PayOrderTask(Activity context, JiuLiPay payBean) {
        super(context);
        this.payInfo = payBean;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=pay&ac=order");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser user = SessionManager.getInstance().getUser();
        // The stored id is loaded every time, but it is only used as rid when SessionManager has
        // no user. This way the request can still carry an id without a session user.
        String userId = PreferenceStore.loadUserId(context);
        params.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
        if (payInfo != null) {
            params.putIfNotEmpty("productid", payInfo.getProductId());
            params.putIfNotEmpty("productname", payInfo.getProductName());
            // The pay channel goes out under paytype, and the game's own order id under gamecno.
            // The server's order number comes back separately as cno in PayOrderResponse.
            params.putIfNotEmpty("paytype", payInfo.getChannel());
            params.putIfNotEmpty("gamecno", payInfo.getOrderId());
            params.putIfNotEmpty("roleid", payInfo.getRoleId());
            params.putIfNotEmpty("rolename", payInfo.getRoleName());
            params.putIfNotEmpty("rolelevel", payInfo.getLevel());
            params.putIfNotEmpty("serverid", payInfo.getServerId());
            params.putIfNotEmpty("servername", payInfo.getServerName());
            params.putIfNotEmpty("extradata", payInfo.getExtraData());
        }
        return params;
    }
}
