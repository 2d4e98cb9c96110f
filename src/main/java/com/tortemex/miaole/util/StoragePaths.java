/*
 * Builds the file names and relative external paths for the SDK's stored markers. The names are
 * MD5 hashes of fixed strings or of the game id, ad id and user id. The external paths are baseDir
 * plus the package name plus the name, except the device id path, which uses a fixed "deviceid"
 * folder and so is the same for every package. The paths carry no storage root.
 */
package com.tortemex.miaole.util;

import android.content.Context;

import java.io.File;

/**
 * 存储路径
 */
public class StoragePaths {

    /**
     * Relative prefix; with "/" as the separator it is android/data/jiuLi/.
     */
    public static String baseDir = "android" + File.separator + "data"
            + File.separator + "jiuLi" + File.separator;
    public static String getActivateFlagSdPath(Context context) {
        return baseDir + context.getPackageName() + File.separator
                + getActivateFlagFileName(context);
    }

    public static String getActivateLoginSdPath(Context context) {
        return baseDir + context.getPackageName() + File.separator
                + getActivateLoginFlagFileName(context);
    }

    public static String getActivateTimeSdPath(Context context) {
        return baseDir + context.getPackageName() + File.separator
                + getActivateTimeFileName(context);
    }

    public static String getActivateFlagFileName(Context context) {
        String adid = AppMetaData.getAdId(context);
        String name = "jiuLiactivateflagsavename";
        // A null or blank ad id falls back to the hash of a fixed name, so every app without an ad
        // id uses the same flag file name.
        if (adid == null || "".equals(adid.trim())) {
            return Md5Util.md5String(name);
        }
        return Md5Util.md5String(adid);
    }

    public static String getActivateLoginFlagFileName(Context context) {
        String adid = AppMetaData.getAdId(context);
        // A null ad id or game id is concatenated as "null" before hashing.
        return Md5Util.md5String(AppMetaData.getGameId(context)
                + adid);
    }

    public static String getActivateTimeFileName(Context context) {
        // Fixed name, the same for every app and ad id; separation between packages comes only
        // from the external path.
        return Md5Util.md5String("jiuLiactivatetimesavename");
    }

    public static String getDeviceIdSdPath(Context context) {
        return baseDir + "deviceid" + File.separator
                + getDeviceIdFileName();
    }

    public static String getDeviceIdFileName() {
        return Md5Util.md5String("jiuLideviceidsavename");
    }

    public static String getRegisterReportFileName(Context context) {
        // The stored user id is part of the hash, so the name changes whenever the user id
        // changes.
        String userId = PreferenceStore.loadUserId(context);

        return Md5Util.md5String(String.format("%s%s%s",
                AppMetaData.getGameId(context), AppMetaData.getAdId(context), userId));
    }

    public static String getRegisterReportSdPath(Context context) {
        return baseDir + context.getPackageName() + File.separator + getRegisterReportFileName(context);
    }
}
