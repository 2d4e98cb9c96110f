/*
 * Keeps two encrypted markers, each stored as an app-private file mirrored to an external path,
 * with no SharedPreferences copy. One is a login flag built from game id plus ad id; the other is
 * a register report flag built from game id, ad id and user id. Each getter reads the app file,
 * falls back to the external copy, restores the missing copy from the one it found, and decrypts.
 * Each saver encrypts the composed string and writes both copies. File names are MD5 hashes of the
 * same composed strings, so a different game, ad id or user id uses a different file that starts
 * out empty.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;

public class ActivateLoginFlagUtil {

    /**
     * Returns the decrypted login marker, for example "g1" and "a2" stored as "g1a2". When neither
     * copy exists, the empty read result comes back unchanged. A decryption error gives null.
     */
    public static String getFlag5(Context context) {

        LogUtil.logDebug("OkActivateLoginFlagUtil getFlag() is called");

        String cipherFlag = AppFileHelper.readFile(context, FilePaths.activateLoginFileName(context));
        if (TextUtils.isEmpty(cipherFlag)) {
            LogUtil.logError("not get the activate login flag form the app file");
            cipherFlag =
                    ExternalFileUtil.readExternalFile(
                            context, FilePaths.activateLoginSdPath(context));
            if (TextUtils.isEmpty(cipherFlag)) {
                LogUtil.logError("not get the activate login flag from the sd card file");
            } else {
                LogUtil.logDebug("get the activate login flag from the sd card file");
                // Restores the app-private copy from the external one.
                AppFileHelper.writeFile(
                        context, FilePaths.activateLoginFileName(context), cipherFlag);
            }
        } else {
            LogUtil.logDebug("get the activate login flag from the app file");
            // Rewrites the external copy on every read from the app file, recreating it if it was
            // removed.
            ExternalFileUtil.writeExternalFile(
                    context, FilePaths.activateLoginSdPath(context), cipherFlag);
        }

        if (!TextUtils.isEmpty(cipherFlag)) {
            AesHelper aes = new AesHelper();
            return aes.decryptString(cipherFlag);
        }
        return cipherFlag;
    }

    /**
     * The stored text is gameId + adId with no separator. A null id is concatenated as the text
     * "null".
     */
    public static void saveFlag5(Context context) {
        LogUtil.logDebug("OkActivateLoginFlagUtil saveFlag() is called");

        String gameId = ChannelUtils.getGameId(context);
        String adId = ChannelUtils.getAdId(context);
        AesHelper aes = new AesHelper();
        String cipherFlag = aes.encryptString(gameId + adId);
        if (AppFileHelper.writeFile(context, FilePaths.activateLoginFileName(context), cipherFlag)) {
            LogUtil.logDebug("save activate login flag to app file successfully");
        } else {
            LogUtil.logDebug("save activate login flag to app file failed");
        }

        if (ExternalFileUtil.writeExternalFile(
                context, FilePaths.activateLoginSdPath(context), cipherFlag)) {
            LogUtil.logDebug("save activate login flag to sd card file successfully");
        } else {
            LogUtil.logDebug("save activate login flag to sd card file failed");
        }
    }

    /**
     * Same fallback-and-repair sequence as getFlag5, but on the register report file. Its name is
     * derived from the user id at call time, so a read under another user id finds a different
     * file.
     */
    public static String getRegisterReportFlag4(Context context) {
        LogUtil.logDebug("OkActivateLoginFlagUtil getRegisterReportFlag() is called");

        String cipherFlag =
                AppFileHelper.readFile(context, FilePaths.registerReportFileName(context));
        if (TextUtils.isEmpty(cipherFlag)) {
            LogUtil.logError("not get the register report flag form the app file");
            cipherFlag =
                    ExternalFileUtil.readExternalFile(
                            context, FilePaths.registerReportSdPath(context));
            if (TextUtils.isEmpty(cipherFlag)) {
                LogUtil.logError("not get the register report flag from the sd card file");
            } else {
                LogUtil.logDebug("get the register report flag from the sd card file");
                AppFileHelper.writeFile(
                        context, FilePaths.registerReportFileName(context), cipherFlag);
            }
        } else {
            LogUtil.logDebug("get the register report flag from the app file");
            ExternalFileUtil.writeExternalFile(
                    context, FilePaths.registerReportSdPath(context), cipherFlag);
        }

        if (!TextUtils.isEmpty(cipherFlag)) {
            AesHelper aes = new AesHelper();
            return aes.decryptString(cipherFlag);
        }
        return cipherFlag;
    }

    /**
     * Writes the encrypted register report marker to the app file and the external path
     * independently; a failed write is only logged.
     */
    public static void saveRegisterReportFlag4(Context context) {
        LogUtil.logDebug("OkActivateLoginFlagUtil saveRegisterReportFlag() is called");

        String gameId = ChannelUtils.getGameId(context);
        String adId = ChannelUtils.getAdId(context);
        String uid = SharedPreferenceHelper.getUserId(context);
        // Same composition as FilePaths.registerReportFileName, so file name and content come from
        // one string. For example "g1", "a2", "u3" gives "g1a2u3"; String.format prints a null
        // part as "null".
        String reportFlag = String.format("%s%s%s", gameId, adId, uid);
        AesHelper aes = new AesHelper();
        String cipherFlag = aes.encryptString(reportFlag);
        if (AppFileHelper.writeFile(context, FilePaths.registerReportFileName(context), cipherFlag)) {
            LogUtil.logDebug("save register report flag to app file successfully");
        } else {
            LogUtil.logDebug("save register report flag to app file failed");
        }

        if (ExternalFileUtil.writeExternalFile(
                context, FilePaths.registerReportSdPath(context), cipherFlag)) {
            LogUtil.logDebug("save register report flag to sd card file successfully");
        } else {
            LogUtil.logDebug("save register report flag to sd card file failed");
        }
    }
}
