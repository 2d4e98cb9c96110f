/*
 * Shows a full-screen WebView page for login, the user center or the pay center, and turns special
 * navigations from that page into native actions. The static pageType chooses the page, and the
 * static launchExtras bundle can supply its URL. setupWebView builds and loads the start URL and
 * records it in pageUri. The WebViewClient then catches every navigation: payment-app URLs go out
 * as intents, ordinary URLs are reloaded into the same WebView, and bridge URLs (containing
 * "suwanclient" or "okgameclient") go to handleBridgeCommand when PageOrigin.isFrom accepts them.
 * handleBridgeCommand splits the URL into a method name and a parameter string, usually
 * URL-decoded JSON, then saves accounts in PrefsStore, calls SdkConfig callbacks, opens external
 * intents or fades out and finishes.
 */
package com.alrerix.clogic.in.sdknet;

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

import com.tortemex.miaole.event.EventHelper;
import com.tortemex.miaole.cpsplugin.CpsSdkLoader;
import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.model3.SwUser;
import com.tortemex.miaole.net.ApiClient;
import com.tortemex.miaole.tasks.BaseTask;
import com.tortemex.miaole.userreport.UserRegisterReportRequest;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util2.Logger;
import com.tortemex.miaole.util2.MetaDataUtil;
import com.tortemex.miaole.util2.PermissionUtil;
import com.tortemex.miaole.util2.PrefsStore;
import com.tortemex.miaole.util2.RegisterReportFlagUtil;
import com.tortemex.miaole.util2.SdkConfig;
import com.tortemex.miaole.util2.ToastUtil;
import com.tortemex.miaole.webview.FixedSizeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkNetActivity extends Activity {

    /**
     * Root view set as the content. Its alpha is animated by fadeIn and fadeOutAndFinish, and it
     * supplies the WebView used everywhere else.
     */
    public FixedSizeWebView container;
    public WebView webView;
    /**
     * URL of the start page as recorded by rememberUrl; the bridge check compares the requesting
     * view against it. Navigations that the client reloads with loadUrl do not update it.
     */
    private Uri pageUri;
    /**
     * Selects the start page in setupWebView: 0 is the login page, 1 the user center, and any
     * other value the pay center. Being static, it must be set before this activity is created.
     */
    public static int pageType;
    /**
     * Last placement id received through the playAd bridge command; it is an empty string when the
     * JSON lacked the key.
     */
    public String placementId;

    /**
     * Each override of shouldOverrideUrlLoading returns true on every branch, so the WebView never
     * follows a link by itself: the URL goes to another app, to the bridge, or back through
     * loadUrl.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        // Both branches return null, as the base implementation does, so the WebView loads every
        // resource itself.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String request) {
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, request);
            }
            return null;
        }

        // API 21 及以上
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Used from API 21 up. URLs starting with "alipay" or "weixin" (which also covers the
            // "alipays:" and "weixin:" prefixes) are opened with an ACTION_VIEW intent. WebView
            // calls this on the UI thread, so runOnUiThread runs the runnable at once, and an
            // ActivityNotFoundException from startActivity lands in the catch, which shows a
            // toast.
            String url = request.getUrl().toString();
            Log.i("sdknet-test", "shouldOverrideUrlLoading: "+url);
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("sdknet-test", "调起支付宝: ");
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
                            Log.i("sdknet-test", "调起微信: ");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });

                } catch (Exception e) {
                    ToastUtil.showToast(SdkNetActivity.this, "请下载微信");
                }
                return true;
            } else if (url.contains("suwanclient") || url.contains("okgameclient")) {
                // Bridge URLs are consumed even when the origin check rejects them, so a rejected
                // command is dropped rather than loaded as a page.
                if (PageOrigin.isFrom(view, pageUri)) {
                    dispatchBridgeCommand(SdkNetActivity.this, url);
                }
                return true;
            } else {
                // Any other URL is loaded into this same WebView. That starts a fresh navigation,
                // which passes through this method again.
                getWebView(SdkNetActivity.this).loadUrl(url);
                return true;
            }
        }

        // API 21 以下
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pre-21 variant with no payment-scheme branch, so such URLs fall into the loadUrl
            // path; bridge handling and reloading match the variant above.
            Log.i("sdknet-test", "shouldOverrideUrlLoading: "+url);
            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    dispatchBridgeCommand(SdkNetActivity.this, url);
                }
                return true;
            } else {
                getWebView(SdkNetActivity.this).loadUrl(url);
                return true;
            }
        }

    };

    /**
     * Configures the WebView, then builds the start URL from the params of SdkConfig.buildParams
     * and loads it. For page types 0 and 1 the params go into the query unencoded. The pay-center
     * path rebuilds the URL with URL-encoded params, falling back to the raw ones if UTF-8 is
     * reported unsupported.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Replaces the whole user-agent string rather than adding to the default one.
        webSettings.setUserAgentString("h5-swgame");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Every load bypasses the cache and is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the WebView to show its default alert dialog.
                return false;
            }

        });

        String params;
        String url;
        params = SdkConfig.getInstance().buildParams();

        // Each page type starts from a built-in base URL. When launchExtras is set, the bundle's
        // LoginUrl, PayCenterUrl or UserCenterUrl value is used instead, and "&param=" plus the
        // params is appended.
        if (pageType == 0) {
            url = String.format("https://sdk-h5.vendor.example/suwan/index.html?type=swLogin&param=%s", params);
            if (launchExtras != null) {
                url = String.format("%s&param=%s", launchExtras.getString("LoginUrl"), params);
            }
        } else if (pageType == 1) {
            url = buildUserCenterUrl(params);
        } else {
            // The pay center starts fully transparent; fadeIn in the pageType 2 branch below
            // brings it to full opacity over 800 ms.
            container.setAlpha(0);
            url = String.format("https://sdk-h5.vendor.example/suwan/index.html?type=swPayCenter&param=%s", params);
            if (launchExtras != null) {
                url = String.format("%s&param=%s", launchExtras.getString("PayCenterUrl"), params);
            }
        }

        // Debug builds switch to the test pages by inserting a path segment, so
        // ".../suwan/index.html?..." becomes ".../suwan/test/index.html?...". String.replace
        // changes every "/suwan/" occurrence.
        if (MetaDataUtil.isDebug(SdkNetActivity.this)) {
            url = url.replace("/suwan/", "/suwan/test/");
        }
        // For the pay center, the URL computed above is discarded and rebuilt from URL-encoded
        // params, so "&" or "=" inside the params cannot split the query. For example, params
        // a=1&b=2 become a%3D1%26b%3D2.
        if (pageType == 2) {
            try {
                String encodedParams = URLEncoder.encode(params, "UTF-8");
                url = String.format("https://sdk-h5.vendor.example/suwan/index.html?type=swPayCenter&param=%s", encodedParams);
                if (launchExtras != null) {
                    url = String.format("%s&param=%s", launchExtras.getString("PayCenterUrl"), encodedParams);
                }
                if (MetaDataUtil.isDebug(SdkNetActivity.this)) {
                    url = url.replace("/suwan/", "/suwan/test/");
                }
                // rememberUrl runs before loadUrl, so pageUri already holds the start page when
                // the first bridge navigation is checked against it.
                url = rememberUrl(url);
                webView.loadUrl(url);
                Logger.logDebug("open url -> " + url);
                fadeIn();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The fallback repeats the same steps with the unencoded params.
                url = String.format("https://sdk-h5.vendor.example/suwan/index.html?type=swPayCenter&param=%s", params);
                if (launchExtras != null) {
                    url = String.format("%s&param=%s", launchExtras.getString("PayCenterUrl"), params);
                }
                if (MetaDataUtil.isDebug(SdkNetActivity.this)) {
                    url = url.replace("/suwan/", "/suwan/test/");
                }
                url = rememberUrl(url);
                webView.loadUrl(url);
                Logger.logDebug("open url -> " + url);
                fadeIn();
            }
        } else {
            // Page types 0 and 1 load the URL as built above, with no fade-in, since their
            // container was never made transparent.
            url = rememberUrl(url);
            webView.loadUrl(url);
            Logger.logDebug("open url -> " + url);
        }
    }

    /**
     * Records the URL as pageUri and returns it unchanged, so the call can sit inside an
     * assignment.
     */
    private String rememberUrl(String url) {
        pageUri = Uri.parse(url);
        return url;
    }

    /**
     * Puts the text on the system clipboard under the label "text" and shows the toast message
     * supplied by the page.
     */
    private void copyToClipboard(String content, String toastMsg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtil.showToast(this, toastMsg);
    }

    // url format: <scheme>:<method>?<params>
    private void handleBridgeCommand(String url) {
        // Null or empty URLs, and URLs missing either ":" or "?", are ignored. The method is the
        // text between the first ":" and the first "?", and the parameters are everything after
        // that "?"; for "suwanclient:close?x" the method is "close" and parmsStr is "x".
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(url.contains(":") && url.contains("?")){
            int start = url.indexOf(":")+1;
            int end = url.indexOf("?");
            String method =  url.substring(start, end);
            String parmsStr = url.substring(end+1);
            String content ;
            switch (method) {
                case "close":
                    // Fades out over 50 ms and then finishes; the parameters are ignored.
                    fadeOutAndFinish();
                    break;
                case "sdkFinish":
                    break;
                case "isNewAccountLogin":
                    // end is the index of the first "?", so the helper re-derives the same
                    // parameter string.
                    handleNewAccountLogin(url, end);
                    break;
                case "loginCallback":
                    // Without parameters no user can be built, so only a toast is shown and the
                    // page stays open.
                    if (TextUtils.isEmpty(parmsStr)) {
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }
                    // The decoded content must be a JSON object. Missing string fields become
                    // empty strings, adult and age default to 0, time defaults to "0" and
                    // loginType to "0".
                    content = decodeParam(parmsStr);
                    Log.i("sdknet-test", "parseMethodForUrl: loginCallback");
                    try {
                        SwUser user = new SwUser();
                        JSONObject obj = new JSONObject(content);
                        user.setAgeIgnored(obj.optInt("adult", 0));
                        user.setAge(obj.optInt("age", 0));
                        user.setUserId(obj.optString("rid"));
                        String userName = obj.optString("username");
                        user.setUserName(userName);
                        String token = obj.optString("token");
                        user.setToken(token);
                        user.setTime(obj.optString("time", "0"));
                        user.setIsNew(obj.optString("isnew"));
                        user.setSign(obj.optString("vsign"));
                        String loginType = obj.optString("loginType", "0");
                        String password = obj.optString("password");
                        // For loginType "2", the phoneCode field is saved as the credential
                        // instead of password.
                        if ("2".equals(loginType)) {
                            password = obj.optString("phoneCode");
                        }
                        user.setClientStatus(obj.optString("clientstatus"));
                        // The account is saved before the login callback runs, and the page closes
                        // only after both. Malformed JSON instead shows a toast with the parse
                        // error and keeps the page open.
                        saveLoginAccount(userName, token, loginType, password);
                        SdkConfig.getInstance().getLoginCallback().onPositive(user);
                        fadeOutAndFinish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                // Same steps as loginCallback, except that clientstatus is not copied onto the
                // user.
                case "registerLoginCallback":
                    if (TextUtils.isEmpty(parmsStr)) {
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }
                    content = decodeParam(parmsStr);
                    Log.i("sdknet-test", "parseMethodForUrl: loginCallback");
                    try {
                        SwUser user = new SwUser();
                        JSONObject obj = new JSONObject(content);
                        user.setAgeIgnored(obj.optInt("adult", 0));
                        user.setAge(obj.optInt("age", 0));
                        user.setUserId(obj.optString("rid"));
                        String userName = obj.optString("username");
                        user.setUserName(userName);
                        String token = obj.optString("token");
                        user.setToken(token);
                        user.setTime(obj.optString("time", "0"));
                        user.setIsNew(obj.optString("isnew"));
                        user.setSign(obj.optString("vsign"));
                        String loginType = obj.optString("loginType", "0");
                        String password = obj.optString("password");
                        if ("2".equals(loginType)) {
                            password = obj.optString("phoneCode");
                        }
                        saveLoginAccount(userName, token, loginType, password);
                        SdkConfig.getInstance().getLoginCallback().onPositive(user);
                        fadeOutAndFinish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                case "copyClick":
                    // Expects JSON with content and toastMsg; a parse failure is only logged, and
                    // nothing is copied.
                    content = decodeParam(parmsStr);
                    Log.i("sdknet-test", "parseMethodForUrl: copyClick = "+content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        String contentStr = obj.optString("content");
                        String toastMsg = obj.optString("toastMsg");
                        copyToClipboard(contentStr, toastMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "order":
                    // The parameters are decoded and logged, with no other action.
                    content = decodeParam(parmsStr);
                    Log.i("sdknet-test", "parseMethodForUrl: order = "+content);
                    break;
                case "logout":
                    // The pay callback serves as the logout signal. When it is null the command is
                    // ignored and the page stays open. Otherwise the fade-out starts and the
                    // callback runs at once, before the 50 ms animation ends and finish is called.
                    ResultCallback<Void> callback = SdkConfig.getInstance().getPayCallback();
                    if (callback != null) {
                        fadeOutAndFinish();
                        callback.onPositive(null);
                    }
                    break;
                case "closePayCenter":
                    content = decodeParam(parmsStr);
                    Log.i("sdknet-test", "parseMethodForUrl: closePayCenter = "+content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        // An empty or missing goPaySuccess closes the page with no callback.
                        // Otherwise cno is required: getString throws when it is missing, the
                        // exception is caught below, and the page stays open without calling the
                        // address callback.
                        String goPaySuccess = obj.optString("goPaySuccess");
                        if (TextUtils.isEmpty(goPaySuccess)) {
                            fadeOutAndFinish();
                            return;
                        }
                        String cno = obj.getString("cno");
                        SdkConfig.getInstance().getAddressCallback().onSuccess(cno);
                        fadeOutAndFinish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "qiyuUrl":
                    // The JSON is parsed without URL-decoding, since rememberParam returns its
                    // input unchanged. An empty qiyuUrl ends the command, and a URL that no app
                    // can handle is only logged.
                    content = parmsStr;
                    content = rememberParam(content);
                    Log.i("sdknet-test", "parseMethodForUrl: qiyuUrl = "+content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        String qiyuUrl = obj.optString("qiyuUrl");
                        if (TextUtils.isEmpty(qiyuUrl)) {
                            return;
                        }
                        try {
                            Uri uri = Uri.parse(qiyuUrl);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "openService":
                    openService();
                    break;
                case "openQQ":
                    content = parmsStr;
                    // The JSON comes from the decoded parameters, while the log line shows the raw
                    // ones. When no app handles qqUrl, a toast appears only for URLs containing
                    // "mqqwpa"; any other URL fails silently.
                    String paramsTemp = decodeParam(content);
                    Log.i("sdknet-test", "parseMethodForUrl: openQQ = "+content);
                    try {
                        JSONObject obj = new JSONObject(paramsTemp);
                        String qqUrl = obj.optString("qqUrl");
                        if (TextUtils.isEmpty(qqUrl)) {
                            return;
                        }
                        try {
                            Uri uri = Uri.parse(qqUrl);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            if (qqUrl.contains("mqqwpa")) {
                                ToastUtil.showToast(this, "请检查设备是否安装了手机QQ");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "openUrl":
                    content = parmsStr;
                    // As with qiyuUrl, the JSON is taken undecoded. A missing url is logged and
                    // ignored. If no app can open the URL, only links starting with "alipays:" get
                    // a toast.
                    content = rememberParam(content);
                    Log.i("sdknet-test", "parseMethodForUrl: openUrl = "+content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        String theUrl = obj.optString("url");
                        if (TextUtils.isEmpty(theUrl)) {
                            Log.i("sdknet-test", "parseMethodForUrl: openUrl的url没有值");
                            return;
                        }
                        Logger.logDebug(theUrl);
                        
                        try {
                            Uri uri = Uri.parse(theUrl);
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            if (theUrl.startsWith("alipays:")) {
                                ToastUtil.showToast(this, "请检查设备是否安装了支付宝应用");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "playAd":
                    content = parmsStr;
                    content = rememberParam(content);
                    Log.i("sdknet-test", "parseMethodForUrl: playAd = "+content);
                    try {
                        JSONObject obj = new JSONObject(content);
                        // The field is assigned before validation, so an empty id still replaces
                        // the previous one before the toast and return.
                        placementId = obj.optString("placementId");
                        if (TextUtils.isEmpty(placementId)) {
                            Log.i("sdknet-test", "parseMethodForUrl: playAd 的 placementId 没有值");
                            ToastUtil.showToast(this, "广告位id没有值，请联系技术确认");
                            return;
                        }
                        EventHelper.getInstance().onActivity(this, placementId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "openUrlWithType":
                    // parse=noParse uses the raw parameter instead of the decoded one
                    content = parmsStr;
                    // The decoded form must itself be valid JSON even when noParse is wanted,
                    // because the parse field is read from it before any reparse; after a reparse,
                    // url, type and setData all come from the raw string.
                    String parmsContent = decodeParam(content);
                    Log.i("sdknet-test", "parseMethodForUrl: openUrlWithType = "+parmsContent);
                    try {
                        JSONObject obj = new JSONObject(parmsContent);
                        String parse = obj.optString("parse");
                        if ("noParse".equals(parse)) {
                            content = rememberParam(content);
                            obj = new JSONObject(content);
                        }
                        String theUrl = obj.optString("url");
                        if (TextUtils.isEmpty(theUrl)) {
                            Log.i("sdknet-test", "parseMethodForUrl: openUrl的url没有值");
                            return;
                        }
                        String type = obj.optString("type");
                        if ("wenjuan".equals(type)) {
                            // A link of type "wenjuan" sets a per-user flag under the stored user
                            // id plus "_questionnaireCache". The flag is written before the link
                            // is opened, so it stays set even if no app can open the URL.
                            PrefsStore.writeBoolean(this, PrefsStore.getUserId(this) + "_questionnaireCache", true);
                        }
                        Logger.logDebug(theUrl);
                        
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String setData = obj.optString("setData");
                            // Both branches start an ACTION_VIEW intent carrying the URL as its
                            // data. An ActivityNotFoundException is swallowed without any message.
                            if ("true".equals(setData)) {
                                intent.setData(Uri.parse(theUrl));
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse(theUrl);
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        } catch (ActivityNotFoundException e) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "joinQQGroup":
                    // Writes the per-user "_qqGroupKeyCache" flag, then hands off to
                    // GlobalState.callback, which is dereferenced here and so must be non-null.
                    PrefsStore.writeBoolean(this, PrefsStore.getUserId(this) + "_qqGroupKeyCache", true);
                    GlobalState.callback.joinQQGroup(this);
                    break;
                default:
                    // Unknown method names are only logged, with the method name as the message.
                    Log.e("调用无效的方法名=", method);
                    break;
            }
        }
    }

    /**
     * Handles a fresh account without closing the page. The user id and name go into PrefsStore
     * first, because isRegisterReported reads the user id from there. Then registration is
     * reported, CpsSdkLoader is notified when isnew is "1" (case-insensitive), and the account is
     * saved to the login list. Invalid JSON is only logged, and none of these steps run.
     */
    private void handleNewAccountLogin(String url, int end) {
        String parmsStr = url.substring(end + 1);
        if (TextUtils.isEmpty(parmsStr)) {
            return;
        }
        String content = decodeParam(parmsStr);
        Log.i("sdknet-test", "parseMethodForUrl: isNewAccountLogin");
        try {
            JSONObject obj = new JSONObject(content);
            String userId = obj.optString("rid");
            String userName = obj.optString("username");
            String isNew = obj.optString("isnew");

            PrefsStore.setUserId(SdkNetActivity.this, userId);
            PrefsStore.setUserName(SdkNetActivity.this, userName);

            reportRegister(this);

            if ("1".equalsIgnoreCase(isNew)) {
                CpsSdkLoader.getInstance().onNewUser(this);
            }

            String token = obj.optString("token");
            String loginType = obj.optString("loginType", "0");
            String password = obj.optString("password");
            if ("2".equals(loginType)) {
                password = obj.optString("phoneCode");
            }
            saveLoginAccount(userName, token, loginType, password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns its argument unchanged; callers use it at the points where the parameter string is
     * parsed without URL-decoding.
     */
    private String rememberParam(String content) {
        
        return content;
    }

    private void openService() {
        
    }

    /**
     * A parameter that already contains the "url": key is returned as-is, so an embedded URL keeps
     * its percent escapes and "+" signs. Anything else is URL-decoded as UTF-8; for example
     * "%7B%22a%22%3A1%7D" becomes {"a":1}. If UTF-8 is reported unsupported, the raw string is
     * returned.
     */
    private String decodeParam(String param) {

        try {
            if (param.contains("\"url\":")) {
                return param;
            }
            return URLDecoder.decode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
            return param;
        }
    }

    /**
     * Static entry point that the WebViewClient uses to reach the private handler of a given
     * activity.
     */
    public static void dispatchBridgeCommand(SdkNetActivity activity, String url) {
        activity.handleBridgeCommand(url);
    }


    @SuppressLint("SimpleDateFormat")
    private String currentTimestamp() {
        // Formats the current time in the device's default time zone, using a new formatter on
        // each call, for the time field of saved accounts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Chooses the user-center base URL, with each later source overriding the earlier: the
     * built-in default, the launchExtras UserCenterUrl, then the extra config from SdkConfig.
     * Without role data the config's base URL is used; with role data, landscape mode uses
     * getTaskName and portrait mode uses getBaseUrl. A config value counts only if it is non-empty
     * and starts with "http"; a base of X?a=1 gives X?a=1&param= plus the params.
     */
    private String buildUserCenterUrl(String params) {
        String url = String.format("https://sdk-h5.vendor.example/suwan/index.html?type=swUserCenter&param=%s", params);
        if (launchExtras != null) {
            url = String.format("%s&param=%s", launchExtras.getString("UserCenterUrl"), params);
        }
        BaseTask netParamsReturnData = SdkConfig.getInstance().getExtraConfig();
        if (netParamsReturnData != null) {
            Logger.logDebug("netParamsReturnData != null");
            Logger.logDebug("netParamsReturnData = " + netParamsReturnData.toString());
            if (SdkConfig.getInstance().getRoleData() == null) {
                Logger.logDebug("RuntimeCacheHelper.getInstance().getLoginRoleInfo() == null");
                if (!TextUtils.isEmpty(netParamsReturnData.getBaseUrl()) && netParamsReturnData.getBaseUrl().startsWith("http")) {
                    url = String.format("%s&param=%s", netParamsReturnData.getBaseUrl(), params);
                }
            } else {
                Logger.logDebug("RuntimeCacheHelper.getInstance().getLoginRoleInfo() != null");
                Logger.logDebug("RuntimeCacheHelper.getInstance().isRebateStatus() = " + SdkConfig.getInstance().isRebateEnabled());
                if (SdkConfig.getInstance().isLandscape()) {
                    if (!TextUtils.isEmpty(netParamsReturnData.getTaskName()) && netParamsReturnData.getTaskName().startsWith("http")) {
                        url = String.format("%s&param=%s", netParamsReturnData.getTaskName(), params);
                    }

                } else {
                    if (!TextUtils.isEmpty(netParamsReturnData.getBaseUrl()) && netParamsReturnData.getBaseUrl().startsWith("http")) {
                        url = String.format("%s&param=%s", netParamsReturnData.getBaseUrl(), params);
                    }

                }
            }
        }
        return url;
    }

    /**
     * Static accessor for the activity's WebView; the client uses it to reload ordinary URLs.
     */
    public static WebView getWebView(SdkNetActivity sdkNetActivity) {
        return sdkNetActivity.webView;
    }

    /**
     * Compares the stored flag with gameId, adId and userId joined in that order; with gameId
     * "g1", adId "a2" and userId "u3", the key is "g1a2u3". A blank key is treated as not
     * reported.
     */
    private boolean isRegisterReported(Context ctx) {
        String registerReportTemp3FlagOld = RegisterReportFlagUtil.getRegisterReportFlag3(ctx);
        String userId = PrefsStore.getUserId(ctx);
        String gameId = MetaDataUtil.getGameId(ctx);
        String adId = MetaDataUtil.getAdId(ctx);
        String temp3 = String.format("%s%s%s", gameId, adId, userId);
        if (temp3 != null && !"".equals(temp3.trim().toString())) {
            return temp3.equals(registerReportTemp3FlagOld);
        } else {
            return false;
        }

    }

    private void reportRegister(Activity activity) {
        // Prefers the process-wide GlobalState.appContext and falls back to this activity's
        // application context; with neither, nothing is reported.
        Context appContext = GlobalState.appContext;
        if (appContext == null) {
            if (activity == null) {
                return;
            }
            appContext = activity.getApplicationContext();
        }
        final Context ctx = appContext;

        Logger.logDebug("registerReport is called");
        Log.d("sdknet-test", "registerReport is called");

        // When the flag already matches, no request is sent. On success the request callback
        // stores the flag through RegisterReportFlagUtil. On failure this code writes no flag and
        // only logs, so a later new-account login sends the request again.
        if (isRegisterReported(ctx)) {
            Logger.logDebug("this account had registerReport");
            Log.d("sdknet-test", "this account had registerReport");
        } else {
            ApiClient.execute(new UserRegisterReportRequest(ctx),
                    new ResultCallback<String>() {

                        @Override
                        public void onPositive(String data) {
                            Logger.logDebug("registerReport successfully");
                            Log.d("sdknet-test", "registerReport successfully");
                            RegisterReportFlagUtil.saveRegisterReportFlag3(ctx);
                        }

                        @Override
                        public void onNegative(Bundle b) {
                            Logger.logDebug("registerReport failed:" + b.toString());
                            Log.d("sdknet-test", "registerReport failed:" + b.toString());
                        }
                    }, false);
        }
    }


    /**
     * Keeps a JSON array of accounts under "SW_saving_accounts". With no stored value, the list
     * becomes a single new entry. Otherwise every entry with a matching username gets autoLogin
     * "true", the new token and time, and the credential under phoneCode for loginType "2" or
     * under password otherwise; its loginType is left as stored. Every other entry gets autoLogin
     * "false". With no match, a new entry is appended. A stored value that fails to parse leaves
     * the preference unchanged.
     */
    private void saveLoginAccount(String userName, String token, String loginType, String password) {
        String value = PrefsStore.readString(SdkNetActivity.this, "SW_saving_accounts");
        if (TextUtils.isEmpty(value)) {
            try {
                value = new JSONArray().put(newAccountJson(userName, token, loginType, password)).toString();
                PrefsStore.writeString(SdkNetActivity.this, "SW_saving_accounts", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            JSONArray array = null;
            try {
                array = new JSONArray(value);
                JSONArray result = new JSONArray();
                boolean found = false;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    if (obj.optString("username").equals(userName)) {
                        found = true;
                        obj.put("autoLogin", "true");
                        obj.put("token", token);
                        obj.put("time", currentTimestamp());
                        if ("2".equals(loginType)) {
                            obj.put("phoneCode", password);
                        } else {
                            obj.put("password", password);
                        }
                    }else{
                        obj.put("autoLogin", "false");
                    }
                    result.put(obj);
                }
                if(!found) {
                    JSONObject obj = newAccountJson(userName, token, loginType, password);
                    result.put(obj);
                }
                PrefsStore.writeString(SdkNetActivity.this, "SW_saving_accounts", result.toString());
                Logger.logDebug("=================================================================");
                Logger.logDebug("saved accounts: " + result.length());
                Logger.logDebug("=================================================================");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an entry marked autoLogin "true" and stamped with the current time. The same
     * credential is written under both password and phoneCode, whatever the loginType.
     */
    private JSONObject newAccountJson(String userName, String token, String loginType, String password) throws JSONException {
        JSONObject account = new JSONObject();
        account.put("username", userName);
        account.put("token", token);
        account.put("autoLogin", "true");
        account.put("loginType", loginType);
        account.put("time", currentTimestamp());
        account.put("password", password);
        account.put("phoneCode", password);
        return account;
    }

    /**
     * Optional URL overrides, read by setupWebView and buildUserCenterUrl under the keys LoginUrl,
     * PayCenterUrl and UserCenterUrl. When the bundle is null, the built-in defaults are used.
     */
    public static Bundle launchExtras;

    /**
     * The activity finishes only when the 50 ms fade to transparent ends, so code after a call to
     * this method still runs with the activity alive.
     */
    private void fadeOutAndFinish() {
        ObjectAnimator out = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
        out.setDuration(50);
        out.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

        });
        out.start();
    }

    /**
     * An 800 ms fade from transparent to opaque, used for the pay center, whose container
     * setupWebView first sets to alpha 0.
     */
    private void fadeIn() {
        ObjectAnimator out = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        out.setDuration(800);
        out.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as Android requires for window
        // features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        container = new FixedSizeWebView(this);
        setContentView(container);

        // The WebView lives inside the FixedSizeWebView container. It must be assigned before
        // setupWebView, which configures it and loads the start page.
        webView = container.webView;
        setupWebView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history when it can. The back key is always consumed, so
        // it never closes the activity, and on the first page it does nothing; other keys go to
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // 返回前一个页面
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to PermissionUtil after the default handling.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
