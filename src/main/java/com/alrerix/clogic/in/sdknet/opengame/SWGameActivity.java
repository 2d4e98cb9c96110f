/*
 * Hosts a full-screen WebView that opens the SDK's H5 game page and turns specially marked
 * navigations back into native commands. onCreate builds the layout, takes its WebView and calls
 * loadGameUrl. loadGameUrl configures the settings, installs the client, builds a JSON parameter
 * string from SdkConfig and the static gameRole, and records the opened URI in pageUri. The
 * WebViewClient then routes navigations. URLs containing "suwanclient" or "okgameclient" reach
 * handleJsCommand only when PageOrigin.isFrom accepts the view against pageUri, and other URLs are
 * loaded into the same WebView. gameRole must be assigned before the activity is created, because
 * loadGameUrl dereferences it directly.
 */
package com.alrerix.clogic.in.sdknet.opengame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

import com.tortemex.miaole.entity.RoleData;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util2.MetaDataUtil;
import com.tortemex.miaole.util2.SdkConfig;
import com.tortemex.miaole.util2.Logger;
import com.tortemex.miaole.util2.PrefsStore;
import com.tortemex.miaole.webview.FixedSizeWebView;
import com.tortemex.miaole.model3.SwUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SWGameActivity extends Activity {

    /**
     * Static, so it is shared by every instance; its server and role fields are copied into the
     * page parameters in loadGameUrl.
     */
    public static RoleData gameRole;
    public FixedSizeWebView webLayout;
    public WebView webView;
    /**
     * URI of the page opened by loadGameUrl, used as the reference for the origin check before any
     * command URL is acted on; it stays null until loadGameUrl runs.
     */
    private Uri pageUri;

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("sdk-test", "onReceivedError: ");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("sdk-test", "onReceivedHttpError: ");
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Below API 21 this defers to the default; from 21 on it returns null directly, which
            // also lets the WebView fetch the resource itself.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }

        // API 21+ variant. The marker may appear anywhere in the URL, so "suwanclient:close?a=1"
        // counts as a command. Every branch returns true, so the WebView never navigates on its
        // own: other URLs are reloaded into this same view, and commands failing the origin check
        // are dropped without any log.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            Log.i("sdk-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    SWGameActivity.dispatchUrl(SWGameActivity.this, url);
                }
                return true;
            } else {
                //不包含 允许打开网页
                SWGameActivity.getWebView(SWGameActivity.this).loadUrl(url);
            }
            return true;
        }

        // String-based variant for older WebViews, with the same routing as the request-based one
        // so both API levels behave alike.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("sdk-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("suwanclient") || url.contains("okgameclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    SWGameActivity.dispatchUrl(SWGameActivity.this, url);
                }
                return true;
            } else {
                //不包含 允许打开网页
                SWGameActivity.getWebView(SWGameActivity.this).loadUrl(url);
            }
            return true;
        }
    };

    /**
     * Static bridge that lets the anonymous client reach the private handleJsCommand.
     */
    public static void dispatchUrl(SWGameActivity gameActivity, String url) {
        gameActivity.handleJsCommand(url);
    }

    /**
     * Treats null, "" and the literal text "null" as empty, so a role field holding "null" is sent
     * to the page as "".
     */
    private boolean isEmptyString(String text) {
        if (text == null) {
            return true;
        }

        if (TextUtils.isEmpty(text)) {
            return true;
        }

        if ("null".equals(text)) {
            return true;
        }

        return false;
    }

    public static WebView getWebView(SWGameActivity gameActivity) {
        return gameActivity.webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadGameUrl() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("h5-swgame");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Lets the page start audio or video without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting exists only from API 21, hence the version guard.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Ignores the cache, so each open fetches the page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置缓存

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false hands alerts to the WebView's default handling.
                return false;
            }
        });

        // buildParams yields a JSON string that is parsed and extended with login and role fields.
        // If a JSONException occurs before the reassignment below, params stays the raw
        // buildParams string. If it occurs only while building the log copy, the extended string
        // is kept.
        String params = SdkConfig.getInstance().buildParams();
        try {
            JSONObject jsonResult = new JSONObject(params);
            SwUser paramsCodec = SdkConfig.getInstance().getParamCodec();
            Logger.logDebug("loginSwUser == " + paramsCodec.toString());
            String time = paramsCodec.getTime();
            String vsign = paramsCodec.getSign();
            jsonResult.put("time", time);
            jsonResult.put("vsign", vsign);
            jsonResult.put("userid", paramsCodec.getUserId());

            // Each role field falls back to "" through isEmptyString, for example a null server id
            // becomes "serverid":"".
            jsonResult.put("serverid", isEmptyString(gameRole.getServerId()) ? "" : gameRole.getServerId());
            jsonResult.put("servername", isEmptyString(gameRole.getServerName()) ? "" : gameRole.getServerName());
            jsonResult.put("roleid", isEmptyString(gameRole.getRoleId()) ? "" : gameRole.getRoleId());
            jsonResult.put("rolename", isEmptyString(gameRole.getRoleName()) ? "" : gameRole.getRoleName());
            jsonResult.put("rolelevel", isEmptyString(gameRole.getRoleLevel()) ? "" : gameRole.getRoleLevel());

            params = jsonResult.toString();
            // the signature is left out of the log
            JSONObject loggedResult = new JSONObject(params);
            loggedResult.remove("vsign");
            Log.i("sdk-test", "jsonResult: " + loggedResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is substituted into the param query value through String.format.
        String openUrl = String.format("https://sdk-h5.example/suwan/index.html?type=opengame&param=%s", params);
        // Debug builds, as reported by MetaDataUtil, load the same page from the /suwan/test/ path
        // instead.
        if (MetaDataUtil.isDebug(this)) {
            openUrl = openUrl.replace("/suwan/", "/suwan/test/");
        }
        // Set before loadUrl so the origin check has a reference as soon as the first navigation
        // arrives.
        pageUri = Uri.parse(openUrl);
        webView.loadUrl(openUrl);
        Logger.logDebug("open url -> " + openUrl);
    }

    /**
     * The command is the text between the first ':' and the first '?'. For example,
     * "suwanclient:close?x=1" yields "close". URLs lacking either character are ignored.
     */
    private void handleJsCommand(String jsCommandUrl) {
        if (TextUtils.isEmpty(jsCommandUrl)) {
            return;
        }
        if (jsCommandUrl.contains(":") && jsCommandUrl.contains("?")) {
            String start = ":";
            String end = "?";
            String command = jsCommandUrl.substring(jsCommandUrl.indexOf(start) + 1, jsCommandUrl.indexOf(end));
            switch (command) {
                case "close":
                    this.finish();
                    // Clears the stored openStatus flag when the page asks to close.
                    PrefsStore.writeBoolean(SWGameActivity.this, "openStatus", false);
                    break;
                default:
                    Log.e("调用无效的方法名=", command);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives the window a transparent background before the content is set.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webLayout = new FixedSizeWebView(this);//创建内容布局
        setContentView(webLayout);
        // webView must be taken from the layout before loadGameUrl, which configures and loads it.
        webView = webLayout.webView;
        loadGameUrl();
    }

    /**
     * Back walks the page history when possible. The back key is always consumed, so it never
     * closes the activity; in this class only the page's close command calls finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
