/*
 * Reports a time point together with three orientation readings and the current role. SensorPoller
 * creates it with a point type and three angle strings. Its buildParams extends the common device
 * fields from BaseRequest, which then signs and encodes the whole map.
 */
package com.tortemex.miaole.report2;

import android.content.Context;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

/**
 * 打点请求
 */
public class LogTimePointRequest extends BaseRequest {
    private final String point;
    private final String sensorHeading;
    private final String sensorTilt;
    private final String sensorRoll;

    public LogTimePointRequest(Context context, String pointType, String sensorHeading, String sensorTilt, String sensorRoll) {
        super(context);
        this.point = pointType;
        this.sensorHeading = sensorHeading;
        this.sensorTilt = sensorTilt;
        this.sensorRoll = sensorRoll;
    }

    @Override
    public String getFullUrl() {
        // getUrl ends in "?", so this yields the base URL followed by
        // "ct=message&ac=logsTimePoint".
        return getUrl().concat("ct=message&ac=logsTimePoint");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", PreferenceStore.loadUserId(context));
        params.putIfNotEmpty("point", point);
        params.putIfNotEmpty("sensorheading", sensorHeading);
        params.putIfNotEmpty("sensortilt", sensorTilt);
        params.putIfNotEmpty("sensorroll", sensorRoll);
        JiuLiRoleEntity role = SessionManager.getInstance().getRole();
        if (role != null) {
            params.putIfNotEmpty("roleid", role.getRoleId());
            params.putIfNotEmpty("rolename", role.getRoleName());
            params.putIfNotEmpty("rolelevel", role.getRoleLevel());
            params.putIfNotEmpty("serverid", role.getServerId());
            params.putIfNotEmpty("servername", role.getServerName());
            params.putIfNotEmpty("viplevel", role.getVipLevel());
        }
        return params;
    }
}
