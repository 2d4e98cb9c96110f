/*
 * Records and checks whether the device has been activated for the current ad id. activate2 calls
 * invokeActivate at once if SessionManager already holds a login result; otherwise it stores a
 * click listener that calls it later. invokeActivate first clears that listener. It then uses
 * isActivated to compare the stored flag with the current ad id, and only when they differ does it
 * send ActivateTask; on success it saves the flag and the activation time. Both values are
 * AES-encrypted to Base64 and written to an app private file and an external file, and the flag is
 * also kept in a preference keyed by the ad id. getFlag2 reads these copies back and uses
 * whichever file copy it finds to restore the other.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.activate.ActivateTask;

/**
 * 激活标识工具类
 */
public class ActivateFlagHelper {
    public static void saveActivateTime(Context context) {
        AppLogger.logDebug("OkActivateFlagUtil saveActivateTime is called");
        // Milliseconds since the epoch as a decimal string, encrypted before storing.
        String activateTimeStr = System.currentTimeMillis() + "";

        AesCipher aesTool = new AesCipher();
        activateTimeStr = aesTool.encryptToBase64(activateTimeStr);
        // The app-file and external writes are independent: a failure in one is only logged, and
        // the other is still attempted.
        if (AppFileUtil.writeFile(context,
                StoragePaths.getActivateTimeFileName(context),
                activateTimeStr)) {
            AppLogger.logDebug("save activate time to app file successfully");
        } else {
            AppLogger.logDebug("save activate time to app file failed");
        }
        if (ExternalFileUtil.writeExternalFile(context,
                StoragePaths.getActivateTimeSdPath(context),
                activateTimeStr)) {
            AppLogger.logDebug("save activate time to sd card file successfully");
        } else {
            AppLogger.logDebug("save activate time to sd card file failed");
        }
    }

    public static void saveFlag2(Context context) {
        AppLogger.logDebug("OkActivateFlagUtil saveFlag() is called");
        // The stored flag is the ad id itself, so isActivated can compare the decrypted value with
        // the current ad id.
        String adId = AppMetaData.getAdId(context);

        AesCipher aesTool = new AesCipher();
        String aesStr = aesTool.encryptToBase64(adId);
        if (AppFileUtil.writeFile(context, StoragePaths.getActivateFlagFileName(context), aesStr)) {
            AppLogger.logDebug("save activate flag to app file successfully");
        } else {
            AppLogger.logDebug("save activate flag to app file failed");
        }

        if (ExternalFileUtil.writeExternalFile(
                context,
                StoragePaths.getActivateFlagSdPath(context),
                aesStr)) {
            AppLogger.logDebug("save activate flag to sd card file successfully");
        } else {
            AppLogger.logDebug("save activate flag to sd card file failed");
        }

        // The preference key is the plain ad id and the value is the same encrypted string as in
        // the files. If the ad id changes, getFlag2 looks under a new key and finds nothing there.
        PreferenceStore.saveString(context, AppMetaData.getAdId(context), aesStr);
        AppLogger.logDebug("save activate flag to SharedPreference successfully");
    }
    /**
     * 判断是否已经激活
     *
     * @return true表示[已经激活]，false表示[没有激活]
     */
    private static boolean isActivated(Context context) {
        String saveAdId = getFlag2(context);
        String currentAdId = AppMetaData.getAdId(context);

        // A null or blank current ad id always counts as not activated, so invokeActivate sends
        // the request on every call in that case.
        if (currentAdId == null || "".equals(currentAdId.trim().toString())) {
            return false;
        }

        // saveAdId may be empty when no copy was found; the comparison is then false because
        // currentAdId is non-blank here.
        return currentAdId.equals(saveAdId);
    }

    public static void activate2(Context context) {
        AppLogger.logDebug("activate");
        // Without a login result the activation is deferred. The listener captures the context and
        // runs invokeActivate when SessionManager fires the click.
        if (SessionManager.getInstance().getLoginResult() == null) {
            AppLogger.logDebug("activate setInitSuccess");
            SessionManager.getInstance().setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeActivate(context);
                }
            });
        } else {
            AppLogger.logDebug("activate invokeActivite");
            invokeActivate(context);
        }
    }
    public static String getFlag2(Context context) {
        AppLogger.logDebug("OkActivateFlagUtil getFlag() is called");
        String aesStr = "";
        // The app file is read first and the external file second. A value found in one place is
        // copied to the other, so either copy can restore the missing one.
        aesStr = AppFileUtil.readFile(context, StoragePaths
                .getActivateFlagFileName(context));
        if (TextUtils.isEmpty(aesStr)) {
            AppLogger.logError("not get the activate flag form the app file");
            aesStr = ExternalFileUtil.readExternalFile(context,
                    StoragePaths.getActivateFlagSdPath(context));
            if (TextUtils.isEmpty(aesStr)) {
                AppLogger
                        .logError("not get the activate flag from the sd card file");
            } else {
                AppLogger
                        .logDebug("get the activate flag from the sd card file");
                AppFileUtil.writeFile(context, StoragePaths
                        .getActivateFlagFileName(context), aesStr);
            }
        } else {
            AppLogger.logDebug("get the activate flag from the app file");
            ExternalFileUtil.writeExternalFile(context,
                    StoragePaths.getActivateFlagSdPath(context), aesStr);
        }

        // The preference entry is used first. The file contents read above are used when it is
        // empty.
        String aesStr2 = PreferenceStore.loadString(context, AppMetaData.getAdId(context));
        // Both branches only log; the choice of value is made below.
        if (!TextUtils.isEmpty(aesStr2)) {
            AppLogger.logDebug("get the activate flag from the SharedPreference ");
        } else {
            AppLogger
                    .logDebug("get the activate flag from the SharedPreference file");
        }

        if (!TextUtils.isEmpty(aesStr2)) {
            // The preference value takes priority over the file value. It is written back under
            // the same key and then decrypted.
            PreferenceStore.saveString(context,AppMetaData.getAdId(context),aesStr2);
            AesCipher aesTool = new AesCipher();
            aesStr2 = aesTool.decryptBase64(aesStr2);
            return aesStr2;
        }

        // Reached only when the preference entry is empty; the file flag is used if there is one.
        if (!TextUtils.isEmpty(aesStr)) {
            return new AesCipher().decryptBase64(aesStr);
        }
        // Both sources were empty here, so the preference value is returned undecrypted;
        // TextUtils.isEmpty judged it empty, and it may be null.
        return aesStr2;
    }
    /**
     * 执行激活
     */
    private static void invokeActivate(final Context context) {
        // The listener is cleared first so that a later click cannot start a second activation
        // from the deferred path.
        SessionManager.getInstance().setClickListener(null);
        AppLogger.logDebug("ActivateFlagHelper activate() is called");

        if (ActivateFlagHelper.isActivated(context)) {
            AppLogger.logDebug("The device was already activated");
        } else {
            AppLogger.logDebug("The device is not activated");

            // The flag and time are saved only in onPositive. A failure stores nothing, so a later
            // invokeActivate tries again.
            ApiClient.requestWithLoading(
                    new ActivateTask(context),
                    new ICallback<String>() {
                        @Override
                        public void onPositive(String t) {
                            AppLogger.logDebug("Activate successfully");

                            // 把激活成功的标识保存起来
                            ActivateFlagHelper.saveFlag2(context);
                            // 把激活时间保存起来
                            ActivateFlagHelper.saveActivateTime(context);
                        }
                        @Override
                        public void onNegative(Bundle bundle) {
                            AppLogger.logDebug("Activate failed:"
                                    + bundle.toString());
                        }
                    },false);
        }
    }
}
