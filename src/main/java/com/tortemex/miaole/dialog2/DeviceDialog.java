/*
 * Shows a non-cancelable dialog that explains the device permission and reports the user's choice
 * to a DeviceListener. The constructors store the activity, the listener and an optional message.
 * onCreate builds an AlertContentView, shows the default text unless a non-empty message was
 * given, and wires the buttons so each calls the listener and then dismisses.
 */
package com.tortemex.miaole.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

/**
 * 设备权限对话框
 */
public class DeviceDialog extends Dialog {
    private final Activity activity;
    private AlertContentView contentView;
    private DeviceListener listener;
    private String message;

    public DeviceDialog(Activity activity, DeviceListener listener) {
        // Uses the Material no-action-bar dialog theme from API 21 and the older dialog theme
        // before that.
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;

        // Back presses and outside touches do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the window background lets the content view's rounded white background show on
        // its own.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        contentView = new AlertContentView(activity.getApplicationContext());
        setContentView(contentView);

        // 设置默认消息
        String defaultMessage = "设备权限，用于收集当前设备号等数据，提高您的账号安全，" +
                "防止账号被恶意篡改盗号，以避免给您造成不必要的损失";
        contentView.contentText.setText(defaultMessage);

        // A null or empty message keeps the default text.
        if (!TextUtils.isEmpty(message)) {
            contentView.contentText.setText(message);
        }

        // 设置按钮监听
        contentView.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a click does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(view);
                    dismiss();
                }
            }
        });

        contentView.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel(view);
                    dismiss();
                }
            }
        });

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public DeviceDialog(Activity activity, String message, DeviceListener listener) {
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        this.message = message;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * onCancel defaults to a no-op, so callers only have to implement onConfirm.
     */
    public static abstract class DeviceListener {
        public void onCancel(View view) {
            // 默认无操作
        }
        public abstract void onConfirm(View view);
    }
}
