/*
 * Runs a caller's startup task after optionally asking for phone-state and storage permissions.
 * initPermissions looks at API levels, the ad SDK name, current grants and saved opt-out flags,
 * and either runs the task at once or shows DeviceDialog; confirming asks for phone state, and a
 * grant leads on to storage. Requests share one request code and one static pending callback, so
 * only one can be in flight, and the host Activity must forward its onRequestPermissionsResult
 * here for any callback to fire. Each permission outcome, granted or denied, ends by running the
 * task.
 */
package com.tortemex.miaole.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortemex.miaole.dialog2.DeviceDialog;

public class PermissionUtil
{
    /**
     * Every request here uses this code, and onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private static int requestCode = 10;
    /**
     * A single slot: a new request replaces a callback that is still waiting, and the slot is
     * cleared when the result arrives.
     */
    private static PermissionCallback pendingCallback = null;

    public static void requestPermission(Activity activity, String permission,PermissionCallback mPermissionCallback ) {
        Log.i("jiuli-test", "PermissionUtil onRequestPermissionsResult: requestPermission");
        String[] permissionArray = {permission};
        ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
        pendingCallback = mPermissionCallback;
    }
    public static boolean isRuntimePermissionRequired(Activity activity)
    {
        boolean result = false;
        
        if (activity == null)
        {
            return result;
        }
        
        int targetVer = activity.getApplicationInfo().targetSdkVersion;
        // Both the app's target and the device must be at API 23 or above; e.g. target 22 on an
        // API 30 device gives false, so initPermissions runs the task without asking.
        if ((targetVer >= android.os.Build.VERSION_CODES.M)
                && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M))
            {
            result = true;
        }
        
        return result;
    }
    private static void requestStoragePermission(final Activity activity, final Runnable runnable)
    {
        Log.i("jiuli-test", "请求存储权限...");
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback()
        {
            @Override
            public void onPermissionGranted()
            {
                Log.i("jiuli-test", "请求存储权限...onPermissionGranted");
                runnable.run();
            }

            @Override
            public void onPermissionDenied()
            {
                Log.i("jiuli-test", "请求存储权限...onPermissionDenied");
                // Denial still runs the task, and the saved flag makes later
                // runWithStoragePermission calls skip the request.
                runnable.run();
                PreferenceStore.setStorageDisabled(activity, true);
            }
        });
    }
    public static boolean isPermissionGranted(Context context, String permission)
    {
        boolean ret = false;

        if (TextUtils.isEmpty(permission))
        {
            return ret;
        }

        int permissionNumber = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == permissionNumber)
        {
            AppLogger.logDebug(permission + "is denied");
        }
        else if (permissionNumber == PackageManager.PERMISSION_GRANTED)
        {
            AppLogger.logDebug(permission + "is granted");
        }

        if (permissionNumber == PackageManager.PERMISSION_GRANTED)
        {
            ret = true;
        }

        return ret;
    }
    public static boolean hasPermission(Activity activity, String permissionName)
    {
        boolean result = false;
        
        if ((activity == null) || (TextUtils.isEmpty(permissionName)))
        {
            return result;
        }

        // Anything other than denied counts as held; a null activity or empty name gives false.
        if (PackageManager.PERMISSION_DENIED != ContextCompat.checkSelfPermission(activity,
                permissionName))
        {
            result = true;
        }
        
        return result;
    }
    public static boolean isAndroid10OrAbove(Activity activity){
        // A null activity gives false even on a newer device.
        if(activity == null){
            return false;
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            return true;
        }
        return false;
    }
    static void runWithStoragePermission(final Activity activity, final Runnable runnable) {
        final boolean hasPermission = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After one saved denial, storage is not asked for again and the task runs without it.
        final boolean isStorageDisabled = PreferenceStore.isStorageDisabled(activity);
        if (hasPermission || isStorageDisabled) {
            runnable.run();
        } else {
            requestStoragePermission(activity, runnable);
        }
    }


    public static void initPermissions(final Activity activity, final Runnable runnable)
    {
        Log.i("jiuli-test", "PermissionUtil init ...");
        boolean isNeedToRequestPermission = PermissionUtil.isRuntimePermissionRequired(activity);
        if (!isNeedToRequestPermission)
        {
            runnable.run();
            return;
        }

        // With this SDK name no permission is asked at all.
        String adSdkName = AppMetaData.getAdSdkName(activity);
        if("SWTouTiaoActionSDK".equals(adSdkName)){
            runnable.run();
            return;
        }

        Log.i("jiuli-test", "PermissionUtil isNeedToRequestPermission ...");
        boolean isPhoneVersionAboveTen = PermissionUtil.isAndroid10OrAbove(activity);
        // From API 29 on the task runs without asking.
        if(isPhoneVersionAboveTen){
            Log.i("jiuli-test", "PermissionUtil isPhoneVersionAboveTen ...");
            runnable.run();
            return;
        }else{
            Log.i("jiuli-test", "PermissionUtil isPhoneVersionAboveTen else ...");
            boolean hadPhoneStatePermission  = PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
            //判断读取手机id之前缓存开关是否设置
            boolean imeiDisableSwitch = PreferenceStore.isImeiDisabled(activity);
            Log.i("jiuli-test", "init: hadPhoneStatePermission = " + hadPhoneStatePermission);
            Log.i("jiuli-test", "init: imeiDisableSwitch = " + imeiDisableSwitch);
            // Either a held phone-state permission or a saved earlier denial skips the dialog.
            if(hadPhoneStatePermission || imeiDisableSwitch){
                Log.i("jiuli-test", "5.0版本，不申请存储权限了，注册之后会询问是否授权");
                runnable.run();
                return;
            }
        }

        //适配SDK 申请权限
        Log.i("jiuli-test", "需要展示提示");
        //如果没有设置权限提示
        final String metaValue = AppMetaData.getMetaValue(activity, "JL_INFO_TEXT");
        // A non-empty JL_INFO_TEXT entry, read raw, replaces the built-in text passed to the
        // dialog.
        String infoMsg = TextUtils.isEmpty(metaValue) ? "为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝则会影响部分功能:\n" +
                "通话\n" +
                "识别设备并保证游戏正常运行\n" +
                "设备\n" +
                "识别设备并保证游戏正常运行\n" +
                "存储\n" +
                "保存图片并体验游戏分享等功能" : metaValue;

        // The listener keeps the activity and task so the request chain can go on after the dialog
        // is confirmed.
        DeviceDialog dialog = new DeviceDialog(activity, infoMsg,new PhoneStateRequestListener(activity,runnable));
        dialog.show();

    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.i("jiuli-test", "PermissionUtil onRequestPermissionsResult: ....requestCode = " + requestCode);
        if (requestCode == PermissionUtil.requestCode && null != pendingCallback)
        {
            PermissionCallback callback = pendingCallback;
            // The slot is cleared before the callback runs, because a granted phone-state result
            // calls runWithStoragePermission, which may store a new callback for the storage
            // request; clearing afterwards would drop it.
            pendingCallback = null;
            // Only the first result is read, since each request asks for one permission; an empty
            // array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                callback.onPermissionGranted();
            }
            else
            {
                callback.onPermissionDenied();
            }
        }
        else
        {
            Log.i("PermissionsUtil", "PermissionUtil onRequestPermissionsResult: mOnPermissionCallback == null");
        }
    }

    public static boolean hasStoragePermission(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Confirming the dialog starts the phone-state request; the nested callback reads the activity
     * and task back from this listener.
     */
    static final class PhoneStateRequestListener extends DeviceDialog.DeviceListener{
        final Activity activity;
        final Runnable runnable;
        PhoneStateRequestListener(final Activity activity ,final Runnable runnable) {

            this.activity = activity;
            this.runnable = runnable;
        }

        @Override
        public void onConfirm(View view) {
            PermissionUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, new PhoneStateCallback(this));
        }


        static class PhoneStateCallback implements PermissionCallback {
            final PhoneStateRequestListener listener;
            PhoneStateCallback(PhoneStateRequestListener listener) {
                this.listener = listener;
            }

            @Override
            public void onPermissionGranted() {
                // A grant leads on to the storage check, which may send a second request through
                // the same pending slot.
                PermissionUtil.runWithStoragePermission(listener.activity, listener.runnable);
            }

            @Override
            public void onPermissionDenied() {
                // The saved flag makes initPermissions skip the dialog on later runs; the task
                // still runs now.
                PreferenceStore.setImeiDisabled(listener.activity, true);
                listener.runnable.run();
            }
        }
    }


    public interface PermissionCallback
    {
        public void onPermissionGranted();
        public void onPermissionDenied();
    }
}
