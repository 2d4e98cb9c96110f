/*
 * Builds the mini game list request from a user id and a check flag that is fixed at construction.
 */
package com.tortemex.package_.minigame;

import android.app.Activity;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class MiniGameListRequest extends BaseRequest {

    public final boolean onlyActive;

    public MiniGameListRequest(Activity context, boolean onlyActive) {
        super(context);
        this.onlyActive = onlyActive;
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();
        JiuLiUser user = SdkManager.getInstance().getUser();
        // Falls back to the stored user id; a current SdkManager user overrides it.
        String id = SharedPreferenceHelper.getUserId(mContext);
        if (user != null) {
            id = user.getUserId();
        }
        params.putNonEmpty("rid", id);
        // onlyActive true sends check="0" and false sends check="1", so the flag is inverted
        // relative to its name.
        params.putNonEmpty("check", onlyActive ? "0" : "1");
        return params;
    }

    @Override
    public String getRequestUrl() {
        return baseUrl().concat("ct=info&ac=minigameList");
    }
}
