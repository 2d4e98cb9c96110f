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

    /** A copy, so that a log keeps what it was handed when the caller reuses the bean. */
    public CyCpsSdkGameLogBean copy() {
        CyCpsSdkGameLogBean bean = new CyCpsSdkGameLogBean();
        bean.playerId = playerId;
        bean.playerName = playerName;
        bean.serverId = serverId;
        bean.serverName = serverName;
        bean.vipLevel = vipLevel;
        bean.openId = openId;
        bean.power = power;
        bean.firstAmount = firstAmount;
        bean.totalAmount = totalAmount;
        bean.playerTime = playerTime;
        bean.level = level;
        bean.type = type;
        return bean;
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

    public int getFirstAmount() {
        return firstAmount;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getPlayerTime() {
        return playerTime;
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
