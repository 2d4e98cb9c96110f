/*
 * Stand-in for the CY CPS SDK's order/pay log (com.cy.cpssdk.bean.CyCpsSdkPayLogBean), filled by
 * reflection in SWCyCpsSdkImp.pay and submitOrder.
 */
package com.cy.cpssdk.bean;

/** One order or payment report; pay type 1 wxpay, 2 alipay, 3 other. */
public class CyCpsSdkPayLogBean {

    private String openId;
    private String goodsName;
    private String goodsId;
    private String playerId;
    private String playerName;
    private String serverId;
    private String serverName;
    private String level;
    private String vipLevel;
    private String orderId;
    private long paySuccessTime;
    private int payType;
    private int amount;

    public CyCpsSdkPayLogBean() {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaySuccessTime(long paySuccessTime) {
        this.paySuccessTime = paySuccessTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "CyCpsSdkPayLogBean{orderId=" + orderId + ", openId=" + openId + ", amount=" + amount
                + ", payType=" + payType + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", playerId=" + playerId + ", playerName=" + playerName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", level=" + level + ", vipLevel=" + vipLevel
                + ", paySuccessTime=" + paySuccessTime + "}";
    }
}
