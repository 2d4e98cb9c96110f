/*
 * Collects device and app facts as strings, mostly returning an empty string instead of throwing
 * when the context is null or a system call fails. The device ID is kept encrypted in three places
 * under one MD5-derived name: the app's private file, a file on external storage and shared
 * preferences. getDeviceId3 reads them in that order, copies a found value into the other stores,
 * and creates and saves a new ID only when all three are empty. The IMEI lookup checks permissions
 * and caches its result in a static field.
 */
package com.tortemex.miaole.util2;

import android.Manifest;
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

public class DeviceInfo {
    /**
     * An empty value does not count as cached, so the next getImei call looks again.
     */
    public static String cachedImei = "";

    // 1:移动 2:联通 3:电信 4:其他
    public static String getSimOperatorType(Context context) {
        // Returns "" for a null context or any exception; otherwise "1", "2" or "3" for the
        // operator codes listed below, and "4" for anything else, including a null operator
        // string.
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = tm.getSimOperator();

            int opType = 4;
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002")
                        || simOperator.equals("46004") || simOperator.equals("46007")
                        || simOperator.equals("46008")) {
                    opType = 1;
                } else if (simOperator.equals("46001") || simOperator.equals("46006")
                        || simOperator.equals("46009")) {
                    opType = 2;
                } else if (simOperator.equals("46003") || simOperator.equals("46005")
                        || simOperator.equals("46011")) {
                    opType = 3;
                }
            }

            return String.valueOf(opType);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Calls the public method named procName, taking one int, on the TelephonyManager's runtime
     * class and passes type. Returns "" for a null context or any failure, but null when the call
     * succeeds and itself returns null.
     */
    public static String getPhoneInfoByReflection(Context context, String procName, int type) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class cls = Class.forName(tm.getClass().getName());
            Method method = cls.getMethod(procName, int.class);
            Object ob = method.invoke(tm, type);
            if (ob != null) {
                return ob.toString();
            }
            return null;
        } catch (Exception e) {

        }
        return "";
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    /*返回当前程序包名*/
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * Encrypts the ID once and writes the same ciphertext to the app file, the external file and
     * preferences; a failed write is only logged and does not stop the next one. A null or empty
     * ID writes nothing.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        if (context == null) {
            return;
        }
        Logger.logDebug("DeviceInfoHelper saveOrUpdateDeviceId() is called");
        if (!TextUtils.isEmpty(deviceId)) {
            AesCipher cipher = new AesCipher();
            String text = cipher.encryptString(deviceId);
            boolean result = FileStore.writeFile(context, DeviceFilePaths.getDeviceIdFileName(), text);
            if (result) {
                Logger.logDebug("save device id to app file successfully");
            } else {
                Logger.logDebug("save device id to app file failed");
            }

            result = ExternalFileUtil.writeExternalFile(context, DeviceFilePaths.getSdCardIdPath(context), text);
            if (result) {
                Logger.logDebug("save device id to sd card file successfully");
            } else {
                Logger.logDebug("save device id to sd card file failed");
            }

            PrefsStore.writeString(context, DeviceFilePaths.getDeviceIdFileName(), text);
            Logger.logDebug("save device id to SharedPreferenceHelper successfully");
        }
    }

    //获取当前应用第一次安装的时间，返回timestamp
    public static String getInstallTime(Context context) {
        if (context == null) {
            return "";
        }
        context = context.getApplicationContext();
        long installTime = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is in milliseconds, so dividing by 1000 gives whole seconds; for
            // example, 12345678 becomes "12345". If the package lookup fails, the result is "0".
            installTime = packageInfo.firstInstallTime / 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(installTime);
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        // A non-empty cached value is returned even for a null context, and the permission is not
        // checked again.
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        if (context == null) {
            return "";
        }

        // Only an Activity context is used, since PermissionUtil takes an Activity; any other
        // context falls through to "".
        if (context instanceof Activity) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionUtil.hasPermission((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    // On Android Q or later, returns "" and clears the cache without reading an
                    // ID.
                    if (PermissionUtil.isAndroidQOrLater((Activity) context)) {
                        cachedImei = "";
                        return "";
                    }
                    String deviceId;
                    tm.getDeviceId();
                    try {
                        // API 26 and up reads the IMEI from slot 0, then slot 1; older versions
                        // use getDeviceId, then the reflective call with slot 1. If either path
                        // throws, getDeviceId is tried once more.
                        if (Build.VERSION.SDK_INT >= 26) {
                            deviceId = tm.getImei(0);
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = tm.getImei(1);
                            }
                        } else {
                            deviceId = tm.getDeviceId();
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = getPhoneInfoByReflection(context, "getDeviceId", 1);
                            }
                        }
                    } catch (Exception e) {
                        deviceId = tm.getDeviceId();
                    }
                    // Cached even when null or empty; such values fail the isEmpty test above and
                    // are looked up again.
                    cachedImei = deviceId;

                    return cachedImei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        int versioncode = -1;
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "-1" when the package cannot be found.
        return "" + versioncode;
    }


    public static String getLanguage3() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String ANDROID_ID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ANDROID_ID == null) {
            ANDROID_ID = "";
        }
        return ANDROID_ID;
    }

    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            // Joins brand and model with two dashes; for example, brand X and model Y give "X--Y".
            deviceModel = android.os.Build.BRAND + "--" + android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * Scans network interfaces for the one named wlan0 and formats its hardware address as
     * uppercase hex pairs joined by colons; if that interface has no address, it is skipped.
     */
    public static String getMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();
            while (infos.hasMoreElements()) {
                NetworkInterface niFace = infos.nextElement();
                if (niFace.getName().equals("wlan0")) {
                    byte[] address = niFace.getHardwareAddress();
                    if (address == null || address.length == 0) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        // %02X on a Byte prints its unsigned value, so -1 becomes FF; each pair
                        // gets a trailing colon, and the last one is removed after the loop.
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no wlan0 address is found or enumeration throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Returns "" for a null context or when SdkConfig has no platform info. Stored values are
     * ciphertext, so a found ID is decrypted before return and is null if decryption fails; a new
     * ID from IdGenerator is saved encrypted but returned as plain text.
     */
    public static String getDeviceId3(Context context) {
        if (context == null) {
            return "";
        }
        if (SdkConfig.getInstance().getPlatformInfo() == null) {
            return "";
        }
        Logger.logDebug("DeviceInfoHelper getDeviceId() is called");
        // 依次从应用文件、SD卡文件、SharedPreferences 中查找已保存的设备ID
        String deviceId = FileStore.readFile(context, DeviceFilePaths.getDeviceIdFileName());
        if (TextUtils.isEmpty(deviceId)) {
            Logger.logError("not get the deviceId from the app file");

            // The app file was empty, so the external file is tried; a value found there is copied
            // back into the app file.
            deviceId = ExternalFileUtil.readExternalFile(context, DeviceFilePaths.getSdCardIdPath(context));
            if (TextUtils.isEmpty(deviceId)) {
                Logger.logError("not get the deviceId from the sd card file, so generate it");
            } else {
                Logger.logDebug("get the deviceId from the sd card file");
                FileStore.writeFile(context, DeviceFilePaths.getDeviceIdFileName(), deviceId);
            }

            // Preferences are read only if both files were empty; whenever any source produced an
            // ID, it is rewritten to preferences below.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = PrefsStore.readString(context, DeviceFilePaths.getDeviceIdFileName());
            }
            if (TextUtils.isEmpty(deviceId)) {
                Logger.logError("not get the deviceId from the SharedPreferenceHelper, so generate it");
            } else {
                Logger.logDebug("get the deviceId from the SharedPreferenceHelper");
                PrefsStore.writeString(context, DeviceFilePaths.getDeviceIdFileName(), deviceId);
            }
        } else {
            Logger.logDebug("get the deviceId from the app file");
            // Found in the app file, so it is copied to the external file and preferences.
            ExternalFileUtil.writeExternalFile(context, DeviceFilePaths.getSdCardIdPath(context), deviceId);
            PrefsStore.writeString(context, DeviceFilePaths.getDeviceIdFileName(), deviceId);
        }

        String neuDeviceId;
        if (TextUtils.isEmpty(deviceId)) {
            neuDeviceId = IdGenerator.generate();
            saveDeviceId(context, neuDeviceId);
        } else {
            AesCipher cipher = new AesCipher();
            neuDeviceId = cipher.decryptString(deviceId);
        }
        return neuDeviceId;
    }
}
