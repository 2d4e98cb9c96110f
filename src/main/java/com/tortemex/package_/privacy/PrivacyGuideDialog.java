/*
 * Shows the privacy guide before play. onCreate fills a PrivacyGuideView with the guide text,
 * wires the agree and disagree buttons to the Callback, and turns the two bracketed titles in the
 * text into links. Each link reads an address from the activity's meta-data through ChannelUtils,
 * falls back to a built-in address when that is empty, and opens a new AgreementDialog over this
 * one. The back key can cancel this dialog, but outside touches cannot.
 */
package com.tortemex.package_.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.package_.activation.AgreementLinkHelper;
import com.tortemex.package_.activation.ChannelUtils;

/**
 * 隐私政策
 */
public class PrivacyGuideDialog extends Dialog {
    public Callback listener;
    public final Activity activity;

    public PrivacyGuideDialog(Activity activity, Callback listener) {
        super(activity, Build.VERSION.SDK_INT >= 21
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        // Unlike the permission notice, this dialog can be cancelled with back; a cancel calls
        // neither onAgree nor onDisagree.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        PrivacyGuideView guideView = new PrivacyGuideView(activity.getApplicationContext());
        setContentView(guideView);
        // applyClickableLinks below is passed these same two bracketed titles, so editing them
        // here means editing them there as well.
        guideView.contentText.setText("请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n" +
                "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机(访问设备状态信息)权限用于优化分析归类用户来源】为您实现相关功能。\n" +
                "上述权限均不会默认或强制开启收集信息。");
        guideView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons act only when a listener exists, and the callback runs before
                // dismiss; with no listener the dialog stays open.
                if (listener != null) {
                    listener.onAgree(v);
                    dismiss();
                }

            }
        });

        guideView.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree(v);
                    dismiss();
                }
            }
        });

        // Called after setText, so it is given the final guide text. Each bracketed title is
        // paired with the handler passed right after it.
        AgreementLinkHelper.getInstance().applyClickableLinks(guideView.contentText, "《注册协议》", new AgreementLinkHelper.OnPartClickListener() {
            @Override
            public void partOnClick(View view) {
                showUserAgreement();
            }
        }, "《隐私政策》", new AgreementLinkHelper.OnPartClickListener() {

            @Override
            public void partOnClick(View view) {
                showPrivacyPolicy();
            }
        });
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    // 使用WebView打开隐私政策页面
    public final void showPrivacyPolicy() {
        // The address comes from meta-data key JL_PrivacyPolicy; a null or empty result selects
        // the built-in page.
        String privacyPolicyUrl = ChannelUtils.readMetaObject(activity, "JL_PrivacyPolicy");
        if (TextUtils.isEmpty(privacyPolicyUrl)) {
            privacyPolicyUrl = "https://sdk.gamevendor.example/PrivacyPolicy.html";
        }
        showWebPage("隐私政策", privacyPolicyUrl);
    }

    // 使用WebView打开用户协议页面
    public final void showUserAgreement() {
        // The same lookup as above, using the JL_UserAgreement key and its own built-in page.
        String privacyPolicyUrl = ChannelUtils.readMetaObject(activity, "JL_UserAgreement");
        if (TextUtils.isEmpty(privacyPolicyUrl)) {
            privacyPolicyUrl = "https://sdk.gamevendor.example/UserAgreement.html";
        }
        showWebPage("注册协议", privacyPolicyUrl);

    }

    /**
     * Each call creates a fresh AgreementDialog on the activity, so tapping a link twice stacks
     * two web dialogs.
     */
    public final void showWebPage(String title, String url) {
        new AgreementDialog(activity, title, url).show();
    }

    /**
     * Holds one hook for each button.
     */
    public static abstract class Callback {
        public abstract void onAgree(View view);

        public abstract void onDisagree(View view);
    }
}
