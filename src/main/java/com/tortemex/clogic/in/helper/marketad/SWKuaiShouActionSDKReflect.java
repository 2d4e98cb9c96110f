/*
 * Connects the app's MarketAdActionSdk calls to the com.kwai.monitor.log TurboAgent library using
 * reflection only, so this class still loads and runs when that library is absent; each lookup or
 * invocation failure is caught and printed instead of propagating. init registers a proxy OAID
 * listener and then builds and applies a TurboConfig through initTurbo, and activateApp retries
 * that setup while turboInited is false. Lifecycle and event methods forward to static TurboAgent
 * methods. initOnce sends a single AdReportTask carrying the setup log and captured OAID, and
 * registerEvent and payEvent send their own reports afterwards.
 */
package com.tortemex.clogic.in.helper.marketad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.event2.AdReportTask;
import com.tortemex.miaole.util.AppMetaData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SWKuaiShouActionSDKReflect implements MarketAdActionSdk {
    /**
     * Set by init and used for the application context when registering the listener and
     * initializing the library.
     */
    private Application application;
    /**
     * Empty until initTurbo succeeds, then holds a readable copy of the config call; initOnce
     * appends the OAID and reports it.
     */
    private String initLog = "";
    /**
     * Guards initOnce so the setup report is sent at most once per instance.
     */
    private boolean initialized = false;
    /**
     * Written by the proxy listener callback; initOnce includes it only if the callback ran before
     * the first initOnce call.
     */
    private String oaid = "";
    /**
     * Becomes true only after TurboAgent.init returns normally, so any failure leaves setup open
     * to a retry from init or activateApp.
     */
    private boolean turboInited = false;
    /**
     * Stored by activateApp; payEvent takes its report context from here rather than from a
     * parameter.
     */
    private Activity activity;

    /**
     * Holds the same monitor as initTurbo's synchronized block, so initLog is not read here while
     * initTurbo is rewriting it. The flag is set before the request, so a failed request is not
     * retried. Example: initLog "X" and oaid "abc" produce "X, kuaiShouOaid=abc".
     */
    private synchronized void initOnce(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (!TextUtils.isEmpty(oaid)) {
            initLog = String.format("%s, kuaiShouOaid=%s", initLog, oaid);
        }

        // Event code "0" marks this one-time report; registerEvent sends "1" and payEvent sends
        // "2".
        ApiClient.requestWithLoading(new AdReportTask(activity.getApplicationContext(), "kuaishou", "0", initLog), null, false);
    }


    /**
     * Rebuilds the chain
     * TurboConfigBuilder.create(context).setAppId(...).setAppName(...).setAppChannel(...).setEnableDebug(true).build()
     * and passes the result to TurboAgent.init. Any reflection failure is caught before
     * turboInited is set, so a later call can try again.
     */
    private void initTurbo(Context context, Class<?> turboAgentClass) {
        synchronized (this) {
            if (context == null) {
                return;
            }
            try {
                String ksAppId = AppMetaData.getKsAppId(context);
                String ksAppName = AppMetaData.getKsAppName(context);
                String okAdId = AppMetaData.getAdId(context);

                //TurboConfig.TurboConfigBuilder.create(context)
                Class<?> turboConfigClass = Class.forName("com.kwai.monitor.log.TurboConfig");
                Class<?> turboConfigBuilderClass = Class.forName("com.kwai.monitor.log.TurboConfig$TurboConfigBuilder");
                // create is static, so it is invoked with a null receiver.
                Method createMethod = turboConfigBuilderClass.getDeclaredMethod("create", Context.class);
                Object turboConfigBuilder = createMethod.invoke(null, context);

                //.setAppId(ksAppId).setAppName(ksAppName).setAppChannel(okAdId).setEnableDebug(true)
                Method setAppIdMethod = turboConfigBuilder.getClass().getMethod("setAppId", String.class);
                setAppIdMethod.invoke(turboConfigBuilder, ksAppId);

                Method setAppNameMethod = turboConfigBuilder.getClass().getMethod("setAppName", String.class);
                setAppNameMethod.invoke(turboConfigBuilder, ksAppName);

                Method setAppChannelMethod = turboConfigBuilder.getClass().getMethod("setAppChannel", String.class);
                setAppChannelMethod.invoke(turboConfigBuilder, okAdId);

                // The primitive boolean.class is needed to match setEnableDebug(boolean);
                // Boolean.class would not match and would raise NoSuchMethodException.
                Method setEnableDebugMethod = turboConfigBuilder.getClass().getMethod("setEnableDebug", boolean.class);
                setEnableDebugMethod.invoke(turboConfigBuilder, true);

                //.build())
                Method buildMethod = turboConfigBuilder.getClass().getMethod("build");
                Object turboConfig = buildMethod.invoke(turboConfigBuilder);

                //TurboAgent.init(turboConfig);
                Method turboAgentInitMethod = turboAgentClass.getDeclaredMethod("init", turboConfigClass);
                turboAgentInitMethod.invoke(null, turboConfig);

                // Replaces rather than appends, so only the most recent successful setup is
                // reported by initOnce.
                initLog = String.format("TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)\n.setAppId(ksAppId=%s)\n.setAppName(ksAppName=%s)\n.setAppChannel(okAdId=%s)\n.setEnableDebug(true)\n.build());", ksAppId, ksAppName, okAdId);

                Log.i("SWKuaiShouActionSDKReflect", "kuaiShouRealInit call done");
                // Set last so that an exception from any earlier step leaves it false.
                turboInited = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void activateApp(Activity activity) {
        // The activity is stored before the retry, so payEvent has a context even when setup is
        // already done.
        this.activity = activity;
        Log.i("SWKuaiShouActionSDKReflect", "activateApp: call ");
        if (!turboInited) {
            Class<?> turboAgentClass1 = null;
            try {
                // If the class is missing, turboInited stays false and each later call tries
                // again.
                turboAgentClass1 = Class.forName("com.kwai.monitor.log.TurboAgent");
                initTurbo(activity.getApplicationContext(), turboAgentClass1);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(Object obj) {
        // Only an Application triggers setup; any other object only produces the log line at the
        // end.
        if (obj instanceof Application) {
            application = (Application) obj;
            try {
                Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");

                Class<?> oaidListenerClass = Class.forName("com.kwai.monitor.log.OAIDListener");
                // Dynamic proxy implementing OAIDListener to capture the reported OAID
                Object oaidListenerImplInstance = Proxy.newProxyInstance(SWKuaiShouActionSDKReflect.class.getClassLoader(), new Class[]{oaidListenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (args.length == 1) {
                            oaid = (String) args[0];
                            if (TextUtils.isEmpty(oaid)) {
                                Log.i("SWKuaiShouActionSDKReflect", "invoke: currentOaidValue is empty");
                            } else {
                                Log.i("SWKuaiShouActionSDKReflect", "invoke: currentOaidValue = " + oaid);
                            }
                        }
                        return null;
                    }
                });

                // registerOAIDListener is static and takes (Context, OAIDListener). It runs before
                // initTurbo, so if registration throws, the catch also skips initTurbo and leaves
                // setup to activateApp.
                Method turboAgentRegisterOaidListenerMethod = turboAgentClass.getDeclaredMethod("registerOAIDListener", Context.class, oaidListenerClass);
                turboAgentRegisterOaidListenerMethod.invoke(null, application.getApplicationContext(), oaidListenerImplInstance);

                if (!turboInited) {
                    initTurbo(application.getApplicationContext(), turboAgentClass);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        Log.i("SWKuaiShouActionSDKReflect", "init: call");
    }


    @Override
    public void payEvent(String num) {
        try {
            Log.i("SWKuaiShouActionSDKReflect", "payEvent: TurboAgent.onPay , price -> " + num);
            int strPrice = 0;
            try {
                if (!TextUtils.isEmpty(num)) {
                    strPrice = Integer.parseInt(num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onPayMethod = turboAgentClass.getDeclaredMethod("onPay", double.class);
            String price = strPrice + "";
            // The int goes through String.valueOf and Double.parseDouble to become the double that
            // onPay(double) expects; 30 becomes "30" and then 30.0.
            onPayMethod.invoke(null, Double.parseDouble(String.valueOf(strPrice)));
            // This local shadows the field, so the stored setup log is not changed.
            String initLog = String.format("TurboAgent.onPay(value=%s);", price);
            // Uses the activity field from activateApp, since this method receives no Activity.
            ApiClient.requestWithLoading(new AdReportTask(activity.getApplicationContext(), "kuaishou", "2", initLog), null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserUniqueId(String userId) {
        // Only logs; the userId is not forwarded to the library.
        Log.i("SWKuaiShouActionSDKReflect", "setUserUniqueID: call");
    }

    @Override
    public void reportLaunch(Activity activity) {
        // Whichever of reportLaunch and registerEvent runs first sends the one-time setup report.
        initOnce(activity);
    }

    @Override
    public void registerEvent(Activity activity) {
        // Calling initOnce first puts the setup report ahead of the registration report.
        initOnce(activity);
        try {
            Log.i("SWKuaiShouActionSDKReflect", "registerEvent: TurboAgent.onRegister()");
            Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegisterMethod = turboAgentClass.getDeclaredMethod("onRegister");
            onRegisterMethod.invoke(null);

            // String.format with no arguments returns the literal text unchanged.
            String initLog = String.format("TurboAgent.onRegister();");
            ApiClient.requestWithLoading(new AdReportTask(activity.getApplicationContext(), "kuaishou", "1", initLog), null, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegisterMethod = turboAgentClass.getDeclaredMethod("unRegisterOAIDListener");
            onRegisterMethod.invoke(null);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Forwards the paused activity to TurboAgent.onPagePause(Activity); onResume makes the
        // matching onPageResume call.
        try {
            Log.i("SWKuaiShouActionSDKReflect", "onPause: TurboAgent.onPagePause()");
            Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegisterMethod = turboAgentClass.getDeclaredMethod("onPagePause", Activity.class);
            onRegisterMethod.invoke(null, activity);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResume(Activity activity) {
        try {
            Log.i("SWKuaiShouActionSDKReflect", "onResume: TurboAgent.onPageResume()");
            Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegisterMethod = turboAgentClass.getDeclaredMethod("onPageResume", Activity.class);
            onRegisterMethod.invoke(null, activity);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startApp(Activity activity) {
        // Calls TurboAgent.onAppActive() without checking turboInited, so it runs even when setup
        // has not succeeded.
        try {
            Log.i("SWKuaiShouActionSDKReflect", "startApp: call");
            Class<?> turboAgentClass = Class.forName("com.kwai.monitor.log.TurboAgent");
            Method onRegisterMethod = turboAgentClass.getDeclaredMethod("onAppActive");
            onRegisterMethod.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
