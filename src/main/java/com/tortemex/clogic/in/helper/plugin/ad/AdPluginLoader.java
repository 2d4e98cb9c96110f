/*
 * Resolves the ad plugin class named by the app meta-data key JL_AD_SDK, creates it by reflection
 * through its no-argument constructor, and keeps one instance per class name in a static map. An
 * empty key falls back to SWAdEmptyImp. If the named class cannot be loaded or created, the cached
 * empty implementation is used instead.
 */
package com.tortemex.clogic.in.helper.plugin.ad;

import android.text.TextUtils;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.util.AppMetaData;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告组件
 */
public class AdPluginLoader {

    /**
     * Keyed by fully qualified class name. The stored instance is returned on every later request
     * for that name.
     */
    private static final Map<String, AdPlugin> pluginCache = new HashMap<>();

    // 加载插件
    private static <T extends AdPlugin>T loadEmptyPlugin(){
        AdPlugin iAdPlugin = pluginCache.get("com.tortemex.clogic.in.helper.plugin.ad.SWAdEmptyImp");
        if (iAdPlugin == null){
            try {
                Class<?> clz = Class.forName("com.tortemex.clogic.in.helper.plugin.ad.SWAdEmptyImp");
                iAdPlugin = (AdPlugin) clz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pluginCache.put("com.tortemex.clogic.in.helper.plugin.ad.SWAdEmptyImp",iAdPlugin);
        }
        return (T) iAdPlugin;
    }


    // 加载插件
    public static <T extends AdPlugin>T   getPlugin(){
        String adPlugin = AppMetaData.getMetaValue(JiuLiApplication.context, "JL_AD_SDK");
        if (TextUtils.isEmpty(adPlugin)){
            adPlugin = "com.tortemex.clogic.in.helper.plugin.ad.SWAdEmptyImp";
        }
        AdPlugin iAdPlugin = pluginCache.get(adPlugin);
        if (iAdPlugin == null){
            try {
                Class<?> clz = Class.forName(adPlugin);
                iAdPlugin = (AdPlugin) clz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                //防止无广告匹配的情况
                iAdPlugin = loadEmptyPlugin();
            }
            // The fallback is stored under the requested name too. A wrong JL_AD_SDK value
            // therefore maps to the empty plugin from then on and is never retried by reflection.
            pluginCache.put(adPlugin, iAdPlugin);
        }
        return  (T)iAdPlugin;
    }

}
