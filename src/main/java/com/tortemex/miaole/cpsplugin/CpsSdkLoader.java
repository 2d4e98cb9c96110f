/*
 * Picks the CpsSdk implementation named in the channel metadata, creates it by reflection and
 * keeps one instance per class name in a static map, so repeated calls return the same object.
 */
package com.tortemex.miaole.cpsplugin;

import android.text.TextUtils;

import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.util2.MetaDataUtil;

import java.util.HashMap;
import java.util.Map;

public class CpsSdkLoader {

    /**
     * Keyed by the fully qualified class name that load resolved.
     */
    public static final Map<String, CpsSdk> cache = new HashMap<String, CpsSdk>();

    public static <T extends CpsSdk> T getInstance() {
        // Delegates to load, so it shares the same cache.
        return load();
    }

    @SuppressWarnings("unchecked")
    public static <T extends CpsSdk> T load() {
        String cls = MetaDataUtil.getChannelJson(GlobalState.appContext, "SW_CPS_SDK");
        if (TextUtils.isEmpty(cls)) {
            // An empty or missing metadata value falls back to this default class name.
            cls = "com.tortemex.clogic.in.helper.plugin.cps.SWEmptyCpsSdkImp";
        }

        // 从缓存中获取 SDK
        CpsSdk sdk = cache.get(cls);
        // 缓存中不存在，则创建，并加入缓存
        if (null == sdk) {
            try {
                // Needs a public no-argument constructor; if any exception is thrown, the stack
                // trace is printed and null is returned.
                sdk = (CpsSdk) Class.forName(cls).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            cache.put(cls, sdk);
        }
        return (T) sdk;
    }
}
