/*
 * Polls the status of one payment order. The URL adds the pay/statusNew route, and the parameters
 * add the user id and the order number to the base set.
 */
package com.tortemex.miaole.paystatus;

import android.content.Context;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class PayStatusTask extends BaseRequest {

    private final String orderNo;

    /**
     * Takes a plain Context, whereas the other request tasks in this package tree take an
     * Activity.
     */
    public PayStatusTask(Context context, String orderNo) {
        super(context);
        this.orderNo = orderNo;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=pay&ac=statusNew");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser user = SessionManager.getInstance().getUser();
        String userId = PreferenceStore.loadUserId(context);
        // rid prefers the session user's id and falls back to the id stored by PreferenceStore
        // when SessionManager holds no user.
        params.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
        // The order number is sent as cno, the same key PayOrderResponse reads it from.
        params.putIfNotEmpty("cno", orderNo);
        return params;
    }
}
