/*
 * Requests the mini-game list with the info/minigameList action, adding the user id and a check
 * flag chosen in the constructor to the base parameters.
 */
package com.tortemex.miaole.minigame;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class MiniGameListTask extends BaseRequest {

    private final boolean checkFlag;

    public MiniGameListTask(Activity activity,boolean checkFlag) {
        super(activity);
        this.checkFlag = checkFlag;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&ac=minigameList");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser userInfo = SessionManager.getInstance().getUser();
        String userid= PreferenceStore.loadUserId(context);
        // Uses the session user's id, falling back to the id stored through PreferenceStore when
        // there is no session user.
        params.putIfNotEmpty("rid", userInfo !=null ?userInfo.getUserId():userid);
        // The flag is inverted: checkFlag true sends "0", and false sends "1".
        params.putIfNotEmpty("check", checkFlag ? "0":"1");
        return params;
    }
}
