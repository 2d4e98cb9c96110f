/*
 * Lazily creates one IdSdkPlugin by reflection and keeps it in a static map keyed by the
 * implementation's class name. getMdidSdk returns the cached object when present; otherwise
 * createInstance loads the class and calls its no-argument constructor.
 */
package com.tortemex.miaole.reflect;

import android.util.Log;

import com.tortemex.clogic.in.helper.plugin.mdid.IdSdkPlugin;

import java.util.HashMap;

public class MdidSdkProvider {
    private static HashMap<String, Object> sdkCache = new HashMap<>();

    public static IdSdkPlugin getMdidSdk() {
        IdSdkPlugin idSdkPlugin;
        // A failed creation is not cached, so every later call tries reflection again.
        if (sdkCache.get("com.tortemex.clogic.in.helper.plugin.mdid.SWMdidSdkImp") != null) {
            idSdkPlugin = (IdSdkPlugin) sdkCache.get("com.tortemex.clogic.in.helper.plugin.mdid.SWMdidSdkImp");
        } else {
            idSdkPlugin = (IdSdkPlugin) createInstance("com.tortemex.clogic.in.helper.plugin.mdid.SWMdidSdkImp");
            if (idSdkPlugin == null) {
                return null;
            }
            sdkCache.put("com.tortemex.clogic.in.helper.plugin.mdid.SWMdidSdkImp", idSdkPlugin);
        }
        return idSdkPlugin;
    }

    private static <T> T createInstance(String pkg) {
        Object newInstance;
        Class cls = null;
        try {
            cls = Class.forName(pkg);
            newInstance = cls.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
            newInstance = null;
        } catch (IllegalAccessException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
            newInstance = null;
        } catch (InstantiationException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
            newInstance = null;
        }
        // cls is null only when Class.forName failed; if instantiation failed after loading,
        // newInstance is already null, so both failure paths return null.
        if (cls == null) {
            return null;
        }
        return (T) newInstance;
    }
}
