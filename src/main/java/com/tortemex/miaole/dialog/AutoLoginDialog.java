/*
 * Shows an AutoLoginView with the given login name in a dialog that back press and outside touches
 * cannot cancel, then lets a timer or the switch button decide the outcome. onCreate builds the
 * view and starts a one-thread scheduler. After two seconds the scheduled task dismisses the
 * dialog and reports onPositive. A switch click first dismisses the dialog, reports onNegative,
 * stops the scheduler so the timed task never runs, and clears the session user.
 */
package com.tortemex.miaole.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.util.SessionManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoLoginDialog extends Dialog {
    private String loginName;
    private ICallback<Void> callback;
    private ScheduledExecutorService scheduler;

    public AutoLoginDialog(Context context, String loginName, ICallback<Void> callback) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.loginName = loginName;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AutoLoginView view = new AutoLoginView(getContext());
        setContentView(view);
        view.setLoginName(loginName);
        view.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null)
                    callback.onNegative(null);
                // Drops the still-pending timed task, so onPositive is not reported after
                // onNegative.
                scheduler.shutdownNow();
                //to logout
                SessionManager.getInstance().setUser(null);
            }
        });
        scheduler = Executors.newScheduledThreadPool(1);
        // The task runs on the scheduler's worker thread, and shutting the scheduler down
        // afterwards releases that thread.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null)
                    callback.onPositive(null);
                scheduler.shutdownNow();
            }
        }, 2, TimeUnit.SECONDS);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
