/*
 * Reads the app's manifest meta-data and works out an ad channel id from it. Most getters go
 * through getMetaString, which drops the first character of the stored string. readMetaObject
 * returns the raw value and serves the video path check and the cycps lookup. getAdId tries three
 * sources in order: a channel read by reflection from an SDK chosen by JL_ADSDK_NAME, an optional
 * cycps remapping, then JL_ADID as fallback. It keeps the result in the static adId field so later
 * calls skip this work.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * 描述：AndroidManifest.xml 内读取meta值的工具类
 */
public class ChannelUtils {

    /**
     * Cache for getAdId: a non-empty value is returned at once, while an empty or null one makes
     * the next call resolve the id again.
     */
    public static String adId = "";

    /**
     * 是否有自定义视频路径
     * @param context 当前Activity
     * @return true 有自定义视频 false 没有自定义视频路径
     */
    public static boolean hasVideoPath(Context context) {
        // Uses readMetaObject, so any non-empty JL_VIDEO_PATH of any type counts, with no
        // character dropped.
        return !TextUtils.isEmpty(readMetaObject(context, "JL_VIDEO_PATH"));
    }

    /**
     * 获取 ADID 的值（渠道SDK或AndroidManifest.xml），结果会缓存
     */
    public static String getAdId(Context context) {
        if (!TextUtils.isEmpty(adId)) {
            Log.i("jiuli-test", "1 getJlAdId: currentAdidValue -> " + adId);
            return adId;
        } else {
            // The SDK name picks the reflective channel reader; the two names compared below
            // differ, so at most one branch runs.
            String SDKName = getAdSdkName(context);
            if (!TextUtils.isEmpty(SDKName)) {
                if ("jiuli_dimen_ensure_button_heightTouTiaoActionSDK".equals(SDKName)) {
                    try {
                        Class<?> cls = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                        // getChannel is static, hence the null receiver; a missing class or method
                        // lands in the catch and leaves adId empty for the JL_ADID fallback.
                        Object reflectObject = cls.getDeclaredMethod("getChannel", Context.class).invoke(null, context);
                        if (reflectObject != null) {
                            adId = (String) reflectObject;
                            Log.i("jiuli-test", "getJlAdId: getChannel -> " + adId);
                            //平台为 cycps 时，用渠道值作为key重新从AndroidManifest.xml获取
                            String platform = getPlatform(context);
                            // Only for cycps is the channel reused as a meta-data key: a channel
                            // "abc" looks up the entry named "abc", and a non-empty result
                            // replaces adId and is returned.
                            if ("cycps".equalsIgnoreCase(platform)) {
                                String cyChannelJson = readMetaObject(context, adId) ;
                                if (!TextUtils.isEmpty(cyChannelJson)) {
                                    Log.i("cycps", "cyChannelJson -> " + cyChannelJson);
                                    adId = cyChannelJson ;
                                    Log.i("cycps", "currentAdidValue -> " + adId);
                                    return adId ;
                                }else{
                                    Log.i("cycps", "配置文件没有匹配的值 ： -> " + adId);
                                    // With no mapped entry, a channel containing "_" such as "a_b"
                                    // is replaced by the JL_ADID value, while one without, such as
                                    // "abc", is returned unchanged if non-empty.
                                    if(adId.contains("_")){
                                        adId = getMetaString(context, "JL_ADID");
                                        Log.i("cycps", "头条的值带有_，返回包的adid ： -> " + adId);
                                    }else{
                                        Log.i("cycps", "头条的值没有带_，返回头条SDK拿到的channel ： -> " + adId);
                                        if(!TextUtils.isEmpty(adId)) return adId ;
                                    }
                                    Log.i("cycps", "配置文件没有匹配的值 ： -> " + adId);
                                }
                            }
                        }
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

                if ("jiuli_dimen_ensure_button_heightGDTActionSDK".equals(SDKName)) {
                    try {
                        Class<?> cls = Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
                        Object reflectObject = cls.getDeclaredMethod("getChannel", Context.class).invoke(null, context);
                        if (reflectObject != null) {
                            adId = (String) reflectObject;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Covers every path that left adId empty or null, including no SDK name at all; if
            // getMetaString returns null here, nothing is cached.
            if (TextUtils.isEmpty(adId)) {
                adId = getMetaString(context, "JL_ADID");
            }

        }
        Log.i("jiuli-test", "2 getJlAdId: currentAdidValue -> " + adId);
        return adId;
    }

    /**
     * 是否显示悬浮窗
     * @param context 当前Activity
     * @return true(默认值) 显示，false 不显示
     */
    public static boolean isFloatViewShown(Context context) {
        String value = getMetaString(context, "JL_SHOW_FLOAT_VIEW");
        // Missing or empty means shown; otherwise only the exact string "true" shows it, after
        // getMetaString drops the first character, so a stored "xtrue" gives true and "xTRUE"
        // gives false.
        return TextUtils.isEmpty(value) || value.equals("true");
    }

    /**
     * 从AndroidManifest.xml读取 JL_PLATFORM 的值
     */
    public static String getPlatform(Context context) {
        return getMetaString(context, "JL_PLATFORM");
    }

    /**
     * 从AndroidManifest.xml读取 meta-data 的值
     */
    public static String readMetaObject(Context context, String key) {
        ApplicationInfo applicationInfo;
        try {
            // Each failure returns "" rather than null, so callers can test with
            // TextUtils.isEmpty. Values are turned into text with toString, so numeric or boolean
            // entries come back as text, whole.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "";
        } else {
            Object value = applicationInfo.metaData.get(key);
            if (value == null) {
                return "";
            } else {
                return value.toString();
            }
        }
    }

    /**
     * 获取当前的广告sdk名字
     */
    public static String getAdSdkName(Context context) {
        return getMetaString(context, "JL_ADSDK_NAME");
    }

    /**
     * 是否为调试模式
     */
    public static boolean isDebug(Context context) {
        String JL_DEBUG = getMetaString(context, "JL_DEBUG");
        return !TextUtils.isEmpty(JL_DEBUG) && "true".equalsIgnoreCase(JL_DEBUG);
    }

    /**
     * 获取游戏ID
     */
    public static String getGameId(Context context) {
        return getMetaString(context, "JL_GAME_ID");
    }

    /**
     * 读取 meta-data 字符串值，去掉首字符后返回
     */
    public static String getMetaString(Context context, String key) {
        // Returns null when the context, key, package manager, application info or meta-data
        // bundle is missing, but "" when the key is absent.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String channel = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return null;
            }
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                return null;
            }
            // Bundle.getString gives null for non-string entries, so a numeric meta-data value
            // yields "" here.
            String data = metaData.getString(key);

            if(null != data){
                // A stored "x123" yields "123"; an empty stored string makes substring throw, and
                // the catch turns that into "".
                channel = data.substring(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return channel;
    }


}
