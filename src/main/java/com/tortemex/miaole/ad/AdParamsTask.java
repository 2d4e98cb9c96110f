/*
 * Requests ad parameters: the URL is the base request URL with "ct=info&ac=advParams" appended,
 * and the body uses the inherited parameters unchanged.
 */
package com.tortemex.miaole.ad;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

/**
 * 获取广告参数
 */
public class AdParamsTask extends BaseRequest {

    public AdParamsTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&ac=advParams");
    }

    @Override
    protected ParamMap buildParams() {
        return super.buildParams();
    }
}
