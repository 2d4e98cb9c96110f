/*
 * Application that extends the QuickSDK application and wraps a second JiuLiApplication instance.
 * attachBaseContext creates that instance through the base context's class loader, then binds it
 * to this application's base context by invoking Application.attach through reflection. onCreate
 * forwards onCreate to it, sets "HadShowInfoAgree" and registers two channel SDK classes by key.
 * If creation fails the inner instance stays null and onCreate skips all of those steps.
 */
package com.melvelor.template;

import android.app.Application;
import android.content.Context;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.util.PreferenceStore;
import com.quicksdk.QuickSdkApplication;

import java.lang.reflect.Method;

public class MelveLorApplication extends QuickSdkApplication {
    private JiuLiApplication jiuLiApplication;

    @Override
    public void attachBaseContext(Context base) {
        // super runs first so getBaseContext() below returns the context to hand to the inner
        // application.
        super.attachBaseContext(base);
        this.jiuLiApplication = this.getJiuLiApplication(base);

        // A missing or inaccessible attach method, or a failure inside invoke, ends in the catch,
        // which only prints the trace and leaves the inner instance unattached.
        try {
            // 通过反射调用 Application.attach，让内部 Application 绑定 Context
            Method method = Application.class.getDeclaredMethod("attach", Context.class);
            if (method == null) {
                return;
            }

            method.setAccessible(true);
            method.invoke(jiuLiApplication, getBaseContext());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates the instance once and then returns the cached one: the class is loaded by name
     * through the given context's class loader and built with its no-argument constructor. On a
     * null loader or any exception it returns the current value, which may be null.
     */
    public JiuLiApplication getJiuLiApplication(Context base) {
        try {
            if (jiuLiApplication == null) {
                ClassLoader classLoader = base.getClassLoader();
                if (classLoader == null) {
                    return jiuLiApplication;
                }

                Class<?> aClass = classLoader.loadClass(JiuLiApplication.class.getName());
                if (aClass != null) {
                    jiuLiApplication = (JiuLiApplication) aClass.newInstance();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return jiuLiApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this.jiuLiApplication != null) {
            this.jiuLiApplication.onCreate();
            PreferenceStore.saveBoolean(getApplicationContext(), "HadShowInfoAgree", true);
            // Each SDK is registered by a short key and its fully qualified class name; "ml"
            // points to MelveLorSdk in this package.
            JiuLiApplication.sdkDispatcher.registerSdk("sw", "com.elsarix.template.ElsaRixSdk");
            JiuLiApplication.sdkDispatcher.registerSdk("ml", "com.melvelor.template.MelveLorSdk");
        }
    }


}
