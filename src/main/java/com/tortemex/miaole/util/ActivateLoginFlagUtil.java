/*
 * Persists two markers, the activate-plus-login flag and the register report flag. Each is
 * AES-encrypted to Base64 and written both to an app private file and to an external path taken
 * from StoragePaths. The getters read the app file first, fall back to the external file, copy
 * whichever value they found to the other place, and return the decrypted text or the empty read
 * result. The saved contents are gameId+adId and gameId+adId+userId. The file names are hashed
 * from those same values, so a changed game id, ad id or user id points to a different file and
 * the getter then finds nothing.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * "激活 + 登录"标识工具类
 */
public class ActivateLoginFlagUtil {
    public static String getFlag3(Context context) {
        AppLogger.logDebug("OkActivateLoginFlagUtil getFlag() is called");
        String aesStr = "";
        // readFile yields an empty string when the file is missing or unreadable, which sends the
        // lookup to the external copy.
        aesStr = AppFileUtil.readFile(context, StoragePaths
                .getActivateLoginFlagFileName(context));
        if (TextUtils.isEmpty(aesStr)) {
            AppLogger
                    .logError("not get the activate login flag form the app file");
            aesStr = ExternalFileUtil.readExternalFile(context,
                    StoragePaths.getActivateLoginSdPath(context));
            if (TextUtils.isEmpty(aesStr)) {
                AppLogger
                        .logError("not get the activate login flag from the sd card file");
            } else {
                AppLogger
                        .logDebug("get the activate login flag from the sd card file");
                AppFileUtil.writeFile(context, StoragePaths
                        .getActivateLoginFlagFileName(context), aesStr);
            }
        } else {
            AppLogger.logDebug("get the activate login flag from the app file");
            // An app-file value is always rewritten to the external path, replacing whatever that
            // path held.
            ExternalFileUtil.writeExternalFile(context,
                    StoragePaths.getActivateLoginSdPath(context), aesStr);
        }

        // Decryption runs only on a non-empty value; otherwise the empty read result is returned
        // as it is.
        if (!TextUtils.isEmpty(aesStr)) {
            AesCipher aesTool = new AesCipher();
            aesStr = aesTool.decryptBase64(aesStr);
            return aesStr;
        }

        return aesStr;
    }

    public static void saveFlag3(Context context) {
        AppLogger.logDebug("OkActivateLoginFlagUtil saveFlag() is called");
        String gameId = AppMetaData.getGameId(context);
        String adId = AppMetaData.getAdId(context);

        AesCipher aesTool = new AesCipher();
        // For example, game id "12" and ad id "34" store "1234"; a null part is concatenated as
        // the text "null".
        String aesStr = aesTool.encryptToBase64(gameId + adId);
        if (AppFileUtil.writeFile(context,
                StoragePaths.getActivateLoginFlagFileName(context), aesStr)) {
            AppLogger
                    .logDebug("save activate login flag to app file successfully");
        } else {
            AppLogger.logDebug("save activate login flag to app file failed");
        }

        if (ExternalFileUtil.writeExternalFile(
                context,
                StoragePaths.getActivateLoginSdPath(context),
                aesStr)) {
            AppLogger
                    .logDebug("save activate login flag to sd card file successfully");
        } else {
            AppLogger.logDebug("save activate login flag to sd card file failed");
        }
    }


    public static String getRegisterReportFlag2(Context context) {
        AppLogger.logDebug("OkActivateLoginFlagUtil getRegisterReportFlag() is called");
        String aesStr = "";
        // Same read-and-repair order as getFlag3, but the file name also depends on the stored
        // user id.
        aesStr = AppFileUtil.readFile(context, StoragePaths
                .getRegisterReportFileName(context));
        if (TextUtils.isEmpty(aesStr)) {
            AppLogger
                    .logError("not get the register report flag form the app file");
            aesStr = ExternalFileUtil.readExternalFile(context,
                    StoragePaths.getRegisterReportSdPath(context));
            if (TextUtils.isEmpty(aesStr)) {
                AppLogger
                        .logError("not get the register report flag from the sd card file");
            } else {
                AppLogger
                        .logDebug("get the register report flag from the sd card file");
                AppFileUtil.writeFile(context, StoragePaths
                        .getRegisterReportFileName(context), aesStr);
            }
        } else {
            AppLogger.logDebug("get the register report flag from the app file");
            ExternalFileUtil.writeExternalFile(context,
                    StoragePaths.getRegisterReportSdPath(context), aesStr);
        }

        if (!TextUtils.isEmpty(aesStr)) {
            AesCipher aesTool = new AesCipher();
            aesStr = aesTool.decryptBase64(aesStr);
            return aesStr;
        }

        return aesStr;
    }

    public static void saveRegisterReportFlag2(Context context) {
        AppLogger.logDebug("OkActivateLoginFlagUtil saveRegisterReportFlag() is called");
        String oriStr;
        // The file name comes from the same three values through getRegisterReportFileName, so the
        // saved flag is found only while the stored user id stays the same.
        String userId = PreferenceStore.loadUserId(context);
        String gameId = AppMetaData.getGameId(context);
        String adId = AppMetaData.getAdId(context);

        // %s renders a null argument as "null", so missing values still produce a string.
        oriStr = String.format("%s%s%s", gameId, adId, userId);

        AesCipher aesTool = new AesCipher();
        String aesStr = aesTool.encryptToBase64(oriStr);
        if (AppFileUtil.writeFile(context,
                StoragePaths.getRegisterReportFileName(context), aesStr)) {
            AppLogger
                    .logDebug("save register report flag to app file successfully");
        } else {
            AppLogger.logDebug("save register report flag to app file failed");
        }

        if (ExternalFileUtil.writeExternalFile(context,
                StoragePaths.getRegisterReportSdPath(context), aesStr)) {
            AppLogger
                    .logDebug("save register report flag to sd card file successfully");
        } else {
            AppLogger
                    .logDebug("save register report flag to sd card file failed");
        }
    }
}
