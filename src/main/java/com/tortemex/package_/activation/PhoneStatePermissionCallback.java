/*
 * Handles the READ_PHONE_STATE result with the activity and task kept by its
 * PhoneStatePermissionListener. A grant moves on to the storage dialog; a denial saves the disable
 * switch so later calls skip asking, then runs the task.
 */
package com.tortemex.package_.activation;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;

/**
 * 描述: 验证读手机状态回调实现类
 */
public class PhoneStatePermissionCallback implements PermissionUtil.PermissionCallback {
    public final PhoneStatePermissionListener listener;

    public PhoneStatePermissionCallback(PhoneStatePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPermissionGranted() {
        PermissionUtil.ensureStoragePermission(listener.activity, listener.runnable);
    }

    @Override
    public void onPermissionDenied() {
        SharedPreferenceHelper.saveImeiDisableSwitch(listener.activity, true);
        listener.runnable.run();
    }
}
