package com.tortemex.miaole.entity;

/**
 * The game's current role (server and role ids, names and level) as the SW-family requests and
 * pages send it.
 */
public class RoleData {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getLevel() {
        return roleLevel;
    }
}
