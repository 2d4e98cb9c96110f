/*
 * Hosts a full-screen WebView that shows a login, user-center or pay-center H5 page and turns the
 * page's custom "jiuliclient" URL calls into native actions. The static start method stores the
 * page type and extras, and onCreate reads them through configureWebView to build and load the
 * page URL. Navigation is routed through the WebViewClient. Payment-app schemes open external
 * apps, "jiuliclient" URLs go to handleJsUrl when PageOrigin.isFrom accepts the page against the
 * recorded pageUri, and everything else loads in the same view. handleJsUrl parses the method name
 * and JSON parameters, then saves accounts, reports registration, creates orders, plays ads or
 * opens links. Results reach SessionManager callbacks, and ad events are pushed back into the page
 * as JavaScript calls.
 */
package com.tortemex.clogic.in.sdknet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.plugin.ad.AdPlugin;
import com.tortemex.clogic.in.helper.plugin.ad.AdPluginLoader;
import com.tortemex.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.clogic.in.helper.room.JiuLiDbManager;
import com.tortemex.clogic.in.helper.room.JiuLiPayEntity2;
import com.tortemex.clogic.out.AdCallbackAdapter;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.clogic.out.JiuLiPay;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.register.RegisterRequest;
import com.tortemex.miaole.util.ActivateLoginFlagUtil;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util.PermissionUtil;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.ToastUtil;
import com.tortemex.miaole.web.FullScreenWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance reads the static extras and pageType in onCreate, so start must set them before
 * the activity is created. Without start, the defaults (pageType 0, null extras) produce the
 * built-in login URL.
 */
public class SdkNetActivity extends Activity {
    /**
     * Set by the "playAd" call and passed to JiuLiDispatchSdk.playAd; an empty value stops the
     * request with a toast.
     */
    private String placementId;
    /**
     * Turns each ad event into a sendAdCallback call. Reward, play end and loaded send addisplay
     * "1", while play start, failed, closed and clicked send "0". The error text of onAdFailed is
     * not forwarded to the page.
     */
    private IAdCallback adCallback = new AdCallbackAdapter() {
        // 激励视频广告奖励回调
        @Override
        public void onAdReward(String placementId) {
            sendAdCallback("onAdReward", "1", placementId);
        }

        // 广告播放成功回调
        @Override
        public void onAdPlayStart(String placementId) {
            sendAdCallback("onAdPlayStart", "0", placementId);
        }

        // 广告播放成功回调
        @Override
        public void onAdPlayEnd(String placementId) {
            sendAdCallback("onAdPlayEnd", "1", placementId);
        }

        @Override
        public void onAdLoaded(String placementId) {
            sendAdCallback("onAdLoaded", "1", placementId);
        }

        @Override
        public void onAdFailed(String placementId, String error) {
            sendAdCallback("onAdFailed", "0", placementId);
        }

        @Override
        public void onAdClosed(String placementId) {
            sendAdCallback("onAdClosed", "0", placementId);
        }

        @Override
        public void onAdClicked(String placementId) {
            sendAdCallback("onAdClicked", "0", placementId);
        }
    };

    private FullScreenWebView rootView;
    private WebView webView;
    private Uri pageUri;
    /**
     * Static, so they are shared by all instances and keep the values from the most recent start
     * call.
     */
    private static Bundle extras;
    private static int pageType;

    /**
     * Builds a JSON object literal by string concatenation and calls the page's global adCallback
     * function. For example, ("onAdReward", "1", "p1") loads
     * javascript:adCallback({"type":"onAdReward","addisplay":"1","placementId":"p1"}). Nothing is
     * sent before webView has been assigned in onCreate.
     */
    public void sendAdCallback(String type, String addisplay, String placementId) {
        if (webView != null) {
            String result = "{\"type\":\"" + type
                    + "\",\"addisplay\":\"" + addisplay + "\",\"placementId\":\"" + placementId + "\"}";
            webView.loadUrl("javascript:adCallback(" + result + ")");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = new FullScreenWebView(this);
        setContentView(rootView);
        webView = rootView.webView;
        configureWebView();
        // The ad callback is wired only when the manifest meta value names the SWTopOnAdImp class.
        // A loaded plugin is then cast to that class; without a plugin, the callback goes to
        // JiuLiDispatchSdk instead. Any other value leaves the page without ad events.
        final String sdkName = AppMetaData.getMetaValue(this, "JL_AD_SDK");
        if (!TextUtils.isEmpty(sdkName)) {
            if (SWTopOnAdImp.class.getName().equals(sdkName)) {
                //获取实现 topON 广告的实例
                AdPlugin adPlugin = AdPluginLoader.getPlugin();
                if (adPlugin != null) {
                    SWTopOnAdImp swTopOnAdImp = (SWTopOnAdImp) adPlugin;
                    swTopOnAdImp.setSdkNetActivityAdCallback(adCallback);
                } else {
                    JiuLiDispatchSdk.getInstance().setAdCallback(adCallback);
                }
            }
        }
    }

    /**
     * The back key is always consumed: it steps back in the WebView history when possible and
     * otherwise does nothing, so back never closes this activity. Other keys fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the WebView settings, installs the clients, then picks the start URL by pageType. 0
     * is login, 1 is user center, and any other value is pay center. A non-null extras bundle
     * replaces each built-in base with its LoginUrl, UserCenterUrl or PayCenterUrl entry, and the
     * session parameters are appended as "&param=".
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("h5-jiuligame");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        // Returning false leaves alert() dialogs to the WebView's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return false;
            }
        });

        String url = "";

        // The same session parameter JSON is appended to every variant; only the pay-center branch
        // URL-encodes it, further below.
        String paramsStr = SessionManager.getInstance().buildParamsJson();
        if (pageType == 0) {
            url = String.format("https://h5.sdk-vendor.example/h5game/index.html?type=swLogin&param=%s", paramsStr);
            if (extras != null) {
                String loginUrl = extras.getString("LoginUrl");
                url = String.format("%s&param=%s", loginUrl, paramsStr);
            }
        } else if (pageType == 1) {
            url = buildUserCenterUrl(paramsStr);
        } else {
            // The pay center starts fully transparent and becomes visible through fadeIn once its
            // load has been started.
            rootView.setAlpha(0.0f);

            url = String.format("https://h5.sdk-vendor.example/h5game/index.html?type=swPayCenter&param=%s", paramsStr);
            if (extras != null) {
                String payCenterUrl = extras.getString("PayCenterUrl");
                url = String.format("%s&param=%s", payCenterUrl, paramsStr);
            }
        }
        // In debug builds every "/h5game/" path segment is rewritten to "/h5game/test/", so an
        // extras URL without that segment is left unchanged.
        if (AppMetaData.isDebug(this)) {
            url = url.replace("/h5game/", "/h5game/test/");
        }
        // For the pay center the URL computed above is discarded and rebuilt from the URL-encoded
        // parameters. The debug rewrite is applied again to the rebuilt URL.
        if (pageType == 2) {
            try {
                String encode = URLEncoder.encode(paramsStr, "UTF-8");
                url = String.format("https://h5.sdk-vendor.example/h5game/index.html?type=swPayCenter&param=%s", encode);
                if (extras != null) {
                    String payCenterUrl = extras.getString("PayCenterUrl");
                    url = String.format("%s&param=%s", payCenterUrl, encode);
                }
                if (AppMetaData.isDebug(this)) {
                    url = url.replace("/h5game/", "/h5game/test/");
                }
                String finalUrl = recordUrl(url);
                webView.loadUrl(finalUrl);
                AppLogger.logDebug("open url -> " + finalUrl);
                fadeIn();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = String.format("https://h5.sdk-vendor.example/h5game/index.html?type=swPayCenter&param=%s", paramsStr);
                if (extras != null) {
                    String payCenterUrl = extras.getString("PayCenterUrl");
                    url = String.format("%s&param=%s", payCenterUrl, paramsStr);
                }
                if (AppMetaData.isDebug(this)) {
                    url = url.replace("/h5game/", "/h5game/test/");
                }
                String finalUrl = recordUrl(url);
                webView.loadUrl(finalUrl);
                AppLogger.logDebug("open url -> " + finalUrl);
                fadeIn();
            }
        } else {
            // Login and user-center pages load at once without fading. recordUrl must run before
            // loadUrl so that pageUri matches the page that later sends "jiuliclient" calls.
            String finalUrl = recordUrl(url);
            webView.loadUrl(finalUrl);
            AppLogger.logDebug("open url -> " + finalUrl);
        }
    }

    /**
     * Starts from the built-in or extras user-center URL and may replace it with a URL from the
     * session's UrlParamsData. A replacement is used only when it is non-empty and begins with
     * "http"; otherwise the starting URL is kept.
     */
    private String buildUserCenterUrl(String paramsStr) {
        String url = "";
        url = String.format("https://h5.sdk-vendor.example/h5game/index.html?type=swUserCenter&param=%s", paramsStr);
        if (extras != null) {
            String userCenterUrl = extras.getString("UserCenterUrl");
            url = String.format("%s&param=%s", userCenterUrl, paramsStr);
        }
        //只抽取动态配置了渠道链接的，其他不适用动态链接的照走原逻辑
        UrlParamsData urlParamsData = SessionManager.getInstance().getTaskListener();

        // With no UrlParamsData the starting URL is returned unchanged.
        if (null != urlParamsData) {
            AppLogger.logDebug("netParamsReturnData != null");
            String netParamse2Str = urlParamsData.toString();
            AppLogger.logDebug("netParamsReturnData = " + netParamse2Str);

            if (null == SessionManager.getInstance().getRole()) {
                AppLogger.logDebug("RuntimeCacheHelper.getInstance().getLoginRoleInfo() == null");
                //直接读取normalCenterUrl,
                if (TextUtils.isEmpty(urlParamsData.getNormalCenterUrl()) || !urlParamsData.getNormalCenterUrl().startsWith("http")) {
                    return url;
                } else {
                    url = String.format("%s&param=%s", urlParamsData.getNormalCenterUrl(), paramsStr);
                    return url;
                }
            } else {
                AppLogger.logDebug("RuntimeCacheHelper.getInstance().getLoginRoleInfo() != null");
                AppLogger.logDebug("RuntimeCacheHelper.getInstance().isRebateStatus() = " + SessionManager.getInstance().isPtbRebate());
                boolean isFinalRole = SessionManager.getInstance().isFinally();
                if (isFinalRole) {
                    if (!TextUtils.isEmpty(urlParamsData.getCenterUrl()) && urlParamsData.getCenterUrl().startsWith("http")) {
                        url = String.format("%s&param=%s", urlParamsData.getCenterUrl(), paramsStr);
                    }
                    return url;
                } else {
                    if (!TextUtils.isEmpty(urlParamsData.getNormalCenterUrl()) && urlParamsData.getNormalCenterUrl().startsWith("http")) {
                        url = String.format("%s&param=%s", urlParamsData.getNormalCenterUrl(), paramsStr);
                    }
                    return url;
                }
            }
        }

        return url;
    }

    /**
     * Every override returns true, so the WebView never loads a URL on its own; each URL is either
     * handed to another app, dispatched natively, or reloaded explicitly with loadUrl.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Below Lollipop the default handling is used; from Lollipop on, null is returned,
            // which also lets the WebView fetch the resource normally.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }

        // Used on API 21 and above. URLs starting with "alipay" or "weixin" are opened with
        // ACTION_VIEW from a posted UI-thread task. "jiuliclient" URLs are dispatched, and any
        // other URL is loaded in the same view.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 处理支付宝和微信支付的跳转
            String url = request.getUrl().toString();
            Log.i("sdk-test", "shouldOverrideUrlLoading: " + url);
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("sdk-test", "调起支付宝: ");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(SdkNetActivity.this, "请下载支付宝");
                }
                return true;
            } else if (url.startsWith("weixin:") || url.startsWith("weixin")) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("sdk-test", "调起微信: ");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.showToast(SdkNetActivity.this, "请下载微信");
                }
                return true;
            } else {
                // A "jiuliclient" URL is always swallowed, but it only reaches handleJsUrl when
                // PageOrigin.isFrom accepts it against pageUri.
                if (url.contains("jiuliclient")) {
                    if (PageOrigin.isFrom(view, pageUri)) {
                        handleJsUrl(url);
                    }
                    return true;
                } else {
                    webView.loadUrl(url);
                    return true;
                }
            }
        }

        // Older-API variant that has only the "jiuliclient" and plain-load branches, without the
        // payment-scheme handling.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("sdk-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("jiuliclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleJsUrl(url);
                }
                return true;
            } else {
                webView.loadUrl(url);
                return true;
            }
        }
    };


    /**
     * Stores the URL being loaded as pageUri, the reference used by PageOrigin.isFrom in the
     * WebViewClient.
     */
    private String recordUrl(String url) {
        pageUri = Uri.parse(url);
        return url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Produces local time as "yyyy-MM-dd HH:mm:ss", which saveAccount stores as the account's
     * "time" field.
     */
    @SuppressLint("SimpleDateFormat")
    private String currentTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date(System.currentTimeMillis())); // 传入当前毫秒数
        return date;
    }

    /**
     * Animates rootView alpha from 0 to 1 over 800 ms, undoing the zero alpha set for the pay
     * center.
     */
    private void fadeIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.start();
    }

    /**
     * The method name is the text between the first ':' and the first '?', and the parameters are
     * everything after that '?'. For example, "jiuliclient:close?{}" has ':' at index 11 and '?'
     * at index 17, which gives the name "close". URLs lacking either character are ignored, and
     * unknown names are only logged.
     */
    private void handleJsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains(":") || !url.contains("?")) {
            return;
        }

        int methodNameIndexBegin = url.indexOf(":") + 1;
        int methodNameIndexEnd = url.indexOf("?");
        String methodName = url.substring(methodNameIndexBegin, methodNameIndexEnd);
        switch (methodName) {
            case "isNewAccountLogin":
                handleNewAccountLogin(url, methodNameIndexEnd);
                break;
            case "loginCallback":
                String param = url.substring(methodNameIndexEnd + 1);

                if (TextUtils.isEmpty(param)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }

                // Login parameters arrive URL-encoded and are decoded before parsing. Missing
                // fields fall back to the optInt and optString defaults, such as adult 0, age 0
                // and time "0".
                param = decodeParam(param);

                Log.i("sdk-test", "parseMethodForUrl: loginCallback");

                JiuLiUser user = new JiuLiUser();
                JSONObject object;
                try {
                    object = new JSONObject(param);
                    int adult = object.optInt("adult", 0);
                    user.setAdult(adult);
                    int age = object.optInt("age", 0);
                    user.setAge(age);
                    user.setUserId(object.optString("rid"));
                    final String username = object.optString("username");
                    user.setUserName(username);
                    final String token = object.optString("token");
                    user.setToken(token);
                    user.setTime(object.optString("time", "0"));
                    user.setIsNew(object.optString("isnew"));
                    user.setSign(object.optString("vsign"));
                    // 保存账号
                    final String loginType = object.optString("loginType", "0");
                    final String password = object.optString("password");
                    final String phoneCode = object.optString("phoneCode");

                    // When loginType is "2" the phone code is saved in place of the password. The
                    // account is saved before the user callback fires and the page fades out.
                    saveAccount(username, token, loginType, "2".equals(loginType) ? phoneCode : password);
                    // getUserCallback is called without a null check, so this path relies on the
                    // host having set a user callback before opening the page.
                    SessionManager.getInstance().getUserCallback().onPositive(user);
                    fadeOutAndFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                }
                break;
            // Handled the same way as loginCallback: the same fields, account saving, user
            // callback and closing.
            case "registerLoginCallback":
                String registerParam = url.substring(methodNameIndexEnd + 1);

                if (TextUtils.isEmpty(registerParam)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }

                registerParam = decodeParam(registerParam);

                Log.i("sdk-test", "parseMethodForUrl: loginCallback");

                JiuLiUser registerUser = new JiuLiUser();
                JSONObject registerObject;
                try {
                    registerObject = new JSONObject(registerParam);
                    int adult = registerObject.optInt("adult", 0);
                    registerUser.setAdult(adult);
                    int age = registerObject.optInt("age", 0);
                    registerUser.setAge(age);
                    registerUser.setUserId(registerObject.optString("rid"));
                    final String username = registerObject.optString("username");
                    registerUser.setUserName(username);
                    final String token = registerObject.optString("token");
                    registerUser.setToken(token);
                    registerUser.setTime(registerObject.optString("time", "0"));
                    registerUser.setIsNew(registerObject.optString("isnew"));
                    registerUser.setSign(registerObject.optString("vsign"));
                    // 保存账号
                    final String loginType = registerObject.optString("loginType", "0");
                    final String password = registerObject.optString("password");
                    final String phoneCode = registerObject.optString("phoneCode");

                    saveAccount(username, token, loginType, "2".equals(loginType) ? phoneCode : password);
                    SessionManager.getInstance().getUserCallback().onPositive(registerUser);
                    fadeOutAndFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                }
                break;
            case "sdkFinish":
                break;
            case "close":
                fadeOutAndFinish();
                break;
            case "logout":
                // Only when a close callback is registered does logout do anything. The fade-out
                // is only started here, so the callback runs before finish is reached.
                ICallback<Void> logoutCallback = SessionManager.getInstance().getCloseCallback();
                if (null != logoutCallback) {
                    fadeOutAndFinish();
                    logoutCallback.onPositive(null);
                }
                break;

            case "copyClick":
                String copyParaJson = url.substring(methodNameIndexEnd + 1);

                copyParaJson = decodeParam(copyParaJson);

                Log.i("sdk-test", "parseMethodForUrl: copyClick = " + copyParaJson);

                JSONObject copyParaObj;
                try {
                    copyParaObj = new JSONObject(copyParaJson);
                    copyToClipboard(copyParaObj.optString("content"), copyParaObj.optString("toastMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "order":
                String orderParamJson = url.substring(methodNameIndexEnd + 1);

                orderParamJson = decodeParam(orderParamJson);

                Log.i("sdk-test", "parseMethodForUrl: order = " + orderParamJson);

                JSONObject orderParamObj;
                try {
                    orderParamObj = new JSONObject(orderParamJson);
                    String orderNo = orderParamObj.getString("cno");
                    String price = orderParamObj.getString("price");
                    String payType = orderParamObj.getString("payType");
                    // Any fractional part is cut off, not rounded. For example, "6.00" becomes "6"
                    // and "12.5" becomes "12".
                    if (price.contains(".")) {
                        int last = price.indexOf(".");
                        price = price.substring(0, last);
                    }
                    // cno, price and payType are read with getString, so a missing field throws
                    // JSONException and skips the whole order step. The pay object is updated only
                    // if present, but it is passed to createOrder even when null.
                    JiuLiPay pay = SessionManager.getInstance().getPay();
                    if (pay != null) {
                        pay.setChannel(payType);
                    }

                    CpsPlugin.getInstance().createOrder(this, pay, orderNo, price, "");

                    // A local payment record is inserted only when a logged-in user exists;
                    // without one, the order is created but nothing is stored.
                    final JiuLiPayEntity2 payEntity2 = new JiuLiPayEntity2();
                    JiuLiUser jiuLiUser = SessionManager.getInstance().getUser();
                    if (jiuLiUser != null) {
                        payEntity2.setUserId(jiuLiUser.getUserId());
                        payEntity2.setOrderId(orderNo);
                        payEntity2.setPrice(price);
                        payEntity2.setPayType(payType);
                        JiuLiDbManager.getInstance().getDao().insert(payEntity2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "closePayCenter":
                String closePayCenterJson = url.substring(methodNameIndexEnd + 1);

                closePayCenterJson = decodeParam(closePayCenterJson);

                Log.i("sdk-test", "parseMethodForUrl: closePayCenter = " + closePayCenterJson);

                JSONObject closePayCenterObj;
                try {
                    closePayCenterObj = new JSONObject(closePayCenterJson);
                    // An empty or missing goPaySuccess just closes the page. Otherwise the cno is
                    // reported to the report callback before closing, and a missing cno throws, so
                    // the page stays open.
                    if (TextUtils.isEmpty(closePayCenterObj.optString("goPaySuccess"))) {
                        fadeOutAndFinish();
                        return;
                    }
                    String orderNo = closePayCenterObj.getString("cno");
                    SessionManager.getInstance().getReportCallback().onSuccess(orderNo);
                    fadeOutAndFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "joinQQGroup":
                // Marks, per stored user id, that this action was taken. The key is the user id
                // followed by "_qqGroupKeyCache".
                PreferenceStore.saveBoolean(this, PreferenceStore.loadUserId(this) + "_qqGroupKeyCache", true);
                JiuLiApplication.sdkDispatcher.joinQqGroup(this);
                break;
            case "qiyuUrl":
                String qiyuUrlStr = url.substring(methodNameIndexEnd + 1);

                recordParams(qiyuUrlStr);

                Log.i("sdk-test", "parseMethodForUrl: qiyuUrl = " + qiyuUrlStr);

                JSONObject qiyuPageObj;
                try {
                    // Unlike most calls, the qiyuUrl, openUrl and playAd parameters are parsed
                    // without decodeParam, so the page must send them as raw JSON.
                    qiyuPageObj = new JSONObject(qiyuUrlStr);
                    String qiyuUrl = qiyuPageObj.optString("qiyuUrl");
                    if (!TextUtils.isEmpty(qiyuUrl)) {
                        Uri uri = Uri.parse(qiyuUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openQQ":
                String qqUrlStr = url.substring(methodNameIndexEnd + 1);
                // Parameters are decoded before parsing, although the log line shows the raw text.
                String qqParamJson = decodeParam(qqUrlStr);

                Log.i("sdk-test", "parseMethodForUrl: openQQ = " + qqUrlStr);

                JSONObject qqObj;
                try {
                    qqObj = new JSONObject(qqParamJson);
                    String qqUrl = qqObj.optString("qqUrl");
                    if (!TextUtils.isEmpty(qqUrl)) {
                        try {
                            Uri uri = Uri.parse(qqUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e2) {
                            // A missing handler app raises a toast only for URLs containing
                            // "mqqwpa"; other failures are silent.
                            if (qqUrl.contains("mqqwpa")) {
                                ToastUtil.showToast(SdkNetActivity.this, "请检查设备是否安装了手机QQ");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openUrl":
                String openUrlStr = url.substring(methodNameIndexEnd + 1);

                recordParams(openUrlStr);

                Log.i("sdk-test", "parseMethodForUrl: openUrl = " + openUrlStr);

                JSONObject openUrlObj;
                try {
                    openUrlObj = new JSONObject(openUrlStr);
                    String url1 = openUrlObj.optString("url");
                    if (TextUtils.isEmpty(url1)) {
                        Log.i("sdk-test", "parseMethodForUrl: openUrl的url没有值");
                        return;
                    }
                    AppLogger.logDebug(url1);
                    try {
                        Uri uri = Uri.parse(url1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the link, a toast appears only for "alipays:" URLs.
                        if (url1.startsWith("alipays:")) {
                            ToastUtil.showToast(this, "请检查设备是否安装了支付宝应用");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openUrlWithType":
                String rawParam = url.substring(methodNameIndexEnd + 1);
                String realUrl = decodeParam(rawParam);
                Log.i("sdk-test", "parseMethodForUrl: openUrlWithType = " + realUrl);

                JSONObject openUrlWithTypeObj;
                try {
                    openUrlWithTypeObj = new JSONObject(realUrl);
                    String parse = openUrlWithTypeObj.optString("parse");
                    // Parsing first uses the decoded text. When that text has parse set to
                    // "noParse", the raw, undecoded text is parsed again and its fields are used
                    // instead.
                    if ("noParse".equals(parse)) {
                        recordParams(rawParam);
                        openUrlWithTypeObj = new JSONObject(rawParam);
                    }
                    String url1 = openUrlWithTypeObj.optString("url");
                    if (TextUtils.isEmpty(url1)) {
                        Log.i("sdk-test", "parseMethodForUrl: openUrl的url没有值");
                        return;
                    }
                    String type = openUrlWithTypeObj.optString("type");
                    // A "wenjuan" type records a per-user flag under the user id followed by
                    // "_questionnaireCache" before the link is opened.
                    if ("wenjuan".equals(type)) {
                        PreferenceStore.saveBoolean(this, PreferenceStore.loadUserId(this) + "_questionnaireCache", true);
                    }
                    AppLogger.logDebug(url1);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String setData = openUrlWithTypeObj.optString("setData");
                        // Both branches start an ACTION_VIEW intent carrying the parsed URL; they
                        // differ only in whether the data is set after or during construction.
                        if ("true".equals(setData)) {
                            intent.setData(Uri.parse(url1));
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(url1);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openService":
                openService();
                break;
            case "playAd":
                String adStr = url.substring(methodNameIndexEnd + 1);

                recordParams(adStr);
                Log.i("sdk-test", "parseMethodForUrl: playAd = " + adStr);

                JSONObject adObj;
                try {
                    adObj = new JSONObject(adStr);
                    placementId = adObj.optString("placementId");
                    if (TextUtils.isEmpty(placementId)) {
                        Log.i("sdk-test", "parseMethodForUrl: playAd 的 placementId 没有值");
                        ToastUtil.showToast(this, "广告位id没有值，请联系技术确认");
                        return;
                    }
                    JiuLiDispatchSdk.getInstance().playAd(this, placementId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                Log.e("调用无效的方法名=", methodName);
                break;
        }
    }

    private void openService() {
    }

    /**
     * Records a login reported by the page without closing it. It stores the user id and name,
     * triggers the registration report, informs CpsPlugin when isnew is "1", and saves the
     * account.
     */
    private void handleNewAccountLogin(String url, int methodNameIndexEnd) {
        String param = url.substring(methodNameIndexEnd + 1);

        if (TextUtils.isEmpty(param)) {
            return;
        }

        param = decodeParam(param);

        Log.i("sdk-test", "parseMethodForUrl: isNewAccountLogin");

        JSONObject isNewAccountObj;
        try {
            isNewAccountObj = new JSONObject(param);
            String realId = isNewAccountObj.optString("rid");
            String username = isNewAccountObj.optString("username");
            String isNew = isNewAccountObj.optString("isnew");
            // The user id must be saved before reportRegister, because isRegisterReported builds
            // its key from the stored user id.
            PreferenceStore.saveUserId(this, realId);
            PreferenceStore.saveUsername(this, username);
            reportRegister(this);
            if ("1".equalsIgnoreCase(isNew)) {
                CpsPlugin.getInstance().handleNewAccount(this);
            }
            String token = isNewAccountObj.optString("token");
            String loginType = isNewAccountObj.optString("loginType", "0");
            String password = isNewAccountObj.optString("password");
            String phoneCode = isNewAccountObj.optString("phoneCode");
            saveAccount(username, token, loginType, "2".equals(loginType) ? phoneCode : password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the application-wide context and falls back to the activity's application context;
     * with neither, nothing is reported. The request is sent only while isRegisterReported is
     * false, and the flag is written only on success, so a failed report is retried on the next
     * call.
     */
    private void reportRegister(Activity activity) {
        Context context = JiuLiApplication.context;
        if (context == null) {
            if (activity == null) {
                return;
            }
            context = activity.getApplicationContext();
        }
        AppLogger.logDebug("registerReport is called");
        Log.d("sdk-test", "registerReport is called");
        if (isRegisterReported(context)) {
            AppLogger.logDebug("this account had registerReport");
            Log.d("sdk-test", "this account had registerReport");
        } else {
            final Context finalContext = context;
            ApiClient.requestWithLoading(new RegisterRequest(context), new ICallback<String>() {
                @Override
                public void onPositive(String result) {
                    AppLogger.logDebug("registerReport successfully");
                    Log.d("sdk-test", "registerReport successfully");
                    ActivateLoginFlagUtil.saveRegisterReportFlag2(finalContext);
                }

                @Override
                public void onNegative(Bundle error) {
                    AppLogger.logDebug("registerReport failed:" + error.toString());
                    Log.d("sdk-test", "registerReport failed:" + error.toString());
                }
            }, false);
        }
    }

    private boolean isRegisterReported(Context context) {
        String flag = ActivateLoginFlagUtil.getRegisterReportFlag2(context);
        String userId = PreferenceStore.loadUserId(context);
        // The key concatenates game id, ad id and user id. For example, "100", "7" and "555" give
        // "1007555". The registration counts as reported only when this equals the stored flag,
        // and an all-blank key is treated as not reported.
        String key = String.format("%s%s%s", AppMetaData.getGameId(context), AppMetaData.getAdId(context), userId);
        if (key == null || "".equals(key.trim().toString())) {
            return false;
        }
        return key.equals(flag);
    }

    /**
     * A 50 ms fade to transparent, with finish called only when the animation ends.
     */
    private void fadeOutAndFinish() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
        animator.setDuration(50);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }

    private String recordParams(String realUrl) {
        return realUrl;
    }


    /**
     * Copies the text as a plain-text clip labelled "text", then shows the page-supplied toast
     * message.
     */
    private void copyToClipboard(String content, String showTip) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", content);
        cm.setPrimaryClip(clipData);
        ToastUtil.showToast(this, showTip);
    }

    /**
     * Keeps a JSON array of saved accounts in preferences under "JL_saving_accounts". The matching
     * username gets autoLogin "true", a new token and time, and its phoneCode or password,
     * depending on whether loginType is "2". Every other entry gets autoLogin "false". For
     * example, with [a, b] stored and b logging in, a becomes "false" and b "true". An unknown
     * username is appended at the end.
     */
    private void saveAccount(String username, String token, String loginType, String password) {
        String savedAccounts = PreferenceStore.loadString(this, "JL_saving_accounts");
        if (!TextUtils.isEmpty(savedAccounts)) {
            try {
                JSONArray accounts = new JSONArray(savedAccounts);
                JSONArray array = new JSONArray();
                boolean found = false;
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject accountJSON = (JSONObject) accounts.get(i);

                    JSONObject item;
                    // Only the first matching entry is needed, but the loop still visits every
                    // entry so that all other entries are reset to autoLogin "false".
                    if (accountJSON.optString("username").equals(username)) {
                        found = true;
                        accountJSON.put("autoLogin", "true");
                        accountJSON.put("token", token);
                        accountJSON.put("time", currentTime());
                        if ("2".equals(loginType)) {
                            accountJSON.put("phoneCode", password);
                        } else {
                            accountJSON.put("password", password);
                        }
                        item = accountJSON;
                    } else {
                        accountJSON.put("autoLogin", "false");
                        item = accountJSON;
                    }
                    array.put(item);
                }
                // A new entry stores the same credential value under both "password" and
                // "phoneCode". JSONObject.quote escapes each value before the text is parsed back
                // into an object.
                if (!found) {
                    savedAccounts = String.format("{\"username\":%s,\"token\":%s,\"autoLogin\":\"true\",\"loginType\":%s,\"time\":%s,\"password\":%s,\"phoneCode\":%s}", JSONObject.quote(username), JSONObject.quote(token), JSONObject.quote(loginType), JSONObject.quote(currentTime()), JSONObject.quote(password), JSONObject.quote(password));
                    array.put(new JSONObject(savedAccounts));
                }
                PreferenceStore.saveString(this, "JL_saving_accounts", array.toString());
                AppLogger.logDebug("=================================================================");
                AppLogger.logDebug("saved accounts: " + array.length());
                AppLogger.logDebug("=================================================================");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With nothing stored yet, a one-element array is written directly without reading
            // existing data.
            String account = String.format("[{\"username\":%s,\"token\":%s,\"autoLogin\":\"true\",\"loginType\":%s,\"time\":%s,\"password\":%s,\"phoneCode\":%s}]", JSONObject.quote(username), JSONObject.quote(token), JSONObject.quote(loginType), JSONObject.quote(currentTime()), JSONObject.quote(password), JSONObject.quote(password));
            PreferenceStore.saveString(this, "JL_saving_accounts", account);
            AppLogger.logDebug("saved accounts: 1");
        }
    }

    /**
     * Parameters containing the literal text "url": are returned as they are. Anything else is
     * URL-decoded as UTF-8, which also turns '+' into a space. For example, "%7B%22a%22%3A1%7D"
     * becomes {"a":1}.
     */
    private String decodeParam(String param) {
        try {
            if (param.contains("\"url\":")) {

            } else {
                param = URLDecoder.decode(param, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return param;
    }


    /**
     * Sets the shared static state that onCreate reads, then launches the activity. pageType 0 is
     * login, 1 is user center, and any other value is pay center. The enter animation resource is
     * looked up by name.
     */
    public static void start(Activity context, int pageType, Bundle bundle) {
        extras = bundle;
        SdkNetActivity.pageType = pageType;
        Intent intent = new Intent(context, SdkNetActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(ResourceUtil.getAnimatorId(context, "jiuli_alpha_show_enter"), 0);
    }
}
