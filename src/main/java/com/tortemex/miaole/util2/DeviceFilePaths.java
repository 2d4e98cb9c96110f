/*
 * Builds relative storage paths and file names from MD5 hashes: one fixed name for the device ID
 * file, and a per-app key hashed from the game ID, ad ID and user ID.
 */
package com.tortemex.miaole.util2;

import android.content.Context;

import java.io.File;

public class DeviceFilePaths {
    public static String baseDir = "android" + File.separator + "data" + File.separator + "suwan" + File.separator;

    public static String getDeviceIdFileName() {
        return Md5Utils.md5String("suwandeviceidsavename");
    }

    /**
     * The three values are joined with no separator before hashing; String.format writes a null
     * value as the text null.
     */
    public static String getFileKey(Context context) {
        String userId = PrefsStore.getUserId(context);

        String gameId = MetaDataUtil.getGameId(context);
        String appId = MetaDataUtil.getAdId(context);
        return Md5Utils.md5String(String.format("%s%s%s", gameId, appId, userId));
    }

    public static String getSdCardIdPath(Context context) {
        return baseDir + "deviceid" + File.separator + getDeviceIdFileName();
    }

    public static String getAppIdPath(Context context) {
        return baseDir + context.getPackageName() + File.separator + getFileKey(context);
    }
}
