/*
 * Starter screen that shows a hosted privacy page in a WebView on first launch and then opens the
 * game Activity named in this Activity's manifest meta-data. Once the stored flag HadShowInfoAgree
 * is true, onCreate skips the page and goes straight to toGame. The page reports the user's choice
 * by navigating to URLs containing "jiuliclient", which parseMethodForUrl turns into agree or
 * noAgree; load errors, SSL errors and authentication requests instead switch to a native
 * PrivacyGuideDialog, followed by a PermissionDialog when needShowFetchAndroidIdAndMac is false.
 * Every path stores the agreement flag, passes the permission choice to JiuLiDispatchSdk and ends
 * in toGame, which finishes this Activity.
 */
package com.elsarix.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.privacy.PermissionDialog;
import com.tortemex.package_.privacy.PrivacyGuideDialog;
import com.tortemex.package_.webview.WebContainerView;

public class JiuLiStarterActivity extends Activity {
    public WebContainerView h5WebView;
    public WebView webView;
    /**
     * URL set by initWebView; command URLs are acted on only when PageOrigin matches the WebView
     * against it, and it stays null when onCreate skips the page.
     */
    private Uri pageUri;
    /**
     * Guards showLocalView, so repeated error callbacks for one failed load build the fallback
     * screen only once.
     */
    public boolean isShowLocalView = false;


    public WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);

            // URLs containing "jiuliclient" are commands from the page and are handled locally,
            // only while the page shown is the one this screen opened.
            // Any other URL is loaded again into the same WebView.
            boolean ru = url.contains("jiuliclient");
            if (ru) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    parseMethodForUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }

            // 返回是否请求被处理
            return true;
        }

        // String-based overload kept for WebViews that call it; it routes URLs exactly like the
        // WebResourceRequest version above.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            boolean ru = url.contains("jiuliclient");
            if (ru) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    parseMethodForUrl(url);
                }
            } else webView.loadUrl(url);
            // Returning true stops the WebView from handling the navigation itself; non-command
            // URLs were already loaded explicitly by loadUrl.
            return true;
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // After the default handling, the native fallback replaces the page.
            super.onReceivedClientCertRequest(view, request);
            showLocalView();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Below Lollipop the default interception is kept; from Lollipop on, returning null
            // lets every request load normally.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(view, url);
            }

            return null;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, and the screen then moves to the native
            // privacy flow instead of the page.
            super.onReceivedSslError(view, handler, error);
            showLocalView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("jiuli-test", "onReceivedError: ");
            // Only main-frame failures switch screens; a failing image or script inside the page
            // leaves it showing. The HTTP error handler below applies the same rule.
            if (request.isForMainFrame()) {
                showLocalView();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            super.onReceivedHttpError(view, request, error);
            Log.i("jiuli-test", "onReceivedHttpError: ");
            if (request.isForMainFrame()) {
                showLocalView();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Pages that ask for HTTP authentication cannot be completed here, so they also fall
            // back to the native flow.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            showLocalView();
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            showLocalView();
        }
    };

    /**
     * 切换到本地界面，已同意过则直接进入游戏，否则弹出隐私确认框
     */
    private void showLocalView() {
        if (isShowLocalView) {
            return;
        }
        isShowLocalView = true;
        ViewGroup layout = new FrameLayout(this);
        Dialog dialog = null;
        // The WebView is replaced by an empty FrameLayout before deciding, so the failed page is
        // no longer shown behind the dialog.
        setContentView(layout);
        // Agreement may already be stored, for example by a command URL handled earlier, in which
        // case the game opens without a dialog.
        if (SharedPreferenceHelper.getBooleanValue(getApplicationContext(), "HadShowInfoAgree")) {
            toGame();
            return;
        }
        dialog = new PrivacyGuideDialog(this, new PrivacyGuideDialog.Callback() {
            @Override
            public void onAgree(View v) {
                // Agree and disagree both continue to the game; the choice only decides the
                // permission flag passed on.
                setNeedStateAndToGame(true);
            }

            @Override
            public void onDisagree(View v) {
                setNeedStateAndToGame(false);
            }
        });

        // Back presses and outside taps cannot dismiss it, so the screen is left only through one
        // of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Returning users never see the WebView; webView and pageUri stay null on this path.
        if (SharedPreferenceHelper.getBooleanValue(getApplicationContext(), "HadShowInfoAgree")) {
            toGame();
            return;
        }
        h5WebView = new WebContainerView(this);
        setContentView(h5WebView);
        webView = h5WebView.webView;
        initWebView();
    }

    /**
     * Returns the manifest meta-data of the given activity, or null when the component is not
     * found or declares none.
     */
    private Bundle getActivityMetaDataBundle(final PackageManager pm, final ComponentName componentname) {
        Bundle metaData = null;
        ActivityInfo activityinfo = null;

        try
        {
            final int flags = PackageManager.GET_META_DATA;
            activityinfo = pm.getActivityInfo(componentname, flags);

            metaData = activityinfo.metaData;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            Log.e("getMetaDataBundle", e.getMessage());
        }
        return metaData;
    }

    private String getMetaDataStringFromActivity(final String key, final String defaultValue)
    {
        String result = defaultValue;

        final Bundle metaData = getActivityMetaDataBundle(getPackageManager(), getComponentName());

        // A missing key or absent meta-data yields defaultValue; a non-string value under the key
        // makes getString return null.
        if ((metaData != null) && metaData.containsKey(key)) {
            result = metaData.getString(key);
        }

        return result;
    }

    /**
     * 初始化WebView相关
     */
    private void initWebView() {
        WebSettings settings = this.webView.getSettings();
        // 设置编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 支持脚本自动弹出窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持javaScript
        settings.setJavaScriptEnabled(true);
        // The custom user agent replaces the default one entirely, so the page sees only this
        // fixed string.
        settings.setUserAgentString("h5-jiuligame");

        //设置是否开启缩放支持，设置为false后H5页面就失去缩放的能力，不过一般H5内部会限制缩放
        settings.setSupportZoom(false);
        //设置是否显示缩放按钮（仅在setSupportZoom为true的情况下生效），同样由于是全屏情况没必要
        settings.setBuiltInZoomControls(false);

        //设置不需要手势就可以触发媒体控件播放音频
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);//dom存储API
        // 启用数据库存储API
        settings.setDatabaseEnabled(true);
        // 设置是否可以访问文件
        settings.setAllowFileAccess(true);
        // 是否开启Javascript（JS）支持
        settings.setJavaScriptEnabled(true);
        //设置滚动条的样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed HTTP content inside HTTPS pages is blocked on API levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Every load bypasses the cache, so the page is always fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            // Returning false leaves alerts to the WebView's default handling.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //处理alert弹出框
                return false;
            }
        });

        // The SdkManager parameters are inserted as the param query value through the %s
        // placeholder.
        String param = SdkManager.getInstance().buildParams();
        String format = "";
        // The JL_Rebate_Open meta value changes only the rebateOpen query value; anything but the
        // exact string "true" gives false.
        if ("true".equals(ChannelUtils.readMetaObject(this,"JL_Rebate_Open"))){
             format = "https://sdk-h5.vendor.example/h5/index.html?type=swStartInfo&rebateOpen=true&param=%s";
        }else{
             format = "https://sdk-h5.vendor.example/h5/index.html?type=swStartInfo&rebateOpen=false&param=%s";
        }
        String url = String.format(format, param);
        // Debug builds load the test copy of the page by inserting a test path segment after /h5/.
        if (ChannelUtils.isDebug(this)) {
            url = url.replace("/h5/", "/h5/test/");
        }
        // Recorded before loading, so command URLs from this page can be matched against it.
        pageUri = Uri.parse(url);
        this.webView.loadUrl(url);
        LogUtil.logDebug("open url -> " + url);
    }

    private void setNeedStateAndToGame(final boolean flag) {
        // When needShowFetchAndroidIdAndMac returns false, a PermissionDialog comes first and the
        // agreement is saved only on its confirm; otherwise the same saving runs at once.
        if (!SharedPreferenceHelper.needShowFetchAndroidIdAndMac(this)) {
            PermissionDialog d = new PermissionDialog(this, new PermissionDialog.Callback() {
                @Override
                public void onConfirm(View v) {
                    // 本地记录已经显示过权限询问信息
                    SharedPreferenceHelper.setAlreadyShowFetchAndroidIdAndMac(JiuLiStarterActivity.this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before toGame, so the next launch skips both the page and the
                            // dialogs.
                            SharedPreferenceHelper.putBooleanValue(getApplicationContext(), "HadShowInfoAgree", true);
                            JiuLiDispatchSdk.getInstance().setNeedRequirePermission(flag);

                            // 跳转到游戏界面
                            toGame();
                        }
                    });
                }
            });
            d.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferenceHelper.putBooleanValue(getApplicationContext(), "HadShowInfoAgree", true);
                    JiuLiDispatchSdk.getInstance().setNeedRequirePermission(flag);

                    // 跳转到游戏界面
                    toGame();
                }
            });
        }
    }

    private void toGame() {
        Intent it = new Intent();
        // The target class comes from this Activity's JL.To.GameActivity meta-data; when it is
        // absent nothing is started, but the SdkManager hooks still run and this screen still
        // finishes.
        String cls = getMetaDataStringFromActivity("JL.To.GameActivity", "");
        if (!TextUtils.isEmpty(cls)) {
            it.setClassName(this, cls);
            startActivity(it);
            SdkManager.getInstance().runOnClose();

            // The fade applies to this transition only because it follows startActivity.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        SdkManager.getInstance().runOnHide();
        SdkManager.getInstance().runOnShow();
        finish();

    }

    private void parseMethodForUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Both ':' and '?' are required; the method name is the text between the first colon and
        // the first question mark.
        if (!url.contains(":") || !url.contains("?")) return;

        String m = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
        switch (m) {
            // agree and noAgree differ only in the permission flag; both mark the prompt as shown,
            // save the agreement and open the game.
            case "agree": {
                SharedPreferenceHelper.setAlreadyShowFetchAndroidIdAndMac(this);
                SharedPreferenceHelper.putBooleanValue(getApplicationContext(), "HadShowInfoAgree", true);
                JiuLiDispatchSdk.getInstance().setNeedRequirePermission(true);
                toGame();
                break;
            }

            case "noAgree": {
                SharedPreferenceHelper.setAlreadyShowFetchAndroidIdAndMac(this);
                SharedPreferenceHelper.putBooleanValue(getApplicationContext(), "HadShowInfoAgree", true);
                JiuLiDispatchSdk.getInstance().setNeedRequirePermission(false);
                toGame();
                break;
            }

            default: {
                // Unknown method names are only logged, and the page stays open.
                Log.e("调用无效的方法名=", m);
            }
        }
    }
}
