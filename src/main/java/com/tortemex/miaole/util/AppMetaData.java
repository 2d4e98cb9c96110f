/*
 * Reads app settings from the manifest's meta-data and works out the advertising id. Most getters
 * go through readMetaData, which drops the first character of each stored string, while
 * getMetaValue returns any entry's raw text. getAdId tries several sources in order: a stored
 * override, then a static cache, then a channel read by reflection from whichever ad SDK the
 * meta-data names, and finally the JL_ADID entry. The result is kept in the static field for later
 * calls.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获得配置在 AndroidManifest.xml 中的配置项
 * 处理了前缀字符;
 */

public class AppMetaData
{
    public static String getKsAppName(Context mContext){
        return readMetaData(mContext, "JL_KS_APP_NAME");
    }
    /**
     * Shared by every caller in the process; once non-empty, getAdId returns it without repeating
     * the reflection lookups, though a stored override still comes first.
     */
    private static String cachedAdId = "";
    public static String getAdId(final Context mContext)
    {
        // The saved override is checked before the cache on every call, so setting it takes effect
        // at once.
        String changeAdid = PreferenceStore.loadString(mContext, "ChangeAdid");
        if (!TextUtils.isEmpty(changeAdid)){
            Log.i("jiuli-test","changeAdid: changeAdid -> " + changeAdid);
            return changeAdid;
        }
        if (!TextUtils.isEmpty(cachedAdId)){
            Log.i("jiuli-test","1 getJlAdId: currentAdidValue -> " + cachedAdId);
            return cachedAdId;
        }


        String adSdkName = getAdSdkName(mContext);
        if (!TextUtils.isEmpty(adSdkName)){
            //toutiao adid
            if("SWTouTiaoActionSDK".equals(adSdkName)){
                try {
                    String className = "com.bytedance.hume.readapk.HumeSDK";
                    // The SDK class is looked up by name at run time; if the class or method is
                    // absent, the exception is caught and the fallback at the end supplies the id.
                    Class<?> aClass = Class.forName(className);
                    Method getChannel = aClass.getDeclaredMethod("getChannel", Context.class);
                    Object result = getChannel.invoke(null, mContext);
                    // A null channel or that one fixed string is ignored, which leaves the id to
                    // the later fallbacks.
                    if (result != null && !"bytedance_hume".equals((String) result)) {
                        cachedAdId = (String) result;
                        Log.i("jiuli-test","getJlAdId: getChannel -> " + cachedAdId);
                        String platform = getPlatform(mContext);
                        // Only for this platform value is the channel mapped further; on any other
                        // platform the raw channel stays cached and is returned at the end.
                        if("cycps".equalsIgnoreCase(platform)){
                            // The channel itself is used as a meta-data key and read raw, with no
                            // first character dropped.
                            String cyChannelJson = getMetaValue(mContext, cachedAdId);
                            if (!TextUtils.isEmpty(cyChannelJson)){
                                Log.i("cycps","cyChannelJson -> " + cyChannelJson);
                                cachedAdId = cyChannelJson;
                                Log.i("cycps","currentAdidValue -> " + cachedAdId);
                                return cachedAdId;
                            }else{
                                Log.i("cycps","配置文件没有匹配的值 ： -> " + cachedAdId);
                                //如果有_ 就读取包的配置adid,没有就返回sdk的channel
                                if (cachedAdId.contains("_")) {
                                    cachedAdId = readMetaData(mContext, "JL_ADID");
                                    Log.i("cycps", "头条的值带有_，返回包的adid ： -> " + cachedAdId);
                                }else{
                                    Log.i("cycps", "头条的值没有带_，返回头条SDK拿到的channel ： -> " + cachedAdId);
                                    // The check matters only when the channel is an empty string;
                                    // then the JL_ADID fallback at the end runs instead.
                                    if (!TextUtils.isEmpty(cachedAdId)) {
                                        return cachedAdId;
                                    }
                                }
                                Log.i("cycps", "配置文件没有匹配的值 ： -> " + cachedAdId);
                            }
                        }

                    }
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                         InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            //gdt adid
            if ("SWGDTActionSDK".equals(adSdkName)){
                String className = "com.tencent.vasdolly.helper.ChannelReaderUtil";
                try {
                    Class<?> aClass = Class.forName(className);
                    Method getChannel = aClass.getDeclaredMethod("getChannel", Context.class);
                    Object result = getChannel.invoke(null, mContext);
                    // Any reflection failure is caught and leaves the cache as it was.
                    if (result != null) {
                        cachedAdId = (String) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //kuaishou adid
            if ("SWKuaiShouActionSDK".equals(adSdkName)){
                String className = "com.kwai.monitor.payload.TurboHelper";
                try {
                    Class<?> aClass = Class.forName(className);
                    Method getChannel = aClass.getDeclaredMethod("getChannel", Context.class);
                    Object result = getChannel.invoke(null, mContext);
                    if (result != null) {
                        cachedAdId = (String) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        // readMetaData can return null; a null or empty result leaves the cache empty, so the next
        // call tries every source again.
        if(TextUtils.isEmpty(cachedAdId)){
            String adidFromJl = readMetaData(mContext, "JL_ADID");
            cachedAdId = adidFromJl;
        }

        Log.i("jiuli-test","2 getJlAdId: currentAdidValue -> " + cachedAdId);
        return cachedAdId;
    }


    /**
     * 读取 meta-data 的字符串值，并去掉首个前缀字符
     * @param key 填入查找的key
     */

    private static String readMetaData(Context context, String key)
    {
        if(context == null){
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String value = "";
        try {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info == null) {
                return null;
            }
            Bundle bundle = info.metaData;
            if (bundle == null) {
                return null;
            }
            value = bundle.getString(key);
            if (value == null) return "";
            value = value.substring(1);
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads an entry of any type through Bundle.get and returns its toString, with no character
     * dropped; a missing package or key gives "".
     */
    public static String getMetaValue(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (appInfo == null) {
            return "";
        }
        Object value = appInfo.metaData.get(key);  // 取得meta的值
        if (value == null) {
            return "";
        }
        return value.toString();
    }


    /**
     * SWGDTActionSDK
     * SWTouTiaoActionSDK
     * SWKuaiShouActionSDK
     * @return 使用的adsdk名字
     */
    public static String getAdSdkName(Context mContext) {
        String res = readMetaData(mContext, "JL_ADSDK_NAME");
        return res;
    }

    public static String getBaiduActionSetId(Context mContext) {
        return readMetaData(mContext, "JL_BAIDU_ACTION_SET_ID");
    }

    public static String getGameId(Context mContext) {
        return readMetaData(mContext, "JL_GAME_ID");
    }

    public static String getTouTiaoAppId(Context mContext) {
        return readMetaData(mContext, "JL_TOU_TIAO_APP_ID");
    }


    public static String getBaiduSecretKey(Context mContext) {
        return readMetaData(mContext, "JL_BAIDU_SECRET_KEY");
    }

    public static String getPlatform(Context mContext) {
        return readMetaData(mContext, "JL_PLATFORM");
    }


    public static int getBaiduPayWeights(Context mContext) {
        String weights = readMetaData(mContext, "JL_BAIDU_PAY_WEIGHTS");
        // Example: a stored "w3" gives 3; a missing or empty entry gives 1, and text that is not
        // an integer after the dropped character makes parseInt throw NumberFormatException to the
        // caller.
        return !TextUtils.isEmpty(weights) ? Integer.parseInt(weights) : 1;
    }

    public static boolean hasVideoPath(Context mContext) {
        // Uses the raw reader, so any non-empty entry counts and nothing is stripped.
        return !TextUtils.isEmpty(getMetaValue(mContext, "JL_VIDEO_PATH"));
    }

    public static boolean isShowFloatView(Context mContext) {
        String data = readMetaData(mContext, "JL_SHOW_FLOAT_VIEW");
        // A missing entry counts as true; otherwise only the exact text "true" after the dropped
        // character does, so "True" gives false.
        if(TextUtils.isEmpty(data) || data.equals("true")){
            return true;
        }
        return false;
    }

    public static String getGdtAppSecretKey(Context mContext) {
        return readMetaData(mContext, "JL_GDT_APP_SECRET_KEY");
    }

    public static String getUcAdAppId(Context mContext) {
        return readMetaData(mContext, "JL_UC_AD_APP_ID");
    }

    public static String getKsAppId(Context mContext) {
        return readMetaData(mContext, "JL_KS_APP_ID");
    }

    public static String getUcAdAppName(Context mContext) {
        return readMetaData(mContext, "JL_UC_AD_APP_NAME");
    }

    public static String getGdtUserActionSetId(Context mContext) {
        return readMetaData(mContext, "JL_GDT_USER_ACTION_SET_ID");
    }

    public static boolean isDebug(Context mContext) {
        String debug = readMetaData(mContext, "JL_DEBUG");
        // Unlike isShowFloatView, case is ignored here and a missing entry means false.
        return !TextUtils.isEmpty(debug) && "true".equalsIgnoreCase(debug);
    }

}
