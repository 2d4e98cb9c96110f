/*
 * Submits a real-name check. The URL adds the user/realName route. The parameters add the user id,
 * the given name as cname and the id card number as idcard.
 */
package com.tortemex.miaole.realname;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class RealNameTask extends BaseRequest {

    /**
     * Both fields are set once in the constructor and passed on as given. This class does no
     * format check on either.
     */
    private final String realName;

    private final String idCard;

    public RealNameTask(Activity context, String realName, String idCard) {
        super(context);
        this.realName = realName;
        this.idCard = idCard;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=user&ac=realName");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser user = SessionManager.getInstance().getUser();
        String userId = PreferenceStore.loadUserId(context);
        // rid uses the same fallback as the other user requests: the session user's id first, then
        // the id stored in PreferenceStore.
        params.putIfNotEmpty("rid", user != null ? user.getUserId() : userId);
        params.putIfNotEmpty("cname", realName);
        params.putIfNotEmpty("idcard", idCard);
        return params;
    }
}
