// Stand-in for the SW SDK's role report entity.
package com.alrerix.sdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Role data the game reports to the SW SDK; toString lists what was set.
 */
public class SWRoleEntity {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void setBalance(String value) {
        values.put("balance", value);
    }

    public void setRoleId(String value) {
        values.put("roleId", value);
    }

    public void setRoleName(String value) {
        values.put("roleName", value);
    }

    public void setCurrency(String value) {
        values.put("currency", value);
    }

    public void setRoleLevel(String value) {
        values.put("roleLevel", value);
    }

    public void setPower(String value) {
        values.put("power", value);
    }

    public void setRoleCreateTime(String value) {
        values.put("roleCreateTime", value);
    }

    public void setServerId(String value) {
        values.put("serverId", value);
    }

    public void setServerName(String value) {
        values.put("serverName", value);
    }

    public void setVipLevel(String value) {
        values.put("vipLevel", value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
