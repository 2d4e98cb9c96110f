/*
 * Each method is a one-line forward to PreferenceStore with no caching or defaults of its own, so
 * behaviour on null values and missing keys is PreferenceStore's. Readers and writers pair up by
 * name. Values tied to a user are found through the saved user id.
 */
package com.tortemex.clogic.in.helper;

import android.content.Context;

import com.tortemex.miaole.util.PreferenceStore;

/**
 * Preferences under the names the h5, core and package_ code uses; every call goes to
 * PreferenceStore, so both read and write the same file and keys.
 */
public class SharedPreferenceHelper {

    public static String getStringValue(Context context, String key) {
        return PreferenceStore.loadString(context, key);
    }

    public static void putStringValue(Context context, String key, String value) {
        PreferenceStore.saveString(context, key, value);
    }

    public static boolean getBooleanValue(Context context, String key) {
        return PreferenceStore.loadBoolean(context, key);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        PreferenceStore.saveBoolean(context, key, value);
    }

    /**
     * The id saved with putUserId is also the one getQiYuUnreadMessage builds its key from, so
     * changing it changes what that method returns.
     */
    public static String getUserId(Context context) {
        return PreferenceStore.loadUserId(context);
    }

    public static void putUserId(Context context, String userId) {
        PreferenceStore.saveUserId(context, userId);
    }

    public static String getUsername(Context context) {
        return PreferenceStore.loadUsername(context);
    }

    public static void putUsername(Context context, String username) {
        PreferenceStore.saveUsername(context, username);
    }

    /**
     * Only a reader for the OAID is offered here.
     */
    public static String getOaid(Context context) {
        return PreferenceStore.loadOaid(context);
    }

    /**
     * The role JSON stored under the given key (the user id).
     */
    public static String getRebateNeededRoleInfo(Context context, String key) {
        return PreferenceStore.loadValue(context, key);
    }

    /**
     * The value stored under "userid=" followed by the saved user id.
     */
    public static String getQiYuUnreadMessage(Context context) {
        // For a saved user id of 123, the key read is "userid=123".
        return PreferenceStore.loadValue(context, "userid=" + PreferenceStore.loadUserId(context));
    }

    /**
     * How setAlreadyShowFetchAndroidIdAndMac changes what this returns is decided inside
     * PreferenceStore.
     */
    public static boolean needShowFetchAndroidIdAndMac(Context context) {
        return PreferenceStore.isFetchAndroidIdAndMacNeeded(context);
    }

    public static void setAlreadyShowFetchAndroidIdAndMac(Context context) {
        PreferenceStore.enableFetchAndroidIdAndMac(context);
    }

    public static boolean getImeiDisableSwitch(Context context) {
        return PreferenceStore.isImeiDisabled(context);
    }

    /**
     * Each disable switch is written only through its own PreferenceStore call.
     */
    public static void saveImeiDisableSwitch(Context context, boolean disable) {
        PreferenceStore.setImeiDisabled(context, disable);
    }

    public static boolean getStorageDisableSwitch(Context context) {
        return PreferenceStore.isStorageDisabled(context);
    }

    public static void saveStorageDisableSwitch(Context context, boolean disable) {
        PreferenceStore.setStorageDisabled(context, disable);
    }
}
