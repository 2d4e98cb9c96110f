package com.melvelor.template;

import android.app.Activity;

import com.quicksdk.Sdk;
import com.tortemex.miaole.dialog.ExitDialog;

/**
 * Exit on the UI thread: the channel's own exit flow when QuickSdk has one, else the SDK's exit
 * dialog.
 */
class ExitRunnable implements Runnable {

    final Activity activity;

    ExitRunnable(MelveLorSdk sdk, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Sdk.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new ExitDialog(activity, new ExitDialogListener(this)).show();
        }
    }
}
