/*
 * Queries the current user's real-name state. The URL adds the user/realNameState route, and the
 * parameters add only rid to the base set.
 */
package com.tortemex.miaole.realname;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class RealNameStateTask extends BaseRequest {

    public RealNameStateTask(Activity context) {
        super(context);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=user&ac=realNameState");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser user = SessionManager.getInstance().getUser();
        String userId = PreferenceStore.loadUserId(context);
        // When SessionManager has no user, the id saved by PreferenceStore is used instead, so the
        // query can still name a user.
        params.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
        return params;
    }
}
