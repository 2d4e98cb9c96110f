/*
 * Shows explanation dialogs and asks for runtime permissions, then runs a task whether or not each
 * permission is granted. ensureAllPermissions picks the path: on older devices it asks for phone
 * state first, then for storage through ensureStoragePermission. A saved disable switch skips
 * asking again after a denial. requestPermission stores one PermissionCallback in a static slot.
 * onRequestPermissionsResult must later be called with the results, and it clears that slot before
 * calling the callback.
 */
package com.tortemex.package_.activation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.package_.privacy.PermissionDialog;

/**
 * 描述: 权限工具类
 */
public class PermissionUtil {


    /**
     * Shared by every request made here; results with any other code are ignored.
     */
    public static int REQUEST_CODE = 10;
    /**
     * Only one pending request is tracked: a second requestPermission before the first result
     * replaces the earlier callback, which is then never called.
     */
    public static PermissionCallback callback;

    public static void ensureStoragePermission(final Activity activity, final Runnable runnable) {
        showStoragePermissionDialog(activity, runnable) ;
    }

    public static void showStoragePermissionDialog(final Activity activity,final Runnable runnable) {
        PermissionDialog dialog = new PermissionDialog(activity, "读取手机存储权限，用于存储您的设备信息在手机上，提高服务安全性、防止恶意程序及反作弊", new PermissionDialog.Callback() {
            @Override
            public void onConfirm(View v) {
                // The task runs without a system request when the permission is already held or an
                // earlier denial set the storage disable switch.
                boolean hasStoragePermission = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean disableSwitch = SharedPreferenceHelper.getStorageDisableSwitch(activity) ;
                if(hasStoragePermission || disableSwitch){
                    runnable.run();
                }else{
                    requestStoragePermission(activity, runnable);
                }
            }
        });
        dialog.show();
    }


    public static void requestStoragePermission(final Activity activity,final Runnable runnable) {
        requestStoragePermissionWithCallback(activity, runnable) ;
    }


    /**
     * 确保所有的权限
     */
    public static void ensureAllPermissions(final Activity activity, final Runnable runnable) {
        Log.i("jiuli-test","PermissionUtil init ...");
        // Below Android 6.0, or when the app targets below it, permissions are granted at install,
        // so the task runs at once.
        if (!needsPermissionRequest(activity)) {//小于6.0 6.0以下不需要判断权限
            runnable.run();
            return;
        }

        String adSdkName = ChannelUtils.getAdSdkName(activity) ;
        // This SDK name skips the phone-state step and goes straight to the storage dialog.
        if("SWTouTiaoActionSDK".equals(adSdkName)){
            showStoragePermissionDialog(activity, runnable) ;
            return ;
        }


        Log.i("jiuli-test","PermissionUtil isNeedToRequestPermission ...");
        // From API 29 the phone-state permission is not requested and the task runs directly.
        if(isAboveAndroid10(activity)){
            Log.i("jiuli-test","PermissionUtil isPhoneVersionAboveTen ...");
            runnable.run();
        }else {
            Log.i("jiuli-test","PermissionUtil isPhoneVersionAboveTen else ...");
            boolean hasStoragePermission = hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
            boolean disableSwitch = SharedPreferenceHelper.getImeiDisableSwitch(activity) ;
            if (hasStoragePermission || disableSwitch) {
                runnable.run();
            } else {
                // On confirm the listener requests READ_PHONE_STATE. PhoneStatePermissionCallback
                // then moves on to the storage dialog if it is granted, or records the denial and
                // runs the task.
                PhoneStatePermissionListener listener = new PhoneStatePermissionListener(activity, runnable);
                PermissionDialog dialog = new PermissionDialog(activity, "读取手机设备权限，用于保障您的账号安全，提高您的账号安全，防止账号被恶意篡改盗号，以避免给您造成不必要的损失", listener);
                dialog.show();
            }
        }
    }

    /**
     * 请求存储权限
     */
    public static void requestStoragePermissionWithCallback(final Activity activity, final Runnable runnable) {
        Log.i("jiuli-test","请求存储权限...");
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.i("jiuli-test","请求存储权限...onPermissionGranted");
                runnable.run();
            }

            @Override
            public void onPermissionDenied() {
                Log.i("jiuli-test","请求存储权限...onPermissionDenied");
                // The task runs even on denial, and the switch saved after it makes later storage
                // dialogs run the task without asking again.
                runnable.run();
                SharedPreferenceHelper.saveStorageDisableSwitch(activity,true);
            }
        });
    }

    /**
     * 权限请求结果，转发给当前的回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("jiuli-test","PermissionUtil onRequestPermissionsResult: ....requestCode = " + requestCode);
        if (requestCode == REQUEST_CODE && callback != null) {
            PermissionCallback pending = callback;
            // Cleared before dispatch, so a request started from inside the callback keeps the
            // callback it stores.
            callback = null;
            // Only the first result is read, because each request here asks for one permission. An
            // empty result counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pending.onPermissionGranted();
            } else {
                pending.onPermissionDenied();
            }
        } else {
            Log.i("PermissionsUtil", "PermissionUtil onRequestPermissionsResult: mOnPermissionCallback == null");
        }
    }

    public static boolean isAboveAndroid10(Activity activity) {
        //需要判断手机版本：是否小于android 10
        return activity != null && Build.VERSION.SDK_INT >= 29;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback permissionCallback) {
        Log.i("jiuli-test","PermissionUtil onRequestPermissionsResult: requestPermission");
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        callback = permissionCallback;
    }


    public interface PermissionCallback {
        void onPermissionGranted();
        void onPermissionDenied();
    }


    /**
     * 是否需要请求权限：6.0以上版本，target >= 6.0
     *
     * @param activity
     * @return true需要动态申请，否则不申请
     */
    public static boolean needsPermissionRequest(Activity activity) {
        if (activity == null) return false;
        // Both the device and the app's target SDK must be at API 23 (M) or above.
        return activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 验证是否许可权限
     */
    public static boolean hasPermission(Activity activity, String permission) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // Anything other than PERMISSION_DENIED counts as held; a null activity or empty
        // permission name gives false.
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_DENIED ;
        return hasStoragePermission ;



    }


    public static boolean checkPermission(Context ctx, String permission) {
        boolean granted = false;
        if (TextUtils.isEmpty(permission)) {
            return granted;
        }

        int authResult = ContextCompat.checkSelfPermission(ctx, permission);
        if (PackageManager.PERMISSION_DENIED == authResult) {
            LogUtil.logDebug(permission + "is denied");
        } else if (PackageManager.PERMISSION_GRANTED == authResult) {
            LogUtil.logDebug(permission + "is granted");
        }
        // Unlike hasPermission, only an exact PERMISSION_GRANTED counts, and an empty name returns
        // false without a check.
        granted = (authResult == PackageManager.PERMISSION_GRANTED);

        return granted;
    }


    public static boolean hasStoragePermission(Context context) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE ;
        return checkPermission(context, permission);
    }

}
