/*
 * Non-cancelable dialog that shows a PermissionContentView explaining a permission and reports the
 * agree tap to an OnConfirmListener. onCreate makes the window background transparent and builds
 * the content view. It fills the text with a default explanation, or with the caller's message
 * when that is non-empty, and then wires the agree button.
 */
package com.tortemex.miaole.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

public class PermissionDialog extends Dialog {

    public final Activity activity;
    public PermissionContentView contentView;
    public OnConfirmListener listener;
    public String message;

    public PermissionDialog(Activity activity, String message, OnConfirmListener listener) {
        // Uses the Material dialog theme without an action bar from API 21 and the older dialog
        // theme below that.
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);

        this.activity = activity;
        this.listener = listener;
        this.message = message;

        // Back presses and outside taps cannot close the dialog; the agree handler's dismiss is
        // how the user leaves it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity activity = this.activity;
        // The transparent window background lets the card's rounded white background be the
        // visible shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        contentView = new PermissionContentView(activity.getApplicationContext());
        setContentView(contentView);
        contentView.contentText.setText("设备权限，用于收集当前设备号等数据，提高您的账号安全，防止账号被恶意篡改盗号，以避免给您造成不必要的损失");
        // A null or empty message keeps the default text set just above.
        if (!TextUtils.isEmpty(message)) {
            contentView.contentText.setText(message);
        }
        contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap does nothing and the dialog stays open; otherwise the
                // listener runs first and then the dialog is dismissed.
                if (getListener(PermissionDialog.this) != null) {
                    getListener(PermissionDialog.this).onConfirm(view);
                    PermissionDialog.this.dismiss();
                }
            }
        });

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * Static accessor that returns null when no listener was supplied.
     */
    public static OnConfirmListener getListener(PermissionDialog sOnConfirmListener) {
        return sOnConfirmListener.listener;
    }

    public static abstract class OnConfirmListener {
        public abstract void onConfirm(View view);
    }

}
