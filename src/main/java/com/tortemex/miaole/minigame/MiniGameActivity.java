/*
 * Hosts an H5 mini game full screen in a WebView. start stores the role in a static field and
 * launches the activity. onCreate builds the FullScreenWebView and, when a role is present, calls
 * loadGameUrl, which configures the WebView, merges session user data and the role into a JSON
 * param and loads the game page. Links in the page go through webViewClient: jiuliclient links
 * from the loaded page reach handleJsCall, which can close the activity, and every other link is
 * reloaded in the same WebView.
 */
package com.tortemex.miaole.minigame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.web.FullScreenWebView;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameActivity extends Activity {

    /**
     * The inner WebView of gameWebView, taken in onCreate; every setting and load goes through
     * this reference.
     */
    private WebView webView;
    /**
     * The game page URI, set just before loading; shouldOverrideUrlLoading passes it to
     * PageOrigin.isFrom to decide whether a jiuliclient call is acted on.
     */
    private Uri pageUri;
    private FullScreenWebView gameWebView;
    /**
     * Static, so start can hand the role to the new instance; it stays set after the activity
     * closes, and onCreate closes at once while it is still null.
     */
    private static JiuLiRoleEntity currentRole;

    /**
     * Must run before the activity is created, since onCreate reads currentRole; the enter
     * animation is looked up by name through ResourceUtil.
     */
    public static void start(Activity activity, JiuLiRoleEntity roleEntity){
        currentRole = roleEntity;
        activity.startActivity(new Intent(activity,MiniGameActivity.class));
        activity.overridePendingTransition(ResourceUtil.getAnimatorId(activity,"jiuli_alpha_show_enter"), 0);
    }

    /**
     * Treats null, "" and the literal text "null" as empty, so a role field holding "null" is sent
     * as "" rather than as that word.
     */
    private boolean isEmptyValue(String value) {
        if (null == value) return true;
        if (TextUtils.isEmpty(value)) return true;
        if ("null".equals(value)) return true;
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadGameUrl() {
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("UTF-8");
        //允许javascript自动开启窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持javascript
        ws.setJavaScriptEnabled(true);
        // A fixed user agent replaces the WebView default, so the page sees only this string.
        ws.setUserAgentString("h5-jiuligame");
        //不支持缩放
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);

        // Lets game audio and video start without a tap.
        ws.setMediaPlaybackRequiresUserGesture(false);
        //大视图模式
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);

        ws.setDatabaseEnabled(true);
        ws.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setDomStorageEnabled(true);

        // Applies from API 21 up.
        if (Build.VERSION.SDK_INT >= 21) {
            // The version guard keeps this API 21 call off older devices; compatibility mode lets
            // the HTTPS page load some HTTP content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Installed before loadUrl, so link navigation on the first page already goes through
        // webViewClient.
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves alerts to the WebView's default handling.
                return false;
            }
        });

        // Starts from the session's parameter JSON; the block below adds time, signature, user and
        // role keys on top of it.
        String userParam = SessionManager.getInstance().buildParamsJson();

        try {
            JSONObject json = new JSONObject(userParam);

            JiuLiUser userInfo = SessionManager.getInstance().getUser();
            String time = userInfo.getTime();
            String vsign = userInfo.getSign();
            AppLogger.logDebug("研发传的角色信息 = \n"+currentRole.toString());
            Log.d("jiuli-test", "研发传的角色信息 = \n"+currentRole.toString() );
            json.put("time", time);
            json.put("vsign", vsign);
            json.put("userid", userInfo.getUserId());
            // Each role value passes through isEmptyValue, so missing fields still appear as keys;
            // for example, a server id of "null" becomes "serverid":"".
            json.put("serverid", isEmptyValue(currentRole.getServerId())?"":currentRole.getServerId());
            json.put("servername", isEmptyValue(currentRole.getServerName())?"":currentRole.getServerName());
            json.put("roleid", isEmptyValue(currentRole.getRoleId())?"":currentRole.getRoleId());
            json.put("rolename", isEmptyValue(currentRole.getRoleName())?"":currentRole.getRoleName());
            json.put("rolelevel", isEmptyValue(currentRole.getRoleLevel())?"":currentRole.getRoleLevel());
            userParam = json.toString();
            Log.i("jiuli-test", "jsonResult: " + json);
        } catch (JSONException e) {
            // On a JSONException, userParam keeps the unmodified session string, so the page loads
            // without the added keys.
            e.printStackTrace();
        }

        // The JSON text is placed directly as the param query value, with no encoding step in this
        // method.
        String url = String.format("https://sdk-h5.gamesdk.example/h5game/index.html?type=opengame&param=%s", userParam);
        if (AppMetaData.isDebug(this)) {
            // When AppMetaData.isDebug reports true, the path switches to the /h5game/test/ page.
            url = url.replace("/h5game/", "/h5game/test/");
        }
        // Stored before loadUrl, so the origin check in webViewClient already has the URI when the
        // page starts navigating.
        pageUri = Uri.parse(url);
        webView.loadUrl(url);
        AppLogger.logDebug("open url -> " + url);
    }


    /**
     * Created as a field initializer, so it exists before onCreate runs loadGameUrl; the error
     * callbacks only log, and the other overrides defer to WebViewClient.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("jiuli-test", "onReceivedError: ");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("jiuli-test", "onReceivedHttpError: ");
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
            // Both branches leave the request to the WebView: below API 21 the base method's
            // result is used, and from 21 up null means no replacement response.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }

        // Used on API 21+. URLs containing "jiuliclient" go to handleJsCall and are not loaded
        // (true). Any other URL is reloaded in the same WebView and the original navigation is
        // cancelled (true).
        @Override
        @TargetApi(21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("jiuliclient")) {
                // A jiuliclient URL is acted on only when PageOrigin.isFrom accepts the view
                // against pageUri; otherwise it is still consumed and dropped.
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleJsCall(url);
                }
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        // Older-API overload with the same rules as the WebResourceRequest one: jiuliclient URLs
        // are consumed and handled only from the game page, and every other URL is reloaded here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("jiuliclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleJsCall(url);
                }
                return true;
            }
            webView.loadUrl(url);
            return true;
        }
    };

    /**
     * Takes the action name between the first ':' and the first '?'; for example,
     * "jiuliclient:close?x=1" gives "close". URLs lacking either character are ignored, and any
     * name other than "close" is only logged.
     */
    private void handleJsCall(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (url.contains(":") && url.contains("?")) {
            String callbackName = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
            switch (callbackName) {
                case "close":
                    close();
                    break;
                default:
                    Log.e("调用无效的方法名=", callbackName);
                    break;
            }

        }

    }

    private void close() {
        // Also runs from onCreate when no role was given, before any page loads; openStatus is
        // saved as false on every call.
        finish();
        PreferenceStore.saveBoolean(MiniGameActivity.this,"openStatus",false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        // Removing the title has to happen before setContentView, since Android requires
        // requestWindowFeature to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gameWebView = new FullScreenWebView(this);
        setContentView(gameWebView);

        // loadGameUrl and the back key both use this view, so it is read before the role check.
        webView = gameWebView.webView;

        // Without a role from start, loadGameUrl could not read role fields, so the activity
        // closes without loading.
        if (currentRole == null) {
            close();
            return;
        }
        loadGameUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            // Back is consumed. It only steps through page history, and does nothing when
            // there is none.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
