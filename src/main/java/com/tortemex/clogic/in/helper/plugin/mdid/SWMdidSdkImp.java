/*
 * Reads advertising identifiers from whichever generation of the mdid SDK is present, using only
 * reflection, so no SDK class is referenced at compile time. InitEntry is meant to run before
 * InitSdk: it probes for SDK classes, runs the oldest SDK's required init, and clears
 * checkMatchVersion when nothing usable is found, which makes InitSdk skip the lookup. getDid
 * picks a make* method by which marker class exists. Each make* method builds a dynamic proxy for
 * that SDK's listener interface and routes its calls through makeResult and getReturnValue to the
 * typed callbacks. InitSdk activates directly on failure codes and otherwise relies on the
 * callback to do it.
 */
package com.tortemex.clogic.in.helper.plugin.mdid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.miaole.util.ActivateFlagHelper;
import com.tortemex.miaole.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射调用MSA mdid SDK（1.0.10、1.0.13、1.0.25、1.0.26）获取OAID/VAID/AAID，
 * 无论结果如何最终都会调用激活。
 */
public class SWMdidSdkImp implements IdSdkPlugin {
    private final String TAG = "SampleMdidSdkImp";

    /**
     * Cleared by InitEntry when no supported SDK generation is found or its setup fails; InitSdk
     * then only activates. It starts true, so calling InitSdk without InitEntry still attempts the
     * lookup.
     */
    private boolean checkMatchVersion = true;

    /**
     * Per-instance memo, so the certificate is passed to the SDK only until one call reports
     * success. A false or null result leaves it false, and the next makeMdid26 call tries again.
     */
    private boolean isCertInit = false;

    /**
     * Runs the vendor lookup on a new thread, so the caller returns at once and any result arrives
     * later. An empty ID neither saves nor activates and does not fall back.
     */
    private void HuaweiHonorGetOaid(final Context context, final IdCallback callback, final int sdkVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> classAdvertisingIdClient = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
                    Method getAdvertisingIdInfo = classAdvertisingIdClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                    Object adInfo = getAdvertisingIdInfo.invoke(null, context);
                    // The nested class is named with the $ form that Class.forName needs for inner
                    // classes.
                    Class<?> Info = Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient$Info");
                    Method getId = Info.getMethod("getId");
                    String oaidValue = (String) getId.invoke(adInfo);
                    if (!TextUtils.isEmpty(oaidValue)) {
                        Log.i(TAG, "Huawei or honor , get oaid = " + oaidValue);
                        PreferenceStore.saveOaid(context, oaidValue);
                        callActivate(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the lookup falls back to an mdid path chosen by sdkVersion:
                    // 25 and 13 call the matching make* method, which reports to the given
                    // callback, and any other value only activates.
                    if (sdkVersion == 25) {
                        makeMdid25(context, callback, true);
                    } else if (sdkVersion == 13) {
                        makeMdid10And13(context, callback, true);
                    } else {
                        callActivate(context);
                    }
                }
            }
        }).start();
    }

    private void callActivate(Context context) {
        ActivateFlagHelper.activate2(context);
    }

    /**
     * A null value from the SDK or a null supplier object returns null, so TextUtils.isEmpty treats
     * it as empty. A reflection failure also returns null.
     */
    private String getReturnValue(Class<?> IdSupplier, Object mdidSdk, String methodName) {
        String oaidInfo = null;
        try {
            Method getOaid = IdSupplier.getDeclaredMethod(methodName);
            Object ret = mdidSdk == null ? null : getOaid.invoke(mdidSdk);
            // String.valueOf keeps non-String returns usable, while a null return stays null
            // instead of becoming the text "null".
            oaidInfo = ret == null ? null : String.valueOf(ret);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return oaidInfo;
    }

    /**
     * 主动初始化自检
     */
    @Override
    public void InitEntry(Context context) {
        try {
            // Probes run from newest to oldest. The certificate checker class marks the newest
            // generation, which also needs its native library loaded here; if loading fails the
            // flag is cleared.
            Class.forName("com.bun.miitmdid.core.CertChecker");
            try {
                System.loadLibrary("nllvm1623827671");
            } catch (Exception | UnsatisfiedLinkError e){
                Log.d(TAG, "there is no nllvm1623827671 ");
                checkMatchVersion = false;
                return;
            }
            Log.i(TAG, "current oaid version: 1.0.26");
            return;
        } catch (ClassNotFoundException ignore) {
        }

        try {
            // This generation needs no setup step here, and returning leaves checkMatchVersion
            // true.
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "current oaid version: 1.0.25");
            return;
        } catch (ClassNotFoundException e) {
        }

        //1.0.10、1.0.13
        Class<?> mdidSdk;
        try {
            // Only the oldest generations have this class. Without it there is nothing to query,
            // so the flag is cleared.
            mdidSdk = Class.forName("com.bun.miitmdid.core.JLibrary");
        } catch (ClassNotFoundException e){
            Log.d(TAG, "there is no any oaid(1.0.10 ; 1.0.13; 1.0.25; 1.0.26) support library exist");
            checkMatchVersion = false;
            return;
        }

        //加载完jar之后需要进行初始化
        try {
            Method InitEntry = mdidSdk.getDeclaredMethod("InitEntry", Context.class);
            // The oldest SDK needs this static init before use. A failure clears the flag, but the
            // interface probe below still runs and only logs.
            InitEntry.invoke(null, context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            checkMatchVersion = false;
        }

        // Tells the two oldest generations apart by the package of their listener and supplier
        // interfaces. makeMdid10And13 repeats the same probe to pick the classes.
        try {
            Class.forName("com.bun.supplier.IIdentifierListener");
            Class.forName("com.bun.supplier.IdSupplier");
            Log.i(TAG, "current oaid version: 1.0.13");
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                Log.i(TAG, "current oaid version: 1.0.10");
            } catch (ClassNotFoundException ee) {
                Log.i(TAG, "there is no any oaid version had selected");
                checkMatchVersion = false;
            }
        }
    }

    @Override
    public int InitSdk(final Context context) {
        // With no usable SDK no lookup is tried: activation runs and 0 is returned.
        if (!checkMatchVersion) {
            callActivate(context);
            return 0;
        }

        // Because the callback is a plain OaidCallback, makeResult asks only for the OAID. Both
        // outcomes activate, and a non-empty ID is stored first.
        int code = getDid(context, new OaidCallback() {

            @Override
            public void onOaid(String oaid) {
                if (TextUtils.isEmpty(oaid)) {
                    Log.i(TAG, " support return oaid value is empty ");
                    callActivate(context);
                } else {
                    Log.i(TAG, " support " + oaid);
                    PreferenceStore.saveOaid(context, oaid);
                    callActivate(context);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onOtherError: "+error);
                callActivate(context);//即使SDK返回失败码也要激活
            }
        });
        // Each code whose log says the SDK will not call back activates here, since the callback
        // never would. The two codes logged as calling back rely on onOaid or onError to activate.
        // A -1 from a make* failure has already called onError, which activated, and it then lands
        // in the final branch, so activation runs twice.
        if (code == 1008616) {
            Log.w(TAG, "证书未初始化或证书无效，SDK内部不会回调onSupport");
            callActivate(context);//即使SDK返回失败码也要激活
        } else if (code == 1008612) {
            Log.w(TAG, "不支持的设备, SDK内部不会回调onSupport");
            callActivate(context);//即使SDK返回失败码也要激活
        } else if (code == 1008613) {
            Log.w(TAG, "加载配置文件出错, SDK内部不会回调onSupport");
            callActivate(context);//即使SDK返回失败码也要激活
        } else if (code == 1008611) {
            Log.w(TAG, "不支持的设备厂商, SDK内部不会回调onSupport");
            callActivate(context);//即使SDK返回失败码也要激活
        } else if (code == 1008615) {
            Log.w(TAG, "sdk调用出错, SSDK内部不会回调onSupport");
            callActivate(context);//即使SDK返回失败码也要激活
        } else if (code == 1008614) {
            Log.i(TAG, "获取接口是同步的，SDK内部会回调onSupport");
        } else if (code == 1008610) {
            Log.i(TAG, "获取接口是同步的，SDK内部会回调onSupport");
        } else if (code == -10) {
            Log.i(TAG, "当前设备是为华为或者荣耀，使用特殊方式获取oaid");
            callActivate(context);
        } else {
            Log.w(TAG, "getDid: unknown code: " + code);
            callActivate(context);//即使SDK返回失败码也要激活
        }
        // The raw SDK code, or -1 after a reflection failure, is returned unchanged.
        return code;
    }

    /**
     * makeResult checks the most specific callback type first. An AllIdCallback receives all three
     * IDs, each single-ID interface receives only its own, and a plain IdCallback only ever gets
     * onError.
     */
    public interface IdCallback {
        void onError(String err);
    }

    public interface OaidCallback extends IdCallback {
        void onOaid(String oaid);
    }

    public interface VaidCallback extends IdCallback {
        void onVaid(String vaid);
    }

    public interface AaidCallback extends IdCallback {
        void onAaid(String aaid);
    }

    public interface AllIdCallback extends OaidCallback, VaidCallback, AaidCallback {

    }

    /**
     * Chooses the SDK generation by marker class, newest first: the certificate checker selects
     * makeMdid26, the MainMdidSdk class selects makeMdid25, and neither falls back to
     * makeMdid10And13. The chosen method's code is returned as is.
     */
    public int getDid(final Context context, IdCallback callback) {
        try {
            Class.forName("com.bun.miitmdid.core.CertChecker");
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            } catch (ClassNotFoundException ex) {
                return makeMdid10And13(context, callback, false);
            }

            return makeMdid25(context, callback, false);
        }

        return makeMdid26(context, callback);
    }

    private int makeMdid10And13(Context context, IdCallback callback, boolean isSecond) {
        int ret;
        try {
            // The old SDK's InitSdk is an instance method, so an object is created with its
            // no-argument constructor.
            Class<?> MdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Object mdidSdk = MdidSdk.newInstance();
            Class<?> IIdentifierListener = null;
            Class<?> IdSupplier = null;
            try {
                IIdentifierListener = Class.forName("com.bun.supplier.IIdentifierListener");
                IdSupplier = Class.forName("com.bun.supplier.IdSupplier");
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "getDid: 未找到mdid13的库");
                try {
                    IIdentifierListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    IdSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                } catch (ClassNotFoundException ee) {
                    Log.d(TAG, "getDid: 未找到mdid10的库");
                }
            }
            // If neither package pair is found, the failure is reported through onError and -1 is
            // returned, the same code every reflection failure below yields.
            if (IIdentifierListener == null || IdSupplier == null) {
                if (callback != null) {
                    callback.onError("没有找到Mdid相关的库");
                }
                return -1;
            }

            final Class<?> finalIdSupplier = IdSupplier;
            // Takes the supplier from the second argument of whatever listener method is called.
            Object callbackLis = Proxy.newProxyInstance(
                    SWMdidSdkImp.class.getClassLoader(),
                    new Class[]{IIdentifierListener},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            Object obj = args[1];
                            makeResult(callback, finalIdSupplier, obj);
                            return null;
                        }
                    });


            Method InitSdk = MdidSdk.getDeclaredMethod("InitSdk", Context.class, IIdentifierListener);
            // The SDK's result is unboxed from Integer. A null result would throw and be reported
            // through the generic Exception branch below.
            ret = (Integer) InitSdk.invoke(mdidSdk, context, callbackLis);
        } catch (InstantiationException e) {
            if (callback != null) {
                callback.onError("InstantiationException");
            }
            ret = -1;
        } catch (InvocationTargetException e) {
            if (callback != null) {
                callback.onError("InvocationTargetException");
            }
            ret = -1;
        } catch (NoSuchMethodException e) {
            if (callback != null) {
                callback.onError("NoSuchMethodException");
            }
            ret = -1;
        } catch (IllegalAccessException e) {
            if (callback != null) {
                callback.onError("IllegalAccessException");
            }
            ret = -1;
        } catch (ClassNotFoundException e) {
            if (callback != null) {
                callback.onError("ClassNotFoundException");
            }
            ret = -1;
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            ret = -1;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null) {
                callback.onError("Throwable");
            }
            ret = -1;
        }


        return ret;
    }

    /**
     * Same flow as the oldest path, but it uses the helper class and the interfaces package, and
     * InitSdk takes an extra boolean, passed as true.
     */
    private int makeMdid25(Context context, IdCallback callback, boolean isSecond) {
        int ret;
        try {
            Class<?> MdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> IIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            final Class<?> IdSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Object callbackLis = Proxy.newProxyInstance(
                    SWMdidSdkImp.class.getClassLoader(),
                    new Class[]{IIdentifierListener},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Ignores listener calls that do not carry exactly two arguments, so
                            // only the two-argument callback reaches makeResult.
                            if (args.length != 2) {
                                return null;
                            }
                            Object obj = args[1];
                            makeResult(callback, IdSupplier, obj);
                            return null;
                        }
                    });

            Method InitSdk = MdidSdk.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener);
            // Method.invoke ignores the receiver when the method is static, so passing an instance
            // works either way.
            Object mdidSdk = MdidSdk.newInstance();
            ret = (Integer) InitSdk.invoke(mdidSdk, context, true, callbackLis);
        } catch (InstantiationException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("InstantiationException");
            ret = -1;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("InvocationTargetException");
            ret = -1;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("NoSuchMethodException");
            ret = -1;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("IllegalAccessException");
            ret = -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("ClassNotFoundException");
            ret = -1;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError(e.getMessage());
            ret = -1;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null)
                callback.onError("Throwable");
            ret = -1;
        }
        return ret;
    }

    private int makeMdid26(Context context, IdCallback callback) {
        // Starts at -1, so any exception, or a null result from InitSdk, yields -1. The catch
        // blocks below only report through onError.
        int ret = -1;
        try {
            String packageName = context.getPackageName();
            // The certificate is read from an asset named after the package with a .cert.pem
            // suffix; for example, package a.b gives a.b.cert.pem. A missing asset yields an empty
            // string rather than an exception, and that string is still passed to InitCert.
            String cert = packageName + ".cert.pem";
            String pemContent = loadPemFromAssetFile(context, cert);
            Class<?> MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method InitCert = MdidSdkHelper.getDeclaredMethod("InitCert", Context.class, String.class);
            if (!isCertInit) {
                // InitCert is invoked with a null receiver, as a static method. Its boolean result
                // decides whether later calls skip it.
                Object result = InitCert.invoke(null, context, pemContent);
                if (result != null) {
                    isCertInit = (boolean) result;
                }

                if (!isCertInit) {
                    Log.w(TAG, "makeMdid26: 证书初始化失败");
                }
            }
            Class<?> IIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            final Class<?> IdSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Object callbackLis = Proxy.newProxyInstance(
                    SWMdidSdkImp.class.getClassLoader(),
                    new Class[]{IIdentifierListener},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {

                            // Accepts listener calls with one or two arguments and takes the
                            // supplier from the last one. A null supplier is reported through
                            // onError.
                            if (args.length > 0) {
                                Object obj = null;
                                if (args.length == 1) {
                                    obj = args[0];
                                } else if (args.length == 2) {
                                    obj = args[1];
                                }
                                if (obj != null) {
                                    makeResult(callback, IdSupplier, obj);
                                } else if (callback != null) {
                                    callback.onError("IdSupplier is null");
                                }
                            }

                            return null;
                        }
                    });

            Method InitSdk = MdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener);
            Object mdidSdk = MdidSdkHelper.newInstance();
            // Unlike the older paths, a null result is tolerated here and leaves ret at -1.
            Object retObj = InitSdk.invoke(mdidSdk, context, true, callbackLis);
            if (retObj != null) {
                ret = (Integer) retObj;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("InstantiationException");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("InvocationTargetException");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("NoSuchMethodException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("IllegalAccessException");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError("ClassNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
            // Here a generic exception reports the fixed label "Exception" rather than its
            // message.
            if (callback != null)
                callback.onError("Exception");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null)
                callback.onError("Throwable");
        }
        return ret;
    }

    /**
     * AllIdCallback must be tested before its parent interfaces, or it would receive only the
     * OAID. Each ID is read through getReturnValue, so a missing one arrives as null. A null
     * callback matches no branch, and nothing is delivered.
     */
    private void makeResult(IdCallback callback, Class<?> IdSupplier, Object obj) {
        if (callback instanceof AllIdCallback) {
            String oaidInfo = getReturnValue(IdSupplier, obj, "getOAID");
            String vaidInfo = getReturnValue(IdSupplier, obj, "getVAID");
            String aaidInfo = getReturnValue(IdSupplier, obj, "getAAID");
            AllIdCallback idCallback = (AllIdCallback) callback;
            idCallback.onOaid(oaidInfo);
            idCallback.onVaid(vaidInfo);
            idCallback.onAaid(aaidInfo);
        } else if (callback instanceof OaidCallback) {
            String oaidInfo = getReturnValue(IdSupplier, obj, "getOAID");
            ((OaidCallback) callback).onOaid(oaidInfo);
        } else if (callback instanceof VaidCallback) {
            String vaidInfo = getReturnValue(IdSupplier, obj, "getVAID");
            ((VaidCallback) callback).onVaid(vaidInfo);
        } else if (callback instanceof AaidCallback) {
            String aaidInfo = getReturnValue(IdSupplier, obj, "getAAID");
            ((AaidCallback) callback).onAaid(aaidInfo);
        }
    }

    /**
     * Reads a text asset line by line and rejoins the lines with a newline character, so a
     * non-empty result always ends in one, and an empty file gives an empty string. Any
     * IOException, including a missing asset, is logged and turned into an empty string.
     */
    public String loadPemFromAssetFile(Context context, String pemPath) {
        try {
            InputStream in = null;
            in = context.getAssets().open(pemPath);
            // Read the PEM file as lines
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                StringBuilder pemBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    pemBuilder.append(line).append('\n');
                }
                // Convert the builder to a string
                return pemBuilder.toString();
            } finally {
                // Closing the reader also closes the asset stream beneath it. The finally block
                // runs after the return value has been built.
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }
}
