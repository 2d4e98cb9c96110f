/*
 * Stand-in for the CY CPS SDK's role log (com.cy.cpssdk.bean.CyCpsSdkGameLogBean), filled by
 * reflection in SWCyCpsSdkImp.reportRoleLog.
 */
package com.cy.cpssdk.bean;

/** One role report: type 2 login, 3 create, 4 level up. */
public class CyCpsSdkGameLogBean {

    private String playerId;
    private String playerName;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String openId;
    private int power;
    private int firstAmount;
    private int totalAmount;
    private long playerTime;
    private String level;
    private int type;

    public CyCpsSdkGameLogBean() {
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPlayerTime(long playerTime) {
        this.playerTime = playerTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CyCpsSdkGameLogBean{type=" + type + ", openId=" + openId + ", playerId=" + playerId
                + ", playerName=" + playerName + ", serverId=" + serverId + ", serverName=" + serverName
                + ", level=" + level + ", vipLevel=" + vipLevel + ", power=" + power
                + ", firstAmount=" + firstAmount + ", totalAmount=" + totalAmount
                + ", playerTime=" + playerTime + "}";
    }
}
