/*
 * Exit-dialog callback that, when the user confirms, kills the app process through ProcessKiller
 * using the activity held by the ExitRunnable it was built with.
 */
package com.melvelor.template;

import android.view.View;

import com.tortemex.miaole.dialog.ExitDialog;
import com.tortemex.miaole.util.ProcessKiller;

class ExitDialogListener extends ExitDialog.ExitCallback {

    final ExitRunnable exitRunnable;

    ExitDialogListener(ExitRunnable exitRunnable) {
        this.exitRunnable = exitRunnable;
    }

    @Override
    public void onConfirm(View view) {
        ProcessKiller.killApp(exitRunnable.activity);
    }
}
