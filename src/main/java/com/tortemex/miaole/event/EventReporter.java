/*
 * Turns game events into analytics calls: each public report method packs its arguments into a
 * JSONObject under fixed keys and hands it, with a fixed event name, to sendEvent. sendEvent calls
 * the AppLog class's static onEventV3 through reflection, so this code runs whether or not that
 * library is packaged. After a successful call it also sends a text form of the call through
 * ApiClient. One shared reporter is created lazily by getInstance, and JSON errors are printed
 * rather than thrown.
 */
package com.tortemex.miaole.event;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.net.ApiClient;
import com.tortemex.miaole.report.EventReportRequest;

public class EventReporter {
    public static volatile EventReporter instance;

    /**
     * The unlocked null test keeps the usual path lock-free, and the second test inside the lock
     * stops two threads that both saw null from each building a reporter.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }

        return instance;
    }

    /**
     * Looks up AppLog by name and calls onEventV3(String, JSONObject) with a null receiver, which
     * works because that method is static.
     */
    private void sendEvent(String event, JSONObject param) {
        try {
            Log.i("EventReportSdk", String.format("调用 EventReportSdk->%s 方法", event));
            // If the class is absent, the ClassNotFoundException handler below only logs, so
            // nothing is sent to ApiClient either.
            Class<?> cls = Class.forName("com.bytedance.applog.AppLog");
            Method method = cls.getDeclaredMethod("onEventV3", String.class, JSONObject.class);
            // An exception thrown inside onEventV3 arrives wrapped in InvocationTargetException
            // and skips the ApiClient send below.
            method.invoke(null, event, param);
            // Builds the call as source text; for example, event log_in with an empty object gives
            // AppLog.onEventV3("log_in",{});.
            String formatResult = String.format("AppLog.onEventV3(\"%s\",%s);", event, param.toString());
            // This text is sent only after a successful reflective call, and only once
            // GlobalState.appContext has been set; the request is tagged with the fixed string
            // jrtt.
            if (GlobalState.appContext != null) {
                ApiClient.send(new EventReportRequest(GlobalState.appContext.getApplicationContext(), "jrtt", event, formatResult), null, false);
            }
        } catch (ClassNotFoundException e) {
            Log.i("EventReportSdk", String.format("调用 EventReportSdk->%s 方法,暂无实现类，等SDK后续重打即可", event));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends gain_resource; if any put throws, sendEvent is skipped, so an event goes out whole or
     * not at all.
     */
    public void reportResourceGain(String interfaceId, int resourceNum, int resourceType, String resourceTypeString, int source) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("resource_name", interfaceId);
            extraData.put("resourse_value", resourceNum);
            extraData.put("resource_type", resourceType);
            extraData.put("resource_type", resourceTypeString);
            extraData.put("resourse_source", source);
            sendEvent("gain_resource", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends consume_token; a null tokenId makes put remove the key instead of storing JSON null,
     * so token_id is absent from the event.
     */
    public void reportTokenConsume(int n, int tokenType, String tokenId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("value", n);
            extraData.put("token_type", tokenType);
            extraData.put("token_id", tokenId);
            sendEvent("consume_token", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload layout as reportTokenConsume under the name gain_token; keep the two key lists
     * matching.
     */
    public void reportTokenGain(int n, int tokenType, String tokenId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("value", n);
            extraData.put("token_type", tokenType);
            extraData.put("token_id", tokenId);
            sendEvent("gain_token", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportUnionJoin(int unionId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("union_id", unionId);
            sendEvent("join_union", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportFriendAdd(int friendId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("friend_id", friendId);
            sendEvent("add_friend", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends achieve_success; the String score goes under achievement_id and the int n under
     * achievement_sum.
     */
    public void reportAchievement(String achievementName, int n, String score) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("achievement_type", achievementName);
            extraData.put("achievement_sum", n);
            extraData.put("achievement_id", score);
            sendEvent("achieve_success", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportGamerole(String roleId, int color) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("gamerole_id", roleId);
            extraData.put("gamerole_sum", color);
            sendEvent("create_gamerole", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block is needed because nothing is put; log_in is sent with an empty object, shown as
     * {} in the text form.
     */
    public void reportLogin() {
        JSONObject extraData = new JSONObject();
        sendEvent("log_in", extraData);
    }

    /**
     * Sends complete_section; the parameters map one-to-one, in order, onto the keys below, so
     * reordering parameters changes what each key carries.
     */
    public void reportSectionComplete(String sectionName, int leaderboardEntryId, int lockable, String unlockAt, int clothIconId, int playCount) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("section_type", sectionName);
            extraData.put("main_section_no", leaderboardEntryId);
            extraData.put("section_value", lockable);
            extraData.put("section_name", unlockAt);
            extraData.put("section_id", clothIconId);
            extraData.put("section_sum", playCount);
            sendEvent("complete_section", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportUnionCreate(int unionId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("union_id", unionId);
            sendEvent("create_union", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends compete; competeResult is sent as a string and opponentUserId as the integer under
     * score.
     */
    public void reportCompete(String competeType, String competeResult, int opponentUserId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("compete_type", competeType);
            extraData.put("is_sucess", competeResult);
            extraData.put("score", opponentUserId);
            sendEvent("compete", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends quest; a null fromIntent or token drops quest_id or quest_name from the payload.
     */
    public void reportQuest(String questType, int numKills, String fromIntent, String token) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("quest_type", questType);
            extraData.put("quest_value", numKills);
            extraData.put("quest_id", fromIntent);
            extraData.put("quest_name", token);
            sendEvent("quest", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportLevelUpdate(int lastBackGroudResId, int shopId, int arenaVersion, String updateId) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("level", lastBackGroudResId);
            extraData.put("level_value", shopId);
            extraData.put("item_type", arenaVersion);
            extraData.put("item_id", updateId);
            sendEvent("update_level", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends complete_tutorial with the boolean stored as JSON true or false.
     */
    public void reportTutorialComplete(boolean success) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("is_success", success);
            sendEvent("complete_tutorial", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportTerritoryOccupy(int backGroud) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("ground_id", backGroud);
            sendEvent("occupy_territory", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportLottery(int direction, int endDirection) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("lottery_time", direction);
            extraData.put("lottery_sum", endDirection);
            sendEvent("draw_lottery", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same five keys as reportResourceGain under consume_resource; change both together.
     */
    public void reportResourceConsume(String interfaceId, int balance, int index, String content, int balanceType) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("resource_name", interfaceId);
            extraData.put("resourse_value", balance);
            extraData.put("resource_type", index);
            extraData.put("resource_type", content);
            extraData.put("resourse_source", balanceType);
            sendEvent("consume_resource", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends open_shop; a null argument removes shop_id, leaving an empty object.
     */
    public void reportShopOpen(String mBackgroundColor) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("shop_id", mBackgroundColor);
            sendEvent("open_shop", extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
