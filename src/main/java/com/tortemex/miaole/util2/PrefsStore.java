/*
 * Reads and writes string and boolean values in one shared preferences file named "SW_sp", opened
 * lazily and cached in a static field. The named getters and setters for user id, user name, OAID
 * and the fetch-ids flag all go through the four generic read and write helpers. Missing strings
 * read as an empty string, and missing booleans read as false. getUserKey chains two reads: it
 * gets the user id, then reads the value stored under a key built from it.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /**
     * Set from whichever Context arrives first; once set, later calls ignore their own Context
     * argument.
     */
    public static SharedPreferences prefs;

    public static String getUserId(Context act) {
        return readString(act, "userid");
    }


    public static void setUserId(Context act, String userId) {
        writeString(act, "userid", userId);
    }

    public static void setUserName(Context act, String userName) {
        writeString(act, "username", userName);
    }

    public static String getUserName(Context act) {
        return readString(act, "username");
    }

    // Value stored under a key derived from the current user id
    public static String getUserKey(Context act) {
        // For example, with user id 42 saved, this reads the key "userid=42".
        return readString(act, String.format("userid=%s", getUserId(act)));
    }

    public static boolean shouldShowFetchIds(Context act) {
        return readBoolean(act, "okNeedShowFetchAndroidIdAndMac");
    }


    public static String getOaid(Context act) {
        return readString(act, "oaid");
    }


    public static String getPref(Context act, String key) {
        return readString(act, key);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SW_sp", 0);
        }
        // commit writes synchronously and returns a success flag, which is ignored here.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void writeString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SW_sp", 0);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String readString(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SW_sp", 0);
        }
        return prefs.getString(key, "");
    }

    public static boolean readBoolean(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SW_sp", 0);
        }
        return prefs.getBoolean(key, false);
    }



}
