/*
 * Mutable holder of a game pay order: the game fills role, server, VIP level, balance, currency,
 * product and order fields through setters and hands the object over. Every field is plain text,
 * and nothing here checks or parses it. uid and channel have setters but no getters, so no method
 * of this class reads them back.
 */
package com.tortemex.sdk.entity;

/**
 * The game's pay request; gamecno is the game's own order number.
 */
public class JiuLiPayEntity {
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * Balance is kept as the text the game gives, for example "100.00". Currency is likewise
     * stored without any check.
     */
    private String balance;
    private String currency;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stored as given; the class does not check that it is non-empty or unique.
     */
    private String gamecno;
    /**
     * Free text that the game attaches to the order, stored unchanged.
     */
    private String extraData;
    private String channel;

    /**
     * Only this setter reaches uid; no getter returns it.
     */
    public void setUid(String uid) {
        this.uid = uid;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Channel is write-only through this class's methods.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }
}
