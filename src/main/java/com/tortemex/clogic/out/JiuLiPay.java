/*
 * A plain mutable holder: every field starts null and is set one at a time through its setter,
 * with no checks or conversions. Numbers such as price, level and balance therefore stay strings
 * in whatever form the game supplies. Next to the order data it also carries a Context and a
 * channel name.
 */
package com.tortemex.clogic.out;

import android.content.Context;

/**
 * Order carried from the facade to the channel SDK, the CPS plugin and the pay pages; orderId is
 * the game's order number.
 */
public class JiuLiPay {
    /**
     * The role and server fields describe who is paying; this class does not check them against
     * any role report.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Level, vip and balance are strings, so their number format is left to whoever reads them.
     */
    private String level;
    private String vip;
    private String balance;
    private String currency;
    /**
     * The product id, name and description are passed through exactly as given.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private String orderId;
    /**
     * Free-form extra data, stored and returned unchanged.
     */
    private String extraData;
    /**
     * The price is a string, so its unit and format are whatever the game passes in; nothing here
     * parses it.
     */
    private String price;
    private Context context;
    private String channel;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns whatever setContext stored, or null if setContext was never called.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
