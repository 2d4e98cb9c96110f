/*
 * Builds the request that reports an ad event to the server. The constructor turns the event type
 * code into a Chinese event label. buildRequestParams adds the user id, ad type, event type and a
 * formatted extend text to the base parameters. getRequestUrl points the request at the ad report
 * endpoint.
 */
package com.tortemex.package_.adreport;

import android.content.Context;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class AdReportRequest extends BaseRequest {

    public final String adType;
    /**
     * This default label stays for any eventType other than "0" to "3". Because equals is called
     * on the literal, a null eventType also keeps it.
     */
    public String eventName = "未知";
    public final String eventType;
    private final String extend;

    public AdReportRequest(Context context, String adType, String eventType, String extend) {
        super(context);

        this.adType = adType;
        this.eventType = eventType;
        this.extend = extend;
        if ("0".equals(eventType)) {
            eventName = "激活事件";
        } else if ("1".equals(eventType)) {
            eventName = "注册事件";
        } else if ("2".equals(eventType)) {
            eventName = "付费事件";
        } else if ("3".equals(eventType)) {
            eventName = "登录事件";
        }
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams params = super.buildRequestParams();

        JiuLiUser user = SdkManager.getInstance().getUser();
        // The stored user id is only a fallback; when SdkManager holds a current user, that user's
        // id replaces it.
        String id = SharedPreferenceHelper.getUserId(mContext);
        if (user != null) {
            id = user.getUserId();
        }
        params.putNonEmpty("rid", id);
        params.put("adtype", adType);
        params.put("eventtype", eventType);
        // The sent extend text joins event name, a fixed "v1.0", id, brand, OS version and the
        // caller's extend.
        params.put("extend", String.format("%s: SDK版本：%s, userId=%s, 手机型号=%s, 手机系统版本=%s, %s",
                eventName,
                "v1.0",
                id,
                getBrand(),
                getOsVersion(),
                null == extend ? "" : extend));
        return params;
    }

    @Override
    public String getRequestUrl() {
        // The action query is appended directly to whatever baseUrl() returns.
        return baseUrl().concat("ct=system&ac=adReport");
    }
}
