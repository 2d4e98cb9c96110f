/*
 * Requests the notice. The URL adds the info/notice route to the base URL, and the parameters are
 * the inherited base set, unchanged.
 */
package com.tortemex.miaole.notice;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

public class NoticeTask extends BaseRequest {

    public NoticeTask(Activity context) {
        super(context);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&ac=notice");
    }


    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        return params;
    }
}
