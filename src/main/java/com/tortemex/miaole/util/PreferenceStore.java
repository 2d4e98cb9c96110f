/*
 * Persists strings and booleans in one private SharedPreferences file, with named wrappers for
 * specific keys. Every typed accessor first lazily fetches that file into a static field shared by
 * all methods, so whichever context is used on the first call supplies it. Writes go through
 * commit(), which writes synchronously and blocks the caller. Reads of keys never stored return an
 * empty string or false.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Public and static, so code outside this class can replace or reset it; a null value simply
     * makes the next call fetch it again.
     */
    public static SharedPreferences preferences;

    public static void saveString(Context context, String type, String val){
        if (preferences == null) {
            preferences = context.getSharedPreferences("JiuLi_sp",Context.MODE_PRIVATE);
        }
        // commit() blocks until the write finishes, and its boolean success result is ignored.
        preferences.edit().putString(type, val).commit();
    }

    public static String loadString(Context context, String type){
        if (preferences == null) {
            preferences = context.getSharedPreferences("JiuLi_sp",Context.MODE_PRIVATE);
        }
        // A missing key loads as an empty string, so callers can't tell an unset key from one
        // stored as empty.
        return preferences.getString(type, "");
    }

    public static void saveBoolean(Context context, String type, boolean val){
        if (preferences == null) {
            preferences = context.getSharedPreferences("JiuLi_sp",Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean(type, val).commit();
    }

    public static boolean loadBoolean(Context context, String type){
        if (preferences == null) {
            preferences = context.getSharedPreferences("JiuLi_sp",Context.MODE_PRIVATE);
        }
        // A missing key reads as false.
        return preferences.getBoolean(type, false);
    }

    public static void saveUserId(Context context, String id) {
        saveString(context, "userid", id);
    }

    public static void saveUsername(Context context, String name) {
        saveString(context, "username", name);
    }

    public static String loadUserId(Context context){
        return loadString(context, "userid");
    }

    public static String loadUsername(Context context){
        return loadString(context, "username");
    }

    /**
     * Arbitrary keys share the same file and namespace as fixed keys such as "userid", so passing
     * the same name overwrites that value.
     */
    public static void saveValue(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static String loadValue(Context context, String key) {
        return loadString(context, key);
    }

    public static void saveOaid(Context context, String oaid) {
        saveString(context, "oaid", oaid);
    }
    public static String loadOaid(Context context) {
        return loadString(context, "oaid");
    }

    /**
     * Only ever stores true; nothing in this class sets the flag back to false.
     */
    public static void enableFetchAndroidIdAndMac(Context context) {
        saveBoolean(context, "jiuLiNeedShowFetchAndroidIdAndMac", true);
    }

    public static boolean isFetchAndroidIdAndMacNeeded(Context context) {
        return loadBoolean(context, "jiuLiNeedShowFetchAndroidIdAndMac");
    }

    /**
     * Both disable flags read as false until their setter has run at least once.
     */
    public static void setStorageDisabled(Context context, boolean disable) {
        saveBoolean(context, "storage_disable", disable);
    }
    public static boolean isStorageDisabled(Context context) {
        return loadBoolean(context, "storage_disable");
    }

    public static void setImeiDisabled(Context context, boolean disable) {
        saveBoolean(context, "imei_disable", disable);
    }

    public static boolean isImeiDisabled(Context context) {
        return loadBoolean(context, "imei_disable");
    }
}
