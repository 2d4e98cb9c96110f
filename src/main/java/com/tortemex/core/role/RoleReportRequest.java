/*
 * Reports a role to the server. The constructor captures the role and its report type, and
 * buildRequestParams copies the user id and the role's id, name, level, server id, server name and
 * VIP value into the parameters. getRequestUrl then uses the stored type to pick the create, login
 * or level action.
 */
package com.tortemex.core.role;

import android.app.Activity;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiRole;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.request.BaseRequest;
import com.tortemex.request.RequestParams;

public class RoleReportRequest extends BaseRequest {

    public final JiuLiRole role;
    public final int reportType;

    public RoleReportRequest(Activity context, JiuLiRole role) {
        super(context);
        this.role = role;
        // The type is read once here, so the URL keeps this value even if the role's type changes
        // later; the other role values are read when the parameters are built. A null role throws
        // at this line.
        this.reportType = role.getReportType();
    }

    @Override
    public RequestParams buildRequestParams() {
        RequestParams requestParams = super.buildRequestParams();
        JiuLiUser user = SdkManager.getInstance().getUser();
        String userId = SharedPreferenceHelper.getUserId(mContext);

        requestParams.putNonEmpty("rid", user != null ? user.getUserId() : userId);
        requestParams.putNonEmpty("roleid", role.getRoleId());
        requestParams.putNonEmpty("rolename", role.getRoleName());
        requestParams.putNonEmpty("rolelevel", role.getLevel());
        requestParams.putNonEmpty("serverid", role.getServerId());
        requestParams.putNonEmpty("servername", role.getServerName());
        requestParams.putNonEmpty("viplevel", role.getVip());
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        String postFix = baseUrl();
        // Types 1, 2 and 3 map to create, login and level. Any other value returns baseUrl() with
        // no action appended.
        if (reportType == 1) {
            postFix = postFix.concat("ct=role&ac=create");
        } else if (reportType == 2) {
            postFix = postFix.concat("ct=role&ac=login");
        } else if (reportType == 3) {
            postFix = postFix.concat("ct=role&ac=level");
        }
        return postFix;
    }

}
