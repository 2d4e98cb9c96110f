/*
 * Reports an ad event to the common adReport endpoint, adding the user id, ad type, event type and
 * a readable summary to the base parameters.
 */
package com.tortemex.miaole.report;

import android.content.Context;

import com.tortemex.miaole.model3.SwUser;
import com.tortemex.miaole.net.BaseRequest;
import com.tortemex.miaole.net.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util2.SdkConfig;

public class EventReportRequest extends BaseRequest {

    public final String adType;
    public final String eventType;
    public String eventName = "未知";
    private final String extend;

    public EventReportRequest(Context context, String adType, String eventType, String extend) {
        super(context);

        this.adType = adType;
        this.eventType = eventType;
        this.extend = extend;
        // Event codes 0 to 3 map to activation, registration, payment and login labels; any other
        // code keeps the default unknown label.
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
    public String getApiPath() {
        return getCommonUrl() + "ct=system&ac=adReport";
    }

    @Override
    public ParamMap buildParams() {
        ParamMap params = super.buildParams();
        SwUser user = SdkConfig.getInstance().getParamCodec();
        String uid = PreferenceStore.loadUserId(context);
        // A current user object overrides the id saved in preferences.
        if (null != user) {
            uid = user.getUserId();
        }
        params.putIfNotEmpty("rid", uid);
        // Plain put, unlike rid, so these keys are stored even when null or empty.
        params.put("adtype", adType);
        params.put("eventtype", eventType);
        // E.g. eventType "1" and uid "42" give text starting '注册事件: SDK版本：v3.0, userId=42'; a null
        // extend adds nothing at the end.
        params.put("extend", String.format("%s: SDK版本：%s, userId=%s, 手机型号=%s, 手机系统版本=%s, %s", eventName, "v3.0", uid, getBrand(), getOsVersion(), null == extend ? "" : extend));
        return params;
    }
}
