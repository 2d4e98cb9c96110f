/*
 * Collects device and app properties as strings, such as Wi-Fi MAC, version code, OS version,
 * brand and model, Android ID, operator type, IMEI, install time and language. Most getters return
 * "" on a null context or an error. It also manages a generated device id, stored encrypted with
 * AesHelper in three copies: app file, external path and SharedPreferences. The id is repaired
 * from whichever copy survives, and a new one is generated and saved only when all copies are
 * empty. IMEI is cached in a static field once a non-empty value is found.
 */
package com.tortemex.package_.activation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/** 设备信息帮助类，主要是和设备信息获取相关的 */
public class DeviceInfoHelper {
    /**
     * Takes the interface named "wlan0" and formats its hardware address as upper-case hex pairs
     * joined by colons, e.g. bytes 0x0A,0x1B gives "0A:1B". A missing interface, a missing address
     * or an exception falls through to the constant fallback.
     */
    public static String getMacAddress(Context context) {
        try {
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) enumeration.nextElement();
                String name = networkInterface.getName();
                if (name.equals("wlan0")) {
                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac != null && mac.length != 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte oneb : mac) sb.append(String.format("%02X:", oneb));
                        if (sb.length() > 0) {
                            // Drops the trailing colon left after the last pair.
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns versionCode as decimal text: "-1" when the package lookup fails, "" for a null
     * context.
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCod = -1;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCod = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCod + "";
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return osVersion;
    }

    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            // Brand and model joined by "--", e.g. "Brand--Model".
            deviceModel = Build.BRAND + "--" + Build.MODEL;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deviceModel;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // A null Android ID becomes "".
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId == null ? "" : deviceId;
    }



    /**
     * Returns "" when there is no context or the SDK manager has no float handler yet, so early
     * callers get an empty id rather than a newly generated one. Otherwise it tries the app file,
     * then the external path, then SharedPreferences. Copies found are written back to the missing
     * places, and the ciphertext is decrypted.
     */
    public static String getDeviceId4(Context context) {

        if (context == null) {
            return "";
        }
        if (SdkManager.getInstance().getFloatHandler() == null) {
            return "";
        }

        LogUtil.logDebug("DeviceInfoHelper getDeviceId() is called");

        String deviceId = "";

        //从文件当中读取deviceid
        String cipherDeviceId = AppFileHelper.readFile(context, FilePaths.getDeviceIdFileName());
        if (TextUtils.isEmpty(cipherDeviceId)) {
            LogUtil.logError("not get the deviceId from the app file");
            //尝试从sd卡读取deviceid
            cipherDeviceId =
                    ExternalFileUtil.readExternalFile(context, FilePaths.deviceIdSdPath(context));
            if (TextUtils.isEmpty(cipherDeviceId)) {
                LogUtil.logError("not get the deviceId from the sd card file, so generate it");
            } else {
                LogUtil.logDebug("get the deviceId from the sd card file");
                // Restores the app-private copy from the external one.
                AppFileHelper.writeFile(context, FilePaths.getDeviceIdFileName(), cipherDeviceId);
            }

            //尝试从SharePreference当中去取
            cipherDeviceId = TextUtils.isEmpty(cipherDeviceId)
                    ? SharedPreferenceHelper.getStringValue(context, FilePaths.getDeviceIdFileName())
                    : cipherDeviceId;
            if (TextUtils.isEmpty(cipherDeviceId)) {
                LogUtil.logError(
                        "not get the deviceId from the SharedPreferenceHelper, so generate it");
            } else {
                LogUtil.logDebug("get the deviceId from the SharedPreferenceHelper");
                // Stores the found ciphertext in preferences under the device-id file name as key.
                SharedPreferenceHelper.putStringValue(
                        context, FilePaths.getDeviceIdFileName(), cipherDeviceId);
            }

        } else {
            LogUtil.logDebug("get the deviceId from the app file");
            // App file hit: refresh the external and preference copies from it.
            ExternalFileUtil.writeExternalFile(
                    context, FilePaths.deviceIdSdPath(context), cipherDeviceId);
            SharedPreferenceHelper.putStringValue(
                    context, FilePaths.getDeviceIdFileName(), cipherDeviceId);
        }

        if (TextUtils.isEmpty(cipherDeviceId)) {
            // A new id is generated only when every copy is empty. It is saved at once, so the
            // next call decrypts the saved value instead of generating another.
            deviceId = DeviceIdGenerator.generate();
            saveDeviceId(context, deviceId);
        } else {
            AesHelper aes = new AesHelper();
            // A decryption error yields null, which is returned as is; no regeneration happens
            // then.
            deviceId = aes.decryptString(cipherDeviceId);
        }
        return deviceId;
    }

    /**
     * Encrypts the id and writes the same ciphertext to the app file, the external path and
     * SharedPreferences. A null or empty id, or a null context, writes nothing.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        if (context == null) {
            return;
        }
        LogUtil.logDebug("DeviceInfoHelper saveOrUpdateDeviceId() is called");
        if (!TextUtils.isEmpty(deviceId)) {
            AesHelper aes = new AesHelper();
            String cipherDeviceId = aes.encryptString(deviceId);
            //保存到内部存储
            if (AppFileHelper.writeFile(
                    context, FilePaths.getDeviceIdFileName(), cipherDeviceId)) {
                LogUtil.logDebug("save device id to app file successfully");
            } else {
                LogUtil.logDebug("save device id to app file failed");
            }
            //保存到外部存储
            if (ExternalFileUtil.writeExternalFile(
                    context, FilePaths.deviceIdSdPath(context), cipherDeviceId)) {
                LogUtil.logDebug("save device id to sd card file successfully");
            } else {
                LogUtil.logDebug("save device id to sd card file failed");
            }
            //保存到SharedPreferenceHelper中
            SharedPreferenceHelper.putStringValue(
                    context, FilePaths.getDeviceIdFileName(), cipherDeviceId);
            LogUtil.logDebug("save device id to SharedPreferenceHelper successfully");
        }
    }

    /**
     * 获取运行商 返回值：1=中国移动;2=中国联通;3=中国电信;4=其他
     */
    public static String getOperatorType(Context context) {
        if (context == null) {
            return "";
        }
        // Starts at 4 and changes only for the listed MCC+MNC codes from getSimOperator, e.g.
        // "46001" gives "2". An unlisted, null or empty code gives "4". Any exception, such as a
        // null TelephonyManager, gives "".
        int opType = 4;
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String simOperator = tm.getSimOperator();
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002")
                        || simOperator.equals("46004") || simOperator.equals("46007")
                        || simOperator.equals("46008")) {
                    // 中国移动
                    opType = 1;
                } else if (simOperator.equals("46001") || simOperator.equals("46006")
                        || simOperator.equals("46009")) {
                    // 中国联通
                    opType = 2;
                } else if (simOperator.equals("46003") || simOperator.equals("46005")
                        || simOperator.equals("46011")) {
                    // 中国电信
                    opType = 3;
                }
            }
        } catch (Exception ex) {
            return "";
        }
        return String.valueOf(opType);
    }

    /**
     * Process-wide cache. Only a non-empty value short-circuits, so an empty result is looked up
     * again on the next call.
     */
    public static String cachedImei = "";

    /**
     * Reads the IMEI only when the context is an Activity, READ_PHONE_STATE is granted and
     * PermissionUtil.isAboveAndroid10 is false; every other path returns "". On API 26+ it tries
     * getImei for slot 0, then slot 1. Below that it uses getDeviceId, then the reflective
     * getDeviceId(int) for slot 1. If the inner lookup throws, plain getDeviceId is used.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        if (context == null) {
            return "";
        }

        if (context instanceof Activity) {
            try {
                TelephonyManager telephonyMgr =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionUtil.hasPermission(
                        (Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    if (!PermissionUtil.isAboveAndroid10((Activity) context)) {
                        String IMEINumber = telephonyMgr.getDeviceId();
                        try {
                            if (Build.VERSION.SDK_INT >= 26) {
                                IMEINumber =
                                        telephonyMgr.getImei(0);
                                if (TextUtils.isEmpty(IMEINumber)) {
                                    IMEINumber = telephonyMgr.getImei(1);
                                }
                            } else {
                                IMEINumber = telephonyMgr.getDeviceId();
                                if (TextUtils.isEmpty(IMEINumber)) {
                                    IMEINumber = invokeTelephonyMethod(context, "getDeviceId", 1);
                                }
                            }
                        } catch (Exception ex) {
                            IMEINumber = telephonyMgr.getDeviceId();
                        }
                        // Caches whatever was found, even null or empty. Such a value does not
                        // short-circuit later calls because of the isEmpty check.
                        cachedImei = IMEINumber;
                        return IMEINumber;
                    } else {
                        cachedImei = "";
                        return "";
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Finds a public method with the given name and a single int parameter on the runtime
     * TelephonyManager class, then calls it with slotId. Returns its toString(), or null when it
     * returns null. A missing method or any failure, including a null telephony manager, gives "".
     */
    public static String invokeTelephonyMethod(
            Context ctx, String predictedMethodName, int slotId) {
        if (ctx == null) {
            return "";
        }

        String result = null;
        TelephonyManager telephonyManager =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            // Resolving the object's own runtime class name lets methods declared on that class be
            // found, not only those on the declared type.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotId;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);
            if (ob_phone != null) {
                result = ob_phone.toString();
            }

        } catch (Exception e) {
            return "";
        }
        return result;
    }

    /**
     * Returns the first install time in whole seconds, e.g. 1234567890123 ms gives "1234567890".
     * Gives "0" when package info can't be read and "" for a null context.
     */
    public static String getInstallTime(Context ctx) {
        if (ctx == null) {
            return "";
        }

        Context cx = ctx.getApplicationContext();

        PackageManager pm = cx.getPackageManager();
        String packageName = cx.getPackageName();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null) {
            return "0";
        }

        long timemill = info.firstInstallTime / 1000;
        return String.valueOf(timemill);
    }

    public static String getLanguage4() {
        Locale curlocale = Locale.getDefault(); // 获取系统当前语言
        // Language code of the default locale, e.g. "en" or "zh".
        return curlocale.getLanguage(); // 获取当前的语言环境
    }
}
