/*
 * Shows a personal-information guide dialog whose agree and disagree buttons report to a
 * caller-supplied ActionListener. onCreate builds a PrivacyGuideView and fills it with the
 * built-in guide text or a JL_INFO_TEXT metadata override. It then asks TextViewUtil to turn the
 * two bracketed document titles in that text into tappable spans. Each span opens an
 * AgreementDialog whose URL comes from channel metadata, with a fixed fallback. The listener field
 * is read at each click, so reassigning it after construction changes which callbacks run.
 */
package com.elsarix.template.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.privacy.AgreementDialog;
import com.tortemex.package_.privacy.PrivacyGuideView;

public class InfoAgreeDialog extends Dialog {

    public final Activity activity;
    public ActionListener actionListener;

    public InfoAgreeDialog(Activity activity, ActionListener actionListener) {
        // Uses the Material no-action-bar dialog theme from API 21 on, and the older plain dialog
        // theme below that.
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.actionListener = actionListener;
        // The back key can still cancel the dialog, but that path goes through Dialog's own cancel
        // and never calls actionListener.onCancel. Taps outside the window are ignored.
        this.setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * An abstract class with empty defaults rather than an interface, so a caller overrides only
     * the callbacks it needs.
     */
    public static abstract class ActionListener {
        public void onClick(View view) {
        }

        public void onCancel(View view) {
        }
    }

    /**
     * Default guide text. It contains the two bracketed titles that onCreate looks up to make
     * tappable, so editing those titles here also changes what gets linked.
     */
    public final String infoStr = "个人信息保护指引\n\n" +
            "欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户协议》和《隐私政策》\n\n" +
            "为了提供完整的游戏体验，我们会想您申请必须的权限和信息。您可选择同意或拒绝，拒绝可能会导致游戏体验异常。权限和信息包括:\n\n" +
            "存储权限:目的为了实现账号、图片的缓存和使用\n\n" +
            "设备信息∶读取AndroidID、硬件序列号、IMEI、手机号、OAID、Mac地址信息，目的为保护账号安全\n\n";

    private void showProtocolDialog(String title, String url) {
        AgreementDialog protocolDialog = new AgreementDialog(activity, title, url);
        protocolDialog.show();
    }

    /**
     * A missing or empty JL_PrivacyPolicy meta value falls back to the fixed page, so a dialog
     * always opens. showUserAgreement follows the same pattern with JL_UserAgreement.
     */
    private void showPrivacyPolicy() {
        String url = ChannelUtils.readMetaObject(activity, "JL_PrivacyPolicy");
        if (TextUtils.isEmpty(url)) {
            url = "https://d.example/html/PrivacyPolicy.html";
        }
        showProtocolDialog("隐私政策", url);
    }

    private void showXiaoMiPrivacyPolicy() {
        showProtocolDialog("小米游戏服务隐私政策", "https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
    }

    private void showUserAgreement() {
        String url = ChannelUtils.readMetaObject(activity, "JL_UserAgreement");
        if (TextUtils.isEmpty(url)) {
            url = "https://d.example/html/UserAgreement.html";
        }
        showProtocolDialog("注册协议", url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the theme's dialog frame is replaced by a transparent
        // background and only the guide view's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        PrivacyGuideView infoAgreeView = new PrivacyGuideView(activity.getApplicationContext());
        setContentView(infoAgreeView);
        infoAgreeView.contentText.setText(infoStr);

        // A configured text replaces the built-in guide text
        String text = ChannelUtils.readMetaObject(getContext(), "JL_INFO_TEXT");
        // Only a non-empty configured text wins. If it lacks the bracketed titles, the later span
        // step finds nothing and leaves the text plain.
        if (!TextUtils.isEmpty(text)) {
            infoAgreeView.contentText.setText(text);
        }

        infoAgreeView.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing and the dialog stays open.
                // Otherwise the callback runs first and the dialog is dismissed after it returns.
                if (actionListener != null) {
                    actionListener.onClick(v);
                    dismiss();
                }
            }
        });
        infoAgreeView.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel(v);
                    dismiss();
                }
            }
        });
        // Must run after the final text is set, because TextViewUtil reads the TextView's current
        // text and rebuilds it with spans.
        TextViewUtil.getInstance().setPartOnClickListener(infoAgreeView.contentText,
                "《用户协议》", new TextViewUtil.PartOnClickListener() {
                    @Override
                    public void partOnClick(View v) {
                        showUserAgreement();
                    }
                }, "《隐私政策》", new TextViewUtil.PartOnClickListener() {
                    @Override
                    public void partOnClick(View v) {
                        showPrivacyPolicy();
                    }
                });

        // Keeps the window an ordinary application window tied to the activity's token.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }
}
