/*
 * Handles the confirm button of the login-forbidden dialog shown when initialization returns
 * status "0": it kills the app process, using the host activity held by RealInitCallback.
 */
package com.tortemex.clogic.in;

import android.view.View;

import com.tortemex.miaole.dialog.ConfirmDialog;
import com.tortemex.miaole.util.ProcessKiller;

class RealInitDialogListener extends ConfirmDialog.ConfirmListener {

    final RealInitCallback realInitCallback;

    RealInitDialogListener(RealInitCallback realInitCallback) {
        this.realInitCallback = realInitCallback;
    }

    @Override
    public void onConfirm(View view) {//游戏禁止登陆点击事件
        ProcessKiller.killApp(realInitCallback.hostActivity);
    }
}
