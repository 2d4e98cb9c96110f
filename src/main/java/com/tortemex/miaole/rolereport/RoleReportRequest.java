/*
 * Builds a role report request whose action follows the role's report type. Its parameters carry
 * the user id and the role's id, name, level, server and VIP level. The type is read once in the
 * constructor, so later changes to the role's type do not change the URL; the other role fields
 * are read when buildParams runs.
 */
package com.tortemex.miaole.rolereport;

import android.app.Activity;

import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

public class RoleReportRequest extends BaseRequest {
    private final JiuLiRole role;
    private final int reportType;

    public RoleReportRequest(Activity activity, JiuLiRole role) {
        super(activity);
        this.role = role;
        this.reportType = role.getReportType();
    }

    @Override
    public String getFullUrl() {
        String base = getUrl();
        // Any type other than 1, 2 or 3 returns the base URL with no action appended.
        switch (reportType) {
            case 1: // 创建角色
                base = base.concat("ct=role&");
                base = base.concat("ac=create");
                break;
            case 2: // 登录
                base = base.concat("ct=role&");
                base = base.concat("ac=login");
                break;
            case 3: // 等级提升
                base = base.concat("ct=role&");
                base = base.concat("ac=level");
                break;
        }
        return base;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        JiuLiUser user = SessionManager.getInstance().getUser();
        String loaduid = PreferenceStore.loadUserId(context);
        // The session user's id is used when a user is logged in; otherwise the id saved in
        // preferences is used.
        String uid = user != null ? user.getUserId() : loaduid;
        params.putIfNotEmpty("rid", uid);

        params.putIfNotEmpty("roleid", role.getRoleId());
        params.putIfNotEmpty("rolename", role.getRoleName());

        params.putIfNotEmpty("rolelevel", role.getLevel());

        params.putIfNotEmpty("serverid", role.getServerId());
        params.putIfNotEmpty("servername", role.getServerName());

        params.putIfNotEmpty("viplevel", role.getVip());


        return params;
    }
}
