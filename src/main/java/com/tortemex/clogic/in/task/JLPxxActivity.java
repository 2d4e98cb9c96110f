/*
 * Shows a payment page in a full-screen transparent WebView and reports one result to the
 * session's report callback. onCreate loads the URL held by SessionManager, and PayWebViewClient
 * routes navigation: payment-app scheme URLs open external apps, "suwanpay:<channel>" sets the
 * channel on the session's pay object and places an order, and "suwanpayover:<result>" reports the
 * result and closes. A successful order stores the order number, sets paid, loads the returned
 * payment URL and saves a payment row for the current user. The fields paid and notified are
 * shared by every close path, so the callback gets at most one onSuccess or onFail per activity.
 * The close button and the back key both go through handleBackPressed.
 */
package com.tortemex.clogic.in.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.clogic.in.helper.marketad.MarketAdActionSdk;
import com.tortemex.clogic.in.helper.room.JiuLiDbManager;
import com.tortemex.clogic.in.helper.room.JiuLiPayEntity2;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.layout.PayContentView;
import com.tortemex.miaole.layout.PayOverlayView;
import com.tortemex.miaole.paymodel.PayOrderResponse;
import com.tortemex.miaole.paymodel.PayOrderTask;
import com.tortemex.miaole.util.PermissionUtil;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;
import com.tortemex.sdk.entity.JiuLiError;

public class JLPxxActivity extends FragmentActivity {
    private WebView payWebView;
    private String orderId;
    /**
     * Becomes true as soon as an order is created, not when payment is confirmed.
     */
    private boolean paid = false;
    /**
     * Guards every report, so later success or failure reports are skipped once one has been sent.
     */
    private boolean notified = false;

    private void notifySuccess(String orderId) {
        if (notified) {
            return;
        }
        SessionManager.getInstance().getReportCallback().onSuccess(orderId);
        notified =true;
    }

    /**
     * Before any order, closing reports onFail with code 1; after an order, it reports onSuccess
     * with the stored orderId even if no "suwanpayover:" result arrived.
     */
    private void handleBackPressed() {
        if (!paid) {
            if (!notified) {
                SessionManager.getInstance().getReportCallback().onFail(new JiuLiError(1, "取消支付"));
                notified = true;
            }
            closeWithAnimation();
        } else {
            notifySuccess(orderId);
            closeWithAnimation();
        }
    }

    private void closeWithAnimation() {
        // A 50 ms fade of the WebView; finish runs in onAnimationEnd, so the activity closes only
        // after the fade.
        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(payWebView, "alpha", 1f, 0f);
        closeAnim.setDuration(50);
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        closeAnim.start();
    }

    private void startPay(JiuLiPay pay) {
        JLPxxActivity activity = this;

        ApiClient.requestWithLoading(new PayOrderTask(activity, pay), new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // A null parse result shows a toast and leaves orderId, paid and the page
                // unchanged.
                PayOrderResponse payOrderResponse = ApiClient.gson.fromJson(data, PayOrderResponse.class);
                if (payOrderResponse == null) {
                    ToastUtil.showToast(JLPxxActivity.this, "下单返回数据有误");
                    return;
                }

                // orderId and paid are set before the payment page loads, so closing from that
                // page reports success.
                orderId = payOrderResponse.getOrderNo();
                paid = true;

                payWebView.loadUrl(payOrderResponse.getUrl());

                // 记录支付记录
                {
                    JiuLiPayEntity2 payEntity = new JiuLiPayEntity2();
                    JiuLiUser user = SessionManager.getInstance().getUser();
                    // The payment row is saved only when the session has a user.
                    if(user!=null){
                        payEntity.setUserId(user.getUserId());
                        payEntity.setOrderId(orderId);
                        payEntity.setPrice(payOrderResponse.getPrice());
                        payEntity.setPayType(payOrderResponse.getPayType());

                        JiuLiDbManager.getInstance().getDao().insert(payEntity);
                    }
                }
            }

            @Override
            public void onNegative(Bundle errorData) {
                // The error text is read from the "errorMessage" key and shown only when a bundle
                // is given.
                if (errorData != null) {
                    ToastUtil.showToast(JLPxxActivity.this, errorData.getString("errorMessage"));
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        // Uses no extra rendering layer for the WebView.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        webView.setWebViewClient(new PayWebViewClient());
    }

    // Routes payment app schemes and the page's pay commands
    class PayWebViewClient extends WebViewClient {
        /**
         * Delegates to the String overload so both API paths share one routing logic.
         */
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL that starts with these prefixes is handed to an external app, and the tips
            // text is shown as a toast if no app can open it.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                openExternalApp(url, "请下载支付宝");
                return true;
            }
            if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                openExternalApp(url, "请下载微信");
                return true;
            } else if (url.startsWith("suwanpay:")) {
                // Removes the prefix, so "suwanpay:abc" gives channel "abc". This changes the
                // shared pay object held by SessionManager before ordering.
                String channel = url.replace("suwanpay:", "");
                JiuLiPay pay = SessionManager.getInstance().getPay();
                pay.setChannel(channel);
                startPay(pay);
                return true;
            } else if (url.startsWith("suwanpayover:")){

                String result = url.replace("suwanpayover:", "");
                // Only the exact text "success" counts as success; any other value, including
                // empty, reports onFail with code 1.
                if (result.equals("success")){
                    Log.i("jiuli-test", "shouldOverrideUrlLoading:充值回到成功 ");
                    notifySuccess(orderId);
                }else {
                    Log.i("jiuli-test", "shouldOverrideUrlLoading: 充值失败");
                    if (!notified) {
                        SessionManager.getInstance().getReportCallback().onFail(new JiuLiError(1, "充值失败"));
                        notified = true;
                    }
                }

                // Closes in both cases, whether or not a report was still pending.
                closeWithAnimation();
                return true;
            }
            // Other URLs stay inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, JLPxxActivity.class));
        activity.overridePendingTransition(ResourceUtil.getAnimatorId(activity,"jiuli_alpha_show_enter"), 0);
    }

    private void openExternalApp(final String url, final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching Exception covers the case where no installed app handles the URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(JLPxxActivity.this, tips);
                }
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            // setNavigationBarColor exists only from API 21, so older devices throw
            // NoSuchMethodError, which is ignored here.
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } catch (NoSuchMethodError e) {
        }

        PayOverlayView payOverlayView = new PayOverlayView(this);
        setContentView(payOverlayView);

        PayContentView payView = payOverlayView.payView;
        payWebView = payView.webView;
        payView.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleBackPressed();
            }
        });

        setupWebView(payWebView);
        // SessionManager must already hold the payment page URL before this activity starts.
        payWebView.loadUrl(SessionManager.getInstance().getUrl());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back uses the same close-and-report path as the close button and always consumes the
            // key.
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        // The ad hooks run only when JiuLiApplication has set commonAdApi.
        if (commonAdApi != null) {
            commonAdApi.onPause(this);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to PermissionUtil after the default handling.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();

        MarketAdActionSdk commonAdApi = JiuLiApplication.commonAdApi;
        if (commonAdApi != null) {
            // startApp is called on every resume, followed by onResume.
            commonAdApi.startApp(this);
            JiuLiApplication.commonAdApi.onResume(this);
        }
    }
}
