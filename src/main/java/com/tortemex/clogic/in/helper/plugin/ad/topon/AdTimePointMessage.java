/*
 * Request that reports an ad event to the server's message/timePoint action. The ct/ac query is
 * appended to the base URL, and the base parameters gain the log tag as "point" and the message as
 * "ext", each only when non-empty.
 */
package com.tortemex.clogic.in.helper.plugin.ad.topon;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;

/**
 * 广告上报接口参数封装
 */

public class AdTimePointMessage extends BaseRequest {

    private final String logTag;//标记
    private final String message;//上报消息

    public AdTimePointMessage(Context context,String logTag,String message) {
        super(context);
        this.logTag = logTag;
        this.message = message;
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=message&ac=timePoint");
    }

    @Override
    protected ParamMap buildParams (){
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("point",logTag);
        params.putIfNotEmpty("ext",message);
        return params;
    }
}
