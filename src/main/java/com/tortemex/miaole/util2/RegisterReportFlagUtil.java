/*
 * Keeps an encrypted registration-report flag mirrored in two stores: an app file through
 * FileStore and an external-storage file through ExternalFileUtil. The save method encrypts the
 * concatenation of game id, ad id and user id and writes it to both stores. The get method prefers
 * the app file, restores it from the external copy when it is empty, and otherwise refreshes the
 * external copy. Only then does it decrypt, so both stores always hold the encrypted text.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.text.TextUtils;

public class RegisterReportFlagUtil {

    /**
     * 获取注册上报标志,从应用文件获取，如果没有则从外部存储文件获取
     * 如果应用文件不存在，外部存储文件存在，则写到应用文件
     * 调用此方法前，需要申请外部存储权限
     *
     * @param context 上下文
     * @return 如果返回的字符串是空，读取失败；否则读取成功；该值已解密
     */
    public static String getRegisterReportFlag3(Context context) {
        Logger.logDebug("OkActivateLoginFlagUtil getRegisterReportFlag() is called");
        String flag = FileStore.readFile(context, DeviceFilePaths.getFileKey(context));
        if (TextUtils.isEmpty(flag)) {
            Logger.logError("not get the register report flag form the app file");
            flag = ExternalFileUtil.readExternalFile(context, DeviceFilePaths.getAppIdPath(context));
            if (TextUtils.isEmpty(flag)) {
                Logger.logError("not get the register report flag from the sd card file");
            } else {
                Logger.logDebug("get the register report flag from the sd card file");
                FileStore.writeFile(context, DeviceFilePaths.getFileKey(context), flag);
            }
        } else {
            Logger.logDebug("get the register report flag from the app file");
            // Each read from the app file rewrites the external copy, so a deleted external file
            // is restored. A failed write, for example without storage permission, is ignored.
            ExternalFileUtil.writeExternalFile(context, DeviceFilePaths.getAppIdPath(context), flag);
        }
        if (!TextUtils.isEmpty(flag)) {
            flag = new AesCipher().decryptString(flag);
        }
        return flag;
    }

    /**
     * 保存注册上报标志，保存到外部存储文件和应用文件；
     * 调用此方法前，需要申请外部存储权限
     *
     * @param context 上下文
     */
    public static void saveRegisterReportFlag3(Context context) {
        Logger.logDebug("OkActivateLoginFlagUtil saveRegisterReportFlag() is called");
        String userId = PrefsStore.getUserId(context);
        String gameId = MetaDataUtil.getGameId(context);
        String adId = MetaDataUtil.getAdId(context);
        // The parts are joined with no separator: game id "100", ad id "ch1" and user id "42" give
        // "100ch142". A null part is formatted as "null".
        String value = String.format("%s%s%s", gameId, adId, userId);
        AesCipher cipher = new AesCipher();
        String encryptValue = cipher.encryptString(value);
        // Each write's outcome is only logged, and a failure in one store does not stop the write
        // to the other.
        if (FileStore.writeFile(context, DeviceFilePaths.getFileKey(context), encryptValue)) {
            Logger.logDebug("save register report flag to app file successfully");
        } else {
            Logger.logDebug("save register report flag to app file failed");
        }
        if (ExternalFileUtil.writeExternalFile(context, DeviceFilePaths.getAppIdPath(context), encryptValue)) {
            Logger.logDebug("save register report flag to sd card file successfully");
        } else {
            Logger.logDebug("save register report flag to sd card file failed");
        }
    }
}
