/*
 * Reports an ad-related event to the system adReport endpoint. The constructor turns the event
 * code into a readable Chinese event name. buildParams then joins that name, the current user id,
 * the device brand and the OS version into one extend text, which it sends with the ad type and
 * event code.
 */
package com.tortemex.miaole.event2;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class AdReportTask extends BaseRequest{
    /**
     * Stays 未知 (unknown) for any code other than "0" to "4", null included, because each check
     * calls equals on the literal.
     */
    private String eventName = "未知";
    private final String adType;
    private final String eventCode;
    private final String extra;

	public AdReportTask(Context ctx, String adType, String eventCode, String extra) {
		super(ctx);
		this.adType = adType;
		this.eventCode = eventCode;
		this.extra = extra;

		if("0".equals(eventCode)){
		    eventName = "激活事件";
        }else if("1".equals(eventCode)){
		    eventName = "注册事件";
        }else if("2".equals(eventCode)){
		    eventName = "付费事件";
        }else if("3".equals(eventCode)){
		    eventName = "登录事件";
        }else if("4".equals(eventCode)){
		    eventName = "下单事件";
        }
	}

	@Override
	public String getFullUrl() {
		return getUrl().concat("ct=system&ac=adReport");
	}

	@Override
	protected ParamMap buildParams() {
		ParamMap params = super.buildParams();

        // The id saved in preferences is the fallback, and a logged-in session user, when present,
        // overrides it; the same id goes into both rid and the extend text.
        JiuLiUser user = SessionManager.getInstance().getUser();
        String userId = PreferenceStore.loadUserId(context);
        if (user != null) userId = user.getUserId();
		params.putIfNotEmpty("rid", userId);
		params.put("adtype", adType);
		params.put("eventtype", eventCode);

		// An empty or null extra becomes 未知, so the msg part of the text is never blank.
		String extPre = TextUtils.isEmpty(extra) ? "未知" : extra;
		// For example, code "2" with a null extra gives text that starts 付费事件: SDK版本：v1.0,
		// followed by the user id, brand and OS version, and ends msg=未知.
		String extPost = String.format("%s: SDK版本：%s, userId=%s, 手机型号=%s, 手机系统版本=%s, msg=%s", eventName, "v1.0", userId, getBrand(), getOsVersion(), extPre);
		params.put("extend", extPost);
		return params;
	}
}
