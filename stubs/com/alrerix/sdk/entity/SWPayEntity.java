// Stand-in for the SW SDK's pay order entity.
package com.alrerix.sdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Order the game hands to SWOutSdk.pay; toString lists what was set.
 */
public class SWPayEntity {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void setProductId(String value) {
        values.put("productId", value);
    }

    public void setProductName(String value) {
        values.put("productName", value);
    }

    public void setProductDesc(String value) {
        values.put("productDesc", value);
    }

    public void setUid(String value) {
        values.put("uid", value);
    }

    public void setRoleId(String value) {
        values.put("roleId", value);
    }

    public void setRoleName(String value) {
        values.put("roleName", value);
    }

    public void setVipLevel(String value) {
        values.put("vipLevel", value);
    }

    public void setExtraData(String value) {
        values.put("extraData", value);
    }

    public void setServerId(String value) {
        values.put("serverId", value);
    }

    public void setServerName(String value) {
        values.put("serverName", value);
    }

    public void setRoleLevel(String value) {
        values.put("roleLevel", value);
    }

    public void setBalance(String value) {
        values.put("balance", value);
    }

    public void setCurrency(String value) {
        values.put("currency", value);
    }

    public void setGamecno(String value) {
        values.put("gamecno", value);
    }

    public void setChannel(String value) {
        values.put("channel", value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
