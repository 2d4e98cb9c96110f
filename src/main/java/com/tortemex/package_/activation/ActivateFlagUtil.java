/*
 * Runs a one-time activation request and keeps an encrypted activation flag in three copies: an
 * app-private file, a file under an external path, and a SharedPreferences entry keyed by the ad
 * id. activateWhenReady calls activate3 at once when the SDK manager already holds a float
 * handler. Otherwise it parks startActivation as the float click listener, so activation runs on
 * the first click. activate3 clears that listener and checks isActivated. It writes the flag and
 * the activation time only on a positive callback. isActivated compares the decrypted stored flag
 * with the current ad id, so a new ad id makes the device count as not activated again.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.request.ActivateService;
import com.tortemex.core.request.ActivateRequest;

/** 激活标记帮助类 */
public class ActivateFlagUtil {

    /**
     * Delegates to activate3. This is the method the deferred click listener calls.
     */
    public static void startActivation(Context context) {
        activate3(context);
    }

    /**
     * With no float handler yet, nothing is sent now. The listener registered below runs
     * activation later, and activate3 then removes it so a second click does not repeat the
     * request.
     */
    public static void activateWhenReady(Context context) {
        if (SdkManager.getInstance().getFloatHandler() != null) {
            activate3(context);
            return;
        }
        SdkManager.getInstance()
                .setFloatClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivation(context);
                            }
                        });
        return;
    }

    /**
     * The listener is cleared before the activated check, so later clicks never re-trigger
     * activation, even when this call returns early because the flag already matches.
     */
    public static void activate3(Context context) {
        //在激活的时候取消该回调
        SdkManager.getInstance().setFloatClickListener(null);


        LogUtil.logDebug("ActivateFlagHelper activate() is called");

        // Skips the network request when the stored flag already equals the current ad id.
        if (isActivated(context)) {
            LogUtil.logDebug("The device was already activated");
            return;
        }

        LogUtil.logDebug("The device is not activated");
        ActivateRequest request = new ActivateRequest(context);
        // The trailing false is passed through unchanged to ActivateService.activate, which
        // decides what it means.
        ActivateService.activate(
                request,
                new ICallback<String>() {
                    @Override
                    public void onPositive(String info) {
                        LogUtil.logDebug("Activate successfully");
                        // The flag and time are written only on a positive reply. After a failed
                        // request isActivated stays false, so the next call sends the request
                        // again.
                        saveFlag4(context);
                        saveActivateTime(context);
                    }

                    @Override
                    public void onNegative(Bundle data) {
                        // Failure only logs; nothing is persisted.
                        LogUtil.logDebug("Activate failed:" + data.toString());
                    }
                },
                false);
    }

    /**
     * Encrypts the current epoch milliseconds, as decimal text, and writes the same ciphertext to
     * the app file and to the external path. The two writes are independent, so one failing does
     * not stop the other. If encryption yields null, writeFile rejects it and returns false.
     */
    public static void saveActivateTime(Context context) {

        LogUtil.logDebug("OkActivateFlagUtil saveActivateTime is called");

        String currentTimeInMillis = String.valueOf(System.currentTimeMillis());
        AesHelper aes = new AesHelper();
        String cipherTime = aes.encryptString(currentTimeInMillis);
        if (AppFileHelper.writeFile(context, FilePaths.activateTimeFileName(context), cipherTime)) {
            LogUtil.logDebug("save activate time to app file successfully");
        } else {
            LogUtil.logDebug("save activate time to app file failed");
        }

        if (ExternalFileUtil.writeExternalFile(
                context, FilePaths.activateTimeSdPath(context), cipherTime)) {
            LogUtil.logDebug("save activate time to sd card file successfully");
        } else {
            LogUtil.logDebug("save activate time to sd card file failed");
        }
    }

    /**
     * True only when the ad id is non-blank and equals the decrypted flag exactly. A null or blank
     * ad id, or a missing or undecryptable flag (null), gives false.
     */
    public static boolean isActivated(Context context) {
        String activateFlag = getFlag4(context);
        String flag = ChannelUtils.getAdId(context);
        // The trim is used only for the blank check; the equality test uses the untrimmed ad id.
        return !(flag == null || "".equals(flag.trim().toString()))
                && flag.equals(activateFlag);
    }

    /**
     * Reads the encrypted flag from the app file, then from the external path, restoring whichever
     * file copy is missing from the one found. A non-empty SharedPreferences value stored under
     * the ad id then takes priority over the file value. The chosen value is written back to
     * preferences and decrypted. When every copy is empty, the empty read result is returned
     * without decrypting; a decryption error returns null.
     */
    public static String getFlag4(Context context) {

        LogUtil.logDebug("OkActivateFlagUtil getFlag() is called");

        //读取flag的顺序为app文件，存储在sssdcard的文件，shareprefence三个地方
        String cipherFlag = AppFileHelper.readFile(context, FilePaths.activateFlagFileName(context));
        if (TextUtils.isEmpty(cipherFlag)) {
            LogUtil.logError("not get the activate flag form the app file");
            //尝试从文件上读取激活标记
            cipherFlag =
                    ExternalFileUtil.readExternalFile(context, FilePaths.activateFlagSdPath(context));
            if (TextUtils.isEmpty(cipherFlag)) {
                LogUtil.logError("not get the activate flag from the sd card file");
            } else {
                LogUtil.logDebug("get the activate flag from the sd card file");
                //把激活标记写到内部存储
                AppFileHelper.writeFile(
                        context, FilePaths.activateFlagFileName(context), cipherFlag);
            }
        } else {
            LogUtil.logDebug("get the activate flag from the app file");
            //把激活标记写到外部存储
            ExternalFileUtil.writeExternalFile(
                    context, FilePaths.activateFlagSdPath(context), cipherFlag);
        }

        //尝试从shareprefenece中去读取激活标记
        String cipherFlag1 = SharedPreferenceHelper.getStringValue(context, ChannelUtils.getAdId(context));
        // When both exist and differ, the preference value wins, and the file copies are not
        // updated from it.
        if (!TextUtils.isEmpty(cipherFlag1)) {
            LogUtil.logDebug("get the activate flag from the SharedPreference ");
        } else {
            LogUtil.logDebug("get the activate flag from the SharedPreference file");
            // Falls back to the file-derived value, which may itself be empty.
            cipherFlag1 = cipherFlag;
        }


        if (!TextUtils.isEmpty(cipherFlag1)) {
            // Writing back here recreates the preference entry when only a file copy survived.
            SharedPreferenceHelper.putStringValue(context, ChannelUtils.getAdId(context), cipherFlag1);
            AesHelper aes = new AesHelper();
            return aes.decryptString(cipherFlag1);

        } else {
            return cipherFlag1;
        }
    }

    /**
     * Encrypts the current ad id and writes the same ciphertext to the app file, the external path
     * and SharedPreferences under the ad id key. The file name is itself an MD5 of the ad id (see
     * FilePaths), so different ad ids use different files.
     */
    public static void saveFlag4(Context context) {

        LogUtil.logDebug("OkActivateFlagUtil saveFlag() is called");

        //保存到文件的采用的方法是以adid为标记去保存，并且采用的编码方式是ase编码
        String adId = ChannelUtils.getAdId(context);
        AesHelper aes = new AesHelper();
        String cipherFlag = aes.encryptString(adId);

        //保存到内部存储中
        if (AppFileHelper.writeFile(context, FilePaths.activateFlagFileName(context), cipherFlag)) {
            LogUtil.logDebug("save activate flag to app file successfully");
        } else {
            LogUtil.logDebug("save activate flag to app file failed");
        }
        //保存到外部存储中
        if (ExternalFileUtil.writeExternalFile(
                context, FilePaths.activateFlagSdPath(context), cipherFlag)) {
            LogUtil.logDebug("save activate flag to sd card file successfully");
        } else {
            LogUtil.logDebug("save activate flag to sd card file failed");
        }



        //保存到shareprefence中
        SharedPreferenceHelper.putStringValue(context, ChannelUtils.getAdId(context), cipherFlag);
        // Logged unconditionally; the result of putStringValue is not checked.
        LogUtil.logDebug("save activate flag to SharedPreference successfully");
    }
}
