/*
 * Shows the privacy-guide dialog and reports agree or decline to a PrivacyListener. onCreate fills
 * a PrivacyContentView with text from the app's meta-data or a built-in default, wires both
 * buttons to the listener, and turns the two bracketed agreement titles into links. Each link
 * reads a URL from meta-data, falling back to a built-in address, and opens it in a WebDialog over
 * the activity.
 */
package com.tortemex.miaole.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.LinkTextHelper;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialog extends Dialog {
    private final Activity activity;
    private PrivacyListener listener;

    public PrivacyDialog(Activity activity, PrivacyListener listener) {
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;

        // A back press can close it, which calls neither listener method; outside touches are
        // ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the window background lets the panel's rounded white background show without a
        // frame around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        PrivacyContentView contentView = new PrivacyContentView(activity.getApplicationContext());
        setContentView(contentView);

        // 获取渠道信息
        String content = AppMetaData.getMetaValue(this.getContext(), "JLChannelInfoStr");
        // A non-empty meta-data value replaces the whole default text.
        if (!TextUtils.isEmpty(content)) {
            contentView.contentText.setText(content);
        } else {
            // 使用默认内容
            String defaultContent = "请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，" +
                    "了解我们对您的个人信息的处理规则及申请权限的目的。" +
                    "点击“同意”按钮代表您已同意前述协议及本指引。\n" +
                    "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。" +
                    "手机(访问设备状态信息)权限用于优化分析归类用户来源】" +
                    "为您实现相关功能。\n" +
                    "上述权限均不会默认或强制开启收集信息。";
            contentView.contentText.setText(defaultContent);
        }

        // 设置按钮监听
        contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, the buttons neither report nor dismiss.
                if (listener != null) {
                    listener.onAgree(view);
                    dismiss();
                }
            }
        });

        contentView.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDecline(view);
                    dismiss();
                }
            }
        });

        // 设置链接文字
        LinkTextHelper.getInstance().setLinkSpans(contentView.contentText,
                "《注册协议》", new LinkTextHelper.OnSpanClickListener() {
                    // The link spans are set after the text is chosen, so they apply to the final
                    // text; tapping 《注册协议》 opens the user agreement.
                    @Override
                    public void onSpanClick(View view) {
                        showUserAgreement();
                    }
                },
                "《隐私政策》", new LinkTextHelper.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(View view) {
                        showPrivacyPolicy();
                    }
                });

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    private void showUserAgreement() {
        // Read with the activity as context; a null or empty value falls back to the built-in
        // address.
        String agreementUrl = AppMetaData.getMetaValue(activity, "JL_UserAgreement");
        if (TextUtils.isEmpty(agreementUrl)) {
            agreementUrl = "https://sdk.vendor.example/UserAgreement.html";
        }
        showWebPage("注册协议", agreementUrl);
    }

    private void showPrivacyPolicy() {
        String privacyUrl = AppMetaData.getMetaValue(activity, "JL_PrivacyPolicy");
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://sdk.vendor.example/PrivacyPolicy.html";
        }
        showWebPage("隐私政策", privacyUrl);
    }

    private void showWebPage(String title, String url) {
        // Each tap opens a new WebDialog on the activity.
        WebDialog webDialog = new WebDialog(activity, title, url);
        webDialog.show();
    }

    /**
     * Both methods are abstract, so callers must handle both agree and decline.
     */
    public static abstract class PrivacyListener {
        public abstract void onDecline(View view);
        public abstract void onAgree(View view);
    }
}
