/*
 * Stand-in for the Toutiao AppLog game events (com.bytedance.applog.game.GameReportHelper), called
 * by reflection from SWTouTiaoActionSDKReflect. Events are kept in AppLog.events.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/** Static register and purchase events. */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.events.add("onEventRegister(" + method + ", " + isSuccess + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.events.add("onEventPurchase(" + type + ", " + name + ", " + id + ", " + num + ", " + channel
                + ", " + currency + ", " + isSuccess + ", " + amount + ")");
    }
}
