/*
 * Builds the parameter set for one log report sent by HttpClient: every report carries a signed
 * timestamp and device identifiers, and the type string adds extra fields for "init" and "pay".
 * The parameters can also be rendered as JSON, and the method and endpoint are fixed to POST at
 * one URL.
 */
package com.tortemex.miaole.report3;

import android.content.Context;

import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.DeviceInfoHelper;
import com.tortemex.miaole.util.Md5Util;
import com.tortemex.miaole.util.PreferenceStore;

import java.util.Date;

import org.json.JSONObject;

public class ApiRequest {
    protected Context context;
    /**
     * Log type; must not be null, because buildParams calls type.equals on it.
     */
    private final String type;
    /**
     * Order fields default to empty strings and are sent only when type is "pay".
     */
    private String orderId = "";
    private String money = "";
    private String serverId = "";
    private String playerId = "";
    private String playerName = "";

    /**
     * Leaves the order fields empty, which suits types other than "pay".
     */
    public ApiRequest(Context context, String type, String extra) {
        this.context = context;
        this.type = type;
    }

    public ApiRequest(Context context, String type, String extra, String orderId,String money,String serverId,String playerId,String playerName) {
        this.context = context;
        this.type = type;
        this.orderId = orderId;
        this.money = money;
        this.serverId = serverId;
        this.playerId = playerId;
        this.playerName = playerName;
    }


    protected ParamMap buildParams() {
        ParamMap map = new ParamMap();
        // Seconds since the epoch, taken on each call, so two calls can differ in time and sign;
        // for example appid "A", time 100 and key "K" sign the md5 of "A100K".
        int time = (int) (new Date().getTime() / 1000);

        String appId = "YOUR_APP_ID";
        String key = "YOUR_SIGN_KEY";

        // 签名：appid + time + key
        String sign = Md5Util.md5String(String.format("%s%s%s", appId, time, key));

        map.put("act", "log"); // 日志
        map.put("appid", appId); // 应用id
        map.put("time", "" + time); // 当前时间戳
        map.put("sign", sign); // 签名

        map.put("type", type); // 日志类型

        map.put("device_type", "1"); // 设备类型
        map.put("sdk_type", "1"); // sdk类型
        map.put("game_id", "9"); // 游戏ID
        map.put("channel_id", "1"); // 渠道ID
        map.put("aid", "1");
        map.put("tgid", "2");
        map.put("tcid", "1");
        map.put("device_id", DeviceInfoHelper.getImei(context)); // 设备ID
        map.put("android_id", DeviceInfoHelper.getAndroidId(context));
        map.put("mac", DeviceInfoHelper.getMacAddress(context));
        map.put("oaid", PreferenceStore.loadOaid(context)); //OAID
        map.put("openid", PreferenceStore.loadUserId(context)); // 用户ID

        // Any type other than "init" or "pay" sends only the common fields above.
        if (type.equals("init")){
            map.put("first", "1");
        }else if (type.equals("pay")){
            map.put("order_id", orderId); // 订单ID
            map.put("money", money); // 支付金额
            map.put("server_id", serverId); // 服务器ID
            map.put("player_id", playerId); // 角色ID
            map.put("player_name", playerName); // 角色名称
        }

        return map;
    }


    /**
     * Returns the literal text "null" if building or serializing the map throws.
     */
    public String toJsonString() {
        try {
            return new JSONObject(buildParams()).toString();
        } catch (Exception e) {
            return "null";
        }
    }

    public String getMethod() {
        return "POST";
    }

    public String getUrl() {
        return "https://api.example/api";
    }

}
