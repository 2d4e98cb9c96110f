/*
 * Shows a dialog that cannot be cancelled, collects a real name and ID number through
 * RealNameAuthLayout, and reports the outcome to an AuthListener. onCreate builds the layout and
 * then wires its buttons. The submit button checks both fields before requestVerify sends them
 * through ActivateService. A parsed success sets SdkManager's enabled flag from the adult value,
 * calls onProceed and dismisses the dialog. A failure only shows a toast and leaves the dialog
 * open.
 */
package com.tortemex.package_.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.core.realname.RealNameRequest;
import com.tortemex.core.realname.RealNameStatus;
import com.tortemex.request.ActivateService;

public class RealNameAuthDialog extends Dialog {

    public final Activity activity;
    public boolean requireVerify;
    public RealNameAuthLayout contentView;
    public AuthListener listener;

    public RealNameAuthDialog(Activity activity, boolean requireVerify, AuthListener listener) {
        // The theme depends on API level: the Material no-action-bar dialog theme on Lollipop and
        // later, the older Theme_Dialog below that.
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.requireVerify = requireVerify;
        this.listener = listener;
        // Back presses and outside touches are both ignored, so the dialog closes only through the
        // close button or a successful verification.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clearing the window background means only the layout's own background is drawn behind
        // the form.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        contentView = new RealNameAuthLayout(activity);
        setContentView(contentView);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // This must follow the contentView assignment, because bindClickListeners reads
        // contentView's buttons and would throw a NullPointerException before it.
        bindClickListeners();
    }

    public final void bindClickListeners() {
        contentView.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When requireVerify is true, onVerifyClick runs instead of onProceed; its default
                // does nothing. Either way the dialog is dismissed, and listener must be non-null.
                if (requireVerify) {
                    listener.onVerifyClick(v);
                } else {
                    listener.onProceed();
                }
                dismiss();
            }
        });

        contentView.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty and shows
                // the toast without sending a request.
                String realName = contentView.nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtil.showToast(activity, "请输入真实姓名");
                    return;
                }
                String idNumber = contentView.idInput.getText().toString().trim();
                if (TextUtils.isEmpty(idNumber)) {
                    ToastUtil.showToast(activity, "请输入身份证");
                    return;
                }
                requestVerify(realName, idNumber);
            }
        });
    }

    public final void requestVerify(String name, String idCard) {
        RealNameRequest request = new RealNameRequest(activity, name, idCard);
        ActivateService.execute(request, new ICallback<String>() {
            @Override
            public void onPositive(String result) {
                // If Gson returns null, as it does for an empty result string, nothing happens:
                // the dialog stays open with no message.
                RealNameStatus realNameStatus = ActivateService.gson.fromJson(result, RealNameStatus.class);
                if (realNameStatus != null) {
                    // Only an adult value of exactly 1 enables; 0 or any other value disables.
                    SdkManager.getInstance().setEnabled(realNameStatus.getAdult() == 1);
                    listener.onProceed();
                    dismiss();
                }
            }

            @Override
            public void onNegative(Bundle result) {
                if (activity != null && result != null) {
                    ToastUtil.showToast(activity, result.getString("errorMessage"));
                }

            }
        });
    }

    /**
     * Subclasses must implement onProceed, while overriding onVerifyClick is optional.
     */
    public static abstract class AuthListener {
        public abstract void onProceed();

        public void onVerifyClick(View view) {

        }
    }
}
