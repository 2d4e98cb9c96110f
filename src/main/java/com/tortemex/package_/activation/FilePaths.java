/*
 * Builds the file names and external relative paths for each stored marker. Every name is the MD5
 * hex of either a fixed seed or the ids the marker depends on, and every external path sits under
 * rootDir. Per-app markers add the package name as a folder, while the device id uses a shared
 * "deviceid" folder, so its path does not depend on the package. Names are recomputed on each call
 * from the current ids.
 */
package com.tortemex.package_.activation;

import android.content.Context;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;

import java.io.File;

/** 激活标记存储文件路径管理类 */
public class FilePaths {
    /**
     * Relative path ending in a separator, so segments can be appended directly.
     */
    public static String rootDir = "android" + File.separator + "data" + File.separator + "jiuli" + File.separator;

    public static String activateFlagFileName(Context context) {

        String adid = ChannelUtils.getAdId(context);
        // A null or blank ad id falls back to a fixed seed, so every case without an ad id shares
        // one flag file name.
        if (adid == null || "".equals(adid.trim())) {
            adid = "jiuLiactivateflagsavename";
        }
        return Md5Utils.md5HexString(adid);
    }

    public static String activateFlagSdPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + activateFlagFileName(context);
    }

    public static String activateTimeFileName(Context context) {

        // The name is constant and does not depend on the context or any id.
        return Md5Utils.md5HexString("jiuLiactivatetimesavename");
    }

    public static String activateTimeSdPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + activateTimeFileName(context);
    }

    public static String getDeviceIdFileName() {

        return Md5Utils.md5HexString("jiuLideviceidsavename");
    }

    public static String deviceIdSdPath(Context context) {
        // Omits the package name, unlike the other external paths.
        return rootDir + "deviceid" + File.separator + getDeviceIdFileName();
    }

    public static String activateLoginFileName(Context context) {

        // Null ids are hashed as the text "null" through concatenation.
        String gameId = ChannelUtils.getGameId(context);
        String adId = ChannelUtils.getAdId(context);
        return Md5Utils.md5HexString(gameId + adId);
    }

    public static String activateLoginSdPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + activateLoginFileName(context);
    }

    public static String registerReportFileName(Context context) {

        // Same composed string as ActivateLoginFlagUtil.saveRegisterReportFlag4, so the name
        // changes whenever the user id changes.
        String uid = SharedPreferenceHelper.getUserId(context);
        String gameId = ChannelUtils.getGameId(context);
        String adId = ChannelUtils.getAdId(context);
        String flag = String.format("%s%s%s", gameId, adId, uid);
        return Md5Utils.md5HexString(flag);
    }

    public static String registerReportSdPath(Context context) {
        return rootDir + context.getPackageName() + File.separator + registerReportFileName(context);
    }
}
