/*
 * Checks and requests runtime permissions. requestPermission sends a request with the shared
 * requestCode and keeps the callback in a static field. The host Activity must forward its result
 * to onRequestPermissionsResult, which matches the code, clears the field and calls onGranted or
 * onDenied once. Only one callback can wait at a time, so a second request replaces the first.
 * ExternalFileUtil relies on checkPermission through hasWriteStoragePermission.
 */
package com.tortemex.miaole.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

public class PermissionUtil {
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
    // requestCode 
    public static int requestCode = 10;
    //申请存储权限的回调
    public static PermissionCallback permissionCallback;

    /** 
     * 请求权限 
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback pc) {
        Log.i("dev-test", "PermissionUtil onRequestPermissionsResult: requestPermission");
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // Replaces any callback still waiting from an earlier request.
        permissionCallback = pc;
    }
  
  
    public static boolean hasPermission(Activity activity,String permission) {
        if (activity != null && !TextUtils.isEmpty(permission)) {
            int status = ContextCompat.checkSelfPermission(activity, permission);
            // Any status other than PERMISSION_DENIED counts as held.
            return status != PackageManager.PERMISSION_DENIED;
        }
        return false;
    }
  
    /**
     * 检查权限状态
     * @param context
     * @param permission like Manifest.permission.CALL_PHONE
     * @return true:权限请求成功
     * *false:权限请求失败
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean flag = false;
        if (TextUtils.isEmpty(permission)) {
            return flag;
        }
        int status = ContextCompat.checkSelfPermission(context, permission);
        // -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED; only granted gives true.
        if(-1 == status) {
            Logger.logDebug(permission + "is denied");
        } else if(0 == status) {
            Logger.logDebug(permission + "is granted");
        }
        flag = 0 == status;
        return flag;
    }
  
    public static boolean hasWriteStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
  
    public static boolean isAndroidQOrLater(Activity activity) {
        // API level 29 is Android 10 (Q); the activity is only checked for null.
        return activity != null && Build.VERSION.SDK_INT >= 29;
    }


    public static void onRequestPermissionsResult(int rc, String permissions[], int[] grantResults) {
        Log.i("dev-test", "PermissionUtil onRequestPermissionsResult: ....requestCode = " + rc );
        if(rc == requestCode && permissionCallback != null){
            PermissionCallback pc = permissionCallback;
            // The field is cleared before the callback runs, so a callback that requests again
            // keeps its new callback.
            permissionCallback = null;
            // Only the first entry is read, which fits the single-permission request. Empty
            // results, as in a cancelled request, lead to onDenied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pc.onGranted();
            }else{
                pc.onDenied();
            }
        }else{
             Log.i("PermissionsUtil", "PermissionUtil onRequestPermissionsResult: mOnPermissionCallback == null");
        }
    }
}
