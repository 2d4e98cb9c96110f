/*
 * Dialog callback holding the activity and task for the phone-state step. Confirming the dialog
 * requests READ_PHONE_STATE and hands this object to PhoneStatePermissionCallback, which reads
 * these fields when the result arrives.
 */
package com.tortemex.package_.activation;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.tortemex.package_.privacy.PermissionDialog;

/**
 * 描述: 验证读手机状态监听
 */
public final class PhoneStatePermissionListener extends PermissionDialog.Callback {

    public final Activity activity;
    public final Runnable runnable;


    public PhoneStatePermissionListener(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onConfirm(View v) {

        PermissionUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, new PhoneStatePermissionCallback(this));
    }
}
