/*
 * Collects device and app identifiers for the SDK: carrier code, OS and app version, package name,
 * install time, IMEI, Android ID, MAC address and a persistent device id. IMEI, Android ID and MAC
 * are cached in static fields once a non-empty value is found. The Android ID and MAC lookups
 * return empty for some platform or ad SDK settings. The device id is kept AES-encrypted in three
 * copies (app file, external file and preference). getDeviceId2 reads these in order, copies the
 * value it finds, and generates and saves a new id through saveDeviceId when none exists. Most
 * methods return an empty string on a null context or failure instead of throwing.
 */
package com.tortemex.miaole.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息提供者
 */
public class DeviceInfoHelper {
    /**
     * Empty means not looked up yet; each getter queries again while its cache is empty.
     */
    private static String cachedImei = "";
    private static String cachedAndroidId = "";
    private static String cachedMacAddress = "";

    /**
     * 返回运营商
     */
    public static String getMobileOperatorCode(Context context) {
        if (context == null) {
            return "";
        }
        String operator;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator code is matched against the fixed lists below. For example, "46001"
            // gives "2", and a null or unlisted code keeps the default 4.
            operator = telephonyManager.getSimOperator();
            int operatorCode = 4;
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")
                        || operator.equals("46004") || operator.equals("46007")
                        || operator.equals("46008")) {
                    // 中国移动
                    operatorCode = 1;
                } else if (operator.equals("46001") || operator.equals("46006")
                        || operator.equals("46009")) {
                    // 中国联通
                    operatorCode = 2;
                } else if (operator.equals("46003") || operator.equals("46005")
                        || operator.equals("46011")) {
                    // 中国电信
                    operatorCode = 3;
                } else {
                    // 其他运营商
                    operatorCode = 4;
                }
            }
            // 返回整数类型的运营商
            return String.valueOf(operatorCode);
        } catch (Exception e) {
            // Any failure, such as a missing telephony service, returns an empty string rather
            // than a code.
            return "";
        }
    }

    /**
     * 通过反射调用TelephonyManager中带一个int参数的方法
     *
     * @param context  context
     * @param procName 被调用的函数名
     * @param ID       卡的id（卡1或卡2）
     * @return 调用结果的字符串，结果为null时返回null，出错时返回空串
     */
    private static String invokeTelephonyMethod(Context context, String procName, int ID) {
        if (context == null) {
            return "";
        }
        String returnValue = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The method is looked up on the manager's runtime class by name with a single int
            // parameter. A missing method or a failed invoke falls into the catch and returns an
            // empty string, while a null result returns null.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(procName, int.class);
            Object object = method.invoke(telephonyManager, ID);
            if (object != null) {
                returnValue = object.toString();
            }
            return returnValue;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回操作系统版本    默认空串
     */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }
    /**
     * 返回应用包名 默认“”
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        String appPackageName = context.getPackageName();
        return appPackageName;
    }

    /**
     * 保存deviceId到手机中
     */
    public static void saveDeviceId(Context context, String deviceId) {
        if (context == null) {
            return;
        }
        AppLogger.logDebug("DeviceInfoHelper saveOrUpdateDeviceId() is called");
        if (!TextUtils.isEmpty(deviceId)) {
            // 先保存到app私有的文件中
            String oriStr = deviceId;

            AesCipher aesTool = new AesCipher();
            String aesStr = aesTool.encryptToBase64(oriStr);
            // The same encrypted value goes to all three stores. The device id file name and
            // external folder do not depend on the package, so every package using this base
            // directory shares the external copy.
            if (AppFileUtil.writeFile(context,
                    StoragePaths.getDeviceIdFileName(), aesStr)) {
                AppLogger
                        .logDebug("save device id to app file successfully");
            } else {
                AppLogger.logDebug("save device id to app file failed");
            }
            // 再保存到sd卡的文件中
            if (ExternalFileUtil.writeExternalFile(context,
                    StoragePaths.getDeviceIdSdPath(context), aesStr)) {
                AppLogger
                        .logDebug("save device id to sd card file successfully");
            } else {
                AppLogger
                        .logDebug("save device id to sd card file failed");
            }
            // 再保存到SharedPrefrences中
            PreferenceStore.saveString(context,
                    StoragePaths.getDeviceIdFileName(), aesStr);
            AppLogger.logDebug("save device id to SharedPreferenceHelper successfully");
        }
    }
    /**
     * 返回应用首次安装时间（秒）
     */
    public static String getAppInstallTime(Context context) {
        if (context == null) {
            return "";
        }
        context = context.getApplicationContext();
        long appInstallTime = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Milliseconds are converted to whole seconds; for example, 1,500,999 ms gives "1500".
            // A lookup failure leaves the default "0".
            appInstallTime = packageInfo.firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 默认0
        return String.valueOf(appInstallTime);
    }
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        // The cache is checked before the context, so a cached IMEI is returned even for a null
        // context.
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        if (context == null) {
            return "";
        }
        // Only an Activity is used, because the permission checks need one; other contexts, and a
        // missing permission, return an empty string.
        if (context instanceof Activity) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionUtil.hasPermission((Activity)context,"android.permission.READ_PHONE_STATE")) {
                    // On Android 10 or above no identifier is read and an empty string is
                    // returned.
                    if(PermissionUtil.isAndroid10OrAbove((Activity)context)){
                        cachedImei="";
                        return "";
                    }
                    manager.getDeviceId();
                    String imei;
                    try {
                        // API 26 and above try getImei for slot 0 and then slot 1; older versions
                        // try getDeviceId and then the reflective getDeviceId(1). Any exception in
                        // either path falls back to plain getDeviceId.
                        if(Build.VERSION.SDK_INT >= 26){
                            imei = manager.getImei(0);
                            if(TextUtils.isEmpty(imei)){
                                imei = manager.getImei(1);
                            }
                        }else{
                            imei = manager.getDeviceId();
                            if(TextUtils.isEmpty(imei)){
                                imei = invokeTelephonyMethod(context, "getDeviceId", 1);
                            }
                        }
                    } catch (Exception e) {
                        imei = manager.getDeviceId();
                    }
                    // A null or empty result is stored, but isEmpty treats it as absent, so the
                    // next call looks it up again.
                    cachedImei = imei;
                    return imei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * 获取应用版本号
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays -1 when the package is not found, giving "-1".
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }
    /**
     * 获取系统语言
     */
    public static String getLanguage2() {
        // Locale.getLanguage gives the lowercase language code, such as "zh", or an empty string
        // when none is set.
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        return lang;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        if (context == null) {
            return androidId;
        }
        Context ctx = context.getApplicationContext();

        // These checks run before the cache, so these settings always give an empty string, even
        // if a value was cached earlier.
        if ("aiwa".equals(AppMetaData.getPlatform(ctx))) {
            return "";
        }
        if ("_SWBaiDuActionSDK".equals(AppMetaData.getMetaValue(context,
                "SW_ADSDK_NAME"))
                || "true".equals(AppMetaData.getMetaValue(context,
                "SWBaiDuActionApi"))) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedAndroidId)) {
            AppLogger.logDebug("缓存的 currentAndroidIdValue = " + cachedAndroidId);
            return cachedAndroidId;
        }

        // A null result becomes an empty string. Caching the empty value has no effect, so the
        // next call queries again.
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        cachedAndroidId = androidId;
        return androidId;
    }

    /**
     * 获取设备品牌和型号
     */
    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.BRAND + "--" + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        final String platform = AppMetaData.getPlatform(context);
        // The platform exclusions are checked before the cache, so these platforms always get an
        // empty string.
        if ("xiaomi".equals(platform)) {
            return "";
        }
        if ("aiwa".equals(platform)) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedMacAddress)) {
            AppLogger.logDebug("缓存的 currentMacValue = " + cachedMacAddress);
            return cachedMacAddress;
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                // Only the interface named wlan0 is used; one without a hardware address is
                // skipped and the scan continues.
                if (nif.getName().equals("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; the formatter
                        // treats a negative byte as unsigned. For example, {0x0A, (byte) 0xFF}
                        // gives "0A:FF:", and the trailing colon is then removed to give "0A:FF".
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    cachedMacAddress = res1.toString();
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no usable wlan0 address, or after an exception, the fixed fallback is cached, so
        // later calls return it without scanning again.
        cachedMacAddress = "02:00:00:00:00:00";
        return "02:00:00:00:00:00";
    }

    /**
     * 获取deviceId
     *
     * @return deviceId，失败时返回空串
     */
    public static String getDeviceId2(Context context) {
        if (context == null) {
            return "";
        }
        // The device id is empty until SessionManager holds a login result.
        if (SessionManager.getInstance().getLoginResult() == null) {
            return "";
        }
        AppLogger.logDebug("DeviceInfoHelper getDeviceId() is called");
        String aesStr = "";
        // Lookup order is app file, then external file, then preference. The preference is
        // consulted only when both files are empty.
        aesStr = AppFileUtil.readFile(context,
                StoragePaths.getDeviceIdFileName());
        if (TextUtils.isEmpty(aesStr)) {
            AppLogger.logError("not get the deviceId from the app file");
            // 再从sd卡的文件中解析
            aesStr = ExternalFileUtil.readExternalFile(context,
                    StoragePaths.getDeviceIdSdPath(context));
            if (TextUtils.isEmpty(aesStr)) {
                AppLogger
                        .logError("not get the deviceId from the sd card file, so generate it");
            } else {
                AppLogger
                        .logDebug("get the deviceId from the sd card file");
                // 若sd卡中的文件取到了，那么就保存到app文件中
                AppFileUtil.writeFile(context,
                        StoragePaths.getDeviceIdFileName(), aesStr);
            }

            // 再从SharedPrefrences中获取
            aesStr = TextUtils.isEmpty(aesStr) ? PreferenceStore.loadString(context,
                    StoragePaths.getDeviceIdFileName()) : aesStr;
            // From here aesStr holds the external file value, or the preference value when the
            // external file gave nothing.
            if (TextUtils.isEmpty(aesStr)) {
                AppLogger
                        .logError("not get the deviceId from the SharedPreferenceHelper, so generate it");
            } else {
                AppLogger
                        .logDebug("get the deviceId from the SharedPreferenceHelper");
                // 若SharedPrefrences中取到了，那么再保存到SharedPrefrences中
                PreferenceStore.saveString(context,
                        StoragePaths.getDeviceIdFileName(), aesStr);
            }

        } else {
            AppLogger.logDebug("get the deviceId from the app file");
            // 若app文件中的取到了，那么就保存到sd卡文件中 , 保存到软件参数中
            ExternalFileUtil.writeExternalFile(context,
                    StoragePaths.getDeviceIdSdPath(context), aesStr);

            // An app-file value is pushed to both other stores, overwriting them.
            PreferenceStore.saveString(context,
                    StoragePaths.getDeviceIdFileName(), aesStr);
        }
        String deviceId;
        if (TextUtils.isEmpty(aesStr)) {
            // 若未能取到
            deviceId = DeviceIdGenerator.generate();
            saveDeviceId(context, deviceId);// 保存

        } else {
            AesCipher aesTool = new AesCipher();
            deviceId = aesTool.decryptBase64(aesStr);// 解密
        }

        return deviceId;
    }
}
