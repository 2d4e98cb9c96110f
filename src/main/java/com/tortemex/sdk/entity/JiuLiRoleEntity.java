/*
 * Mutable holder of the game's role data: account, role, server, VIP level, power, balance,
 * currency, creation time and report type, all kept as text. The data is filled through setters
 * and read through getters. userId has a setter but no getter, so outside code sees it only
 * through toString, which prints every field.
 */
package com.tortemex.sdk.entity;

/**
 * The game's role data; type is the report type as text, used by scenario reports.
 */
public class JiuLiRoleEntity {
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String power;
    private String balance;
    private String currency;
    /**
     * Creation time is stored as text in whatever form the game sends; nothing here parses it.
     */
    private String roleCreateTime;
    /**
     * Report type as text; the class does not check it against any set of values.
     */
    private String type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints all twelve fields, each in single quotes, so an unset field shows as 'null', for
     * example roleId='null'. The output includes the user id, balance and currency, so anything
     * that logs this object logs those values too.
     */
    @Override
    public String toString() {
        return "JiuLiRoleEntity{" +
                "userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", power='" + power + '\'' +
                ", balance='" + balance + '\'' +
                ", currency='" + currency + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
