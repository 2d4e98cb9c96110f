/*
 * Mutable record of one role report. reportType picks the event, and the string fields describe
 * the role at that moment; each is set through its setter with no checks. reportType defaults to
 * 0, which matches none of the listed types, so it must be set before the report is sent.
 */
package com.tortemex.clogic.out;

/**
 * Role report sent to the SDKs: type 1 create, 2 login, 3 level up; 4 and 5 go to a channel SDK
 * only.
 */
public class JiuLiRole {
    /**
     * An int code; for example, 3 marks a level-up report.
     */
    private int reportType;
    private String roleId;
    private String roleName;
    /**
     * The creation time is kept as a string in the caller's format, and nothing here converts it.
     */
    private String roleCreateTime;
    private String serverId;
    private String serverName;
    /**
     * Level, vip, power and balance are strings, so a value such as "1200" is passed on as text.
     */
    private String level;
    private String vip;
    private String power;
    private String balance;
    private String currency;

    public int getReportType() {
        return reportType;
    }

    /**
     * Stores any int, with no range check against the listed types.
     */
    public void setReportType(int reportType) {
        this.reportType = reportType;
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

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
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
}
