/*
 * Fetches user details from the common base URL. It sends as rid the user id from the SDK config's
 * SwUser, or the id saved in PrefsStore when no SwUser is set.
 */
package com.tortemex.miaole.userdetail;

import android.app.Activity;

import com.tortemex.miaole.model3.SwUser;
import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;
import com.tortemex.miaole.util2.PrefsStore;
import com.tortemex.miaole.util2.SdkConfig;

public class UserDetailRequest extends BaseRequest {

    public UserDetailRequest(Activity activity) {
        super(activity);
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        SwUser paramProvider = SdkConfig.getInstance().getParamCodec();
        // Read from preferences on every call, even when the SwUser value wins. context is the
        // base class's field.
        String userId = PrefsStore.getUserId(context);
        params.putIfNotEmpty("rid", paramProvider!=null ? paramProvider.getUserId() : userId);
        return params;
    }

    @Override
    public String getApiPath() {
        return getCommonUrl().concat("ct=user&ac=detail");
    }
}
