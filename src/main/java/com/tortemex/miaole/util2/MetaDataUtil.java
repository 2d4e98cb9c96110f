/*
 * Reads values from the app's manifest meta-data and derives the ad id from them. getMetaData is
 * the base reader, and getPlatform, getGameId, getAdSdkName and isDebug call it with fixed keys.
 * getAdId caches its answer in the static currentAdId. Its first successful call reflectively asks
 * one of two SDK classes for a channel, chosen by SW_ADSDK_NAME, maps that channel through
 * getChannelJson on the "cycps" platform, and otherwise falls back to SW_ADID. getChannelJson
 * returns a raw meta-data value under any key, without the first-character strip.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MetaDataUtil {
    /**
     * Shared cache for getAdId: empty or null means unresolved, and any non-empty value is
     * returned by later calls without further lookups.
     */
    public static String currentAdId = "";

    public static String getPlatform(Context context) {
        return getMetaData(context, "SW_PLATFORM");
    }

    /**
     * Returns null for a null context, an empty key, or a missing package manager, app info or
     * bundle. A missing key, a non-string value or an exception gives "". Otherwise the value
     * loses its first character: a stored "abc" yields "bc", and an empty stored string makes
     * substring throw, which the catch turns into "".
     */
    public static String getMetaData(Context context, String key) {
        String metaData = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return null;
                }
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo == null) {
                    return null;
                }
                Bundle bundle = appInfo.metaData;
                if (bundle == null) {
                    return null;
                }
                String value = bundle.getString(key);
                if (value == null) {
                    return "";
                }
                // the first character of the stored value is dropped
                metaData = value.substring(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return metaData;
        }
        return null;
    }

    public static boolean isDebug(Context context) {
        String debug = getMetaData(context, "SW_DEBUG");
        // Only a stripped value equal to "true", ignoring case, counts; null, empty or anything
        // else means false.
        if (TextUtils.isEmpty(debug) || !"true".equalsIgnoreCase(debug)) {
            return false;
        }
        return true;
    }

    public static String getAdId(Context context) {
        // The prefix only marks the log line at the end: "1" means the cached value was reused,
        // "2" means a lookup was done.
        String logPrefix = "2";
        if (!TextUtils.isEmpty(currentAdId)) {
            logPrefix = "1";
        } else {
            String adSdkName = getAdSdkName(context);
            if (!TextUtils.isEmpty(adSdkName)) {
                if ("sw_dimen_ensure_button_heightTouTiaoActionSDK".equals(adSdkName)) {
                    try {
                        // Loading the class by name keeps the SDK optional; if the class is
                        // absent, the exception is caught and the SW_ADID fallback below applies.
                        Class<?> cls = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                        // 反射调用方法
                        Method getChannelMethod = cls.getDeclaredMethod("getChannel", Context.class);
                        Object channel = getChannelMethod.invoke(null, context);
                        if (channel != null) {
                            // A non-String channel would throw ClassCastException, which is not in
                            // this catch list and so leaves the method.
                            currentAdId = (String) channel;
                            Log.i("dev-test", "getSwAdId: getChannel -> " + currentAdId);
                            //判断get到的是一个什么值，
                            if ("cycps".equalsIgnoreCase(MetaDataUtil.getPlatform(context))) {
                                String cyChannelJson = getChannelJson(context, currentAdId);
                                if (!TextUtils.isEmpty(cyChannelJson)) {
                                    Log.i("cycps", "cyChannelJson -> " + cyChannelJson);
                                    currentAdId = cyChannelJson;
                                    Log.i("cycps", "currentAdidValue -> " + currentAdId);
                                    return currentAdId;
                                } else {
                                    Log.i("cycps", "配置文件没有匹配的值 ： -> " + currentAdId);
                                    // If no mapping matches, a channel containing "_" is swapped
                                    // for the SW_ADID meta-data, while one without "_" is returned
                                    // as it is when non-empty.
                                    if (currentAdId.contains("_")) {
                                        currentAdId = getMetaData(context, "SW_ADID");
                                        Log.i("cycps", "头条的值带有_，返回包的adid ： -> " + currentAdId);
                                    } else {
                                        //1.字符串没有带_,所以可能子渠道没有设置好，这种情况直接把头条sdk get到的处理返回
                                        Log.i("cycps", "头条的值没有带_，返回头条SDK拿到的channel ： -> " + currentAdId);
                                        if (!TextUtils.isEmpty(currentAdId)) {
                                            return currentAdId;
                                        }
                                    }
                                    Log.i("cycps", "配置文件没有匹配的值 ： -> " + currentAdId);
                                }

                            }


                        }
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                // The second SDK name uses the same reflective getChannel, but it catches every
                // exception and keeps the channel without any mapping.
                if ("sw_dimen_ensure_button_heightGDTActionSDK".equals(adSdkName)) {
                    try {
                        Class<?> cls = Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
                        // 反射调用方法
                        Method getChannelMethod = cls.getDeclaredMethod("getChannel", Context.class);
                        Object channel = getChannelMethod.invoke(null, context);
                        if (channel != null) {
                            currentAdId = (String) channel;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This also covers an unknown SDK name or a null channel. If SW_ADID is missing too,
            // the cache stays empty, so the next call tries again.
            if (TextUtils.isEmpty(currentAdId)) {
                currentAdId = getMetaData(context, "SW_ADID");
            }
        }
        Log.i("dev-test", logPrefix + " getSwAdId: currentAdidValue -> " + currentAdId);
        return currentAdId;
    }

    /**
     * Returns the value via toString, so non-string entries work too: an integer 6 comes back as
     * "6". A missing key or an unknown package gives "".
     */
    public static String getChannelJson(Context context, String decodeKey) {
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            applicationInfo = packageManager.
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (applicationInfo == null) {
            return "";
        }
        Object o = applicationInfo.metaData.get(decodeKey);
        if (o == null) {
            return "";
        }
        return o.toString();
    }


    public static String getAdSdkName(Context context) {
        return getMetaData(context, "SW_ADSDK_NAME");
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "SW_GAME_ID");
    }
}
