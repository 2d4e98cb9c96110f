/*
 * Creates objects reflectively by class name and keeps the MdidSdk implementation in a shared
 * static cache, so later calls reuse one instance.
 */
package com.tortemex.package_.reflect;

import android.util.Log;

import com.tortemex.core.mdid.MdidSdk;

import java.util.HashMap;

public class ReflectSdkLoader {

    /**
     * Keyed by fully qualified class name and shared by every caller of this class.
     */
    public static HashMap<String, Object> instanceCache = new HashMap<>();

    /**
     * Loads the class with Class.forName and calls its no-arg constructor. Each of the three
     * checked failures is logged and leads to a null result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createInstance(String pkg) {
        Class<?> cls = null;
        Object instance = null;
        try {
            cls = Class.forName(pkg);
            instance = cls.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("SWReflectHelper", "getSdkWithReflect: " + e.getMessage());
        }
        // cls is null only when the class could not be found. If the class loads but instantiation
        // fails, instance is still null and is returned as null.
        if (cls == null) {
            return null;
        }
        // The unchecked cast means a wrong type surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) instance;
    }

    public static MdidSdk getMdidSdk() {
        String pkg = "com.tortemex.clogic.in.helper.plugin.mdid.SWMdidSdkImp";
        MdidSdk sdk = null;
        // Only successful creations are cached, so a missing implementation is looked up again on
        // every call.
        if (instanceCache.get(pkg) != null) {
            sdk = (MdidSdk) instanceCache.get(pkg);
        } else {
            sdk = createInstance(pkg);
            if (sdk == null) {
                return null;
            }
            instanceCache.put(pkg, sdk);
        }
        return sdk;
    }
}
