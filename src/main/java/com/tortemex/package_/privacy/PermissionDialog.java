/*
 * Shows a notice explaining a device permission, with one acknowledge button and no cancelling.
 * onCreate fills a PermissionInfoView with a built-in explanation and replaces it with the
 * caller's message when one is given. The button reports to the Callback before closing the
 * dialog. Back and outside touches are disabled, so that button is the only way out, and it acts
 * only when a callback is set.
 */
package com.tortemex.package_.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

/**
 *  权限
 */
public class PermissionDialog extends Dialog {

    public final Activity activity;
    public Callback listener;
    public String message;

    public PermissionInfoView infoView;

    /**
     * This constructor leaves message null, so onCreate keeps the built-in explanation.
     */
    public PermissionDialog(Activity activity, Callback listener) {
        super(activity, Build.VERSION.SDK_INT >= 21
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public PermissionDialog(Activity activity, String message, Callback listener) {
        super(activity, Build.VERSION.SDK_INT >= 21
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        this.message = message;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        infoView = new PermissionInfoView(activity.getApplicationContext());
        setContentView(infoView);

        // The default text is set first and overwritten only by a non-empty message; a null or
        // empty message keeps the default.
        infoView.contentText.setText("设备权限，用于收集当前设备号等数据，提高您的账号安全，防止账号被恶意篡改盗号，以避免给您造成不必要的损失");
        if (!TextUtils.isEmpty(message)) {
            infoView.contentText.setText(message);
        }

        infoView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing and the dialog stays open; otherwise
                // onConfirm runs before dismiss, so the callback runs while the dialog is still
                // showing.
                if (listener != null) {
                    listener.onConfirm(v);
                    dismiss();
                }
            }
        });
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * Holds the single confirmation hook that the agree button calls.
     */
    public static abstract class Callback {
        public abstract void onConfirm(View view);
    }
}
