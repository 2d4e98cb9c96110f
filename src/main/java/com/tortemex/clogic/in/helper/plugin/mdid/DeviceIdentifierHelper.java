/*
 * Obtains an OAID from the OAID library through reflection, so no class of that library is named
 * at compile time. registerApplication must run first and succeed, because it sets the shared
 * static flag that getOaid checks; without that flag getOaid only runs activation and never calls
 * back. getOaid hands the library a dynamic proxy of its getter interface. On success the ID is
 * saved and activation runs before the caller is told. On error one retry goes through
 * getOaidFallback, and its outcome is relayed with activation done first.
 */
package com.tortemex.clogic.in.helper.plugin.mdid;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.util.ActivateFlagHelper;
import com.tortemex.miaole.util.PreferenceStore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射调用com.github.gzuliyujiang.oaid获取OAID。
 */
public class DeviceIdentifierHelper {

    /**
     * Set only after the library's register call returns without throwing, and read by getOaid to
     * decide whether a lookup is tried at all. It is static, so one value covers every caller in
     * the process.
     */
    private static boolean registered = false;

    public static void registerApplication(Object application) {
        if (application != null) {
            // A non-null object that is not an Application is ignored without logging, and
            // registered stays false.
            if (application instanceof Application) {
                try {
                    Class<?> classDeviceIdentifier = Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
                    Application realApplication = (Application) application;
                    Method register = classDeviceIdentifier.getDeclaredMethod("register", Application.class);
                    // register is invoked as a static method, so the receiver is null. Any
                    // failure, including the class being absent, goes to the catch below and
                    // leaves registered false.
                    register.invoke(null, realApplication);
                    Log.i("sample-test", "DeviceIdentifierHelper: register ");
                    registered = true;
                } catch (Exception e) {
                    Log.i("sample-test", "DeviceIdentifierHelper: no DeviceIdentifier ");
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("sample-test", "DeviceIdentifierHelper: application = null ");
        }
    }

    private static void activate(Context context) {
        ActivateFlagHelper.activate2(context);
    }

    public static void getOaid(Context context, ICallback<String> callback) {
        // With no registration no lookup happens. Activation still runs, but the callback is never
        // invoked, so callers cannot wait on it in this case.
        if (!registered){
            activate(context);
            return;
        }
        try {
            Log.i("sample-test", "DeviceIdentifierHelper: getOAID ");
            Class<?> classDeviceID = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            Class<?> classIGetter = Class.forName("com.github.gzuliyujiang.oaid.IGetter");
            // The proxy stands in for the getter interface, which cannot be named here. It
            // dispatches by method name, so any other interface method falls through and returns
            // null.
            Object IGetterProxy = Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class[]{classIGetter},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            String methodName = method.getName();
                            if ("onOAIDGetComplete".equals(methodName)){
                                // Assumes the first argument is the ID string; the cast throws if
                                // the library passes anything else.
                                String oaid = (String) args[0];
                                Log.i("sample-test", "invoke: onOAIDGetComplete = "+oaid);
                                // The ID is stored before activation runs, and the caller is told
                                // only after both.
                                PreferenceStore.saveOaid(context,oaid);
                                activate(context);
                                if (callback != null){
                                    callback.onPositive(oaid);
                                }
                            }else if ("onOAIDGetError".equals(methodName)){
                                Log.i("sample-test", "onOAIDGetError: 获取OAID/AAID失败 ");
                                // One retry through the fallback path. The wrapper makes
                                // activation run however the retry ends, and on failure it hands
                                // the caller a new empty Bundle rather than the one it received.
                                getOaidFallback(context, new ICallback<String>() {
                                    @Override
                                    public void onPositive(String data) {
                                        activate(context);
                                        if (callback != null){
                                            callback.onPositive(data);
                                        }
                                    }

                                    @Override
                                    public void onNegative(Bundle bundle) {
                                        activate(context);
                                        if (callback != null){
                                            callback.onNegative(new Bundle());
                                        }
                                    }
                                });
                            }
                            return null;
                        }
                    });

             // A reflection error here is only printed, and in that case neither activation nor
             // the callback runs.
             Method getOAID = classDeviceID.getDeclaredMethod("getOAID", Context.class, classIGetter);
             getOAID.invoke(null,context,IGetterProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the same reflective lookup with its own proxy. It does not activate itself but
     * leaves that to the caller's callback, and it does not retry on error, so the chain ends
     * after two attempts.
     */
    private static void getOaidFallback(Context context, ICallback<String> callback) {
        try {
            Log.i("sample-test", "DeviceIdentifierHelper: getOAID2 ");
            Class<?> classDeviceID = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            Class<?> classIGetter = Class.forName("com.github.gzuliyujiang.oaid.IGetter");
            Object IGetterProxy = Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class[]{classIGetter},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            String methodName = method.getName();
                            if ("onOAIDGetComplete".equals(methodName)){
                                String oaid = (String) args[0];
                                Log.i("sample-test", "invoke: onOAIDGetComplete2 = "+oaid);
                                // Saves the ID here as well, so a successful retry is stored even
                                // though activation is left to the caller.
                                PreferenceStore.saveOaid(context,oaid);
                                if (callback != null){
                                    callback.onPositive(oaid);
                                }
                            }else if ("onOAIDGetError".equals(methodName)){
                                Log.i("sample-test", "onOAIDGetError2: 获取OAID/AAID失败 ");
                                if (callback != null){
                                    callback.onNegative(new Bundle());
                                }
                            }
                            return null;
                        }
                    });

            Method getOAID = classDeviceID.getDeclaredMethod("getOAID", Context.class, classIGetter);
            // As in getOaid, a reflection failure is only printed and the callback is never
            // invoked, so the activation in getOaid's wrapper does not run either.
            getOAID.invoke(null,context,IGetterProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
