/*
 * Shows an H5 game page in a full-screen WebView for one game role. startActivity puts the role in
 * a static field before launching, and onCreate finishes at once if that field is null; otherwise
 * it builds the WebView and calls initWebView. initWebView merges the SDK parameters with the
 * current user's time, sign and user id and the role fields into one JSON string, puts it in the
 * page URL, stores that URI in pageUri and loads it. URLs containing "jiuliclient" are handled as
 * commands only when PageOrigin.isFrom(view, pageUri) holds; "close" finishes the activity and
 * stores false under openStatus. Other URLs load in the same WebView, and the back key only steps
 * back through WebView history.
 */
package com.tortemex.clogic.in.sdknet.opengame;

import android.annotation.SuppressLint;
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

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.ResourceUtils;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.webview.WebContainerView;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuLiGameActivity extends Activity{

    /**
     * Passes the role from startActivity to onCreate; it must be set before the activity is
     * created and is not cleared when the activity finishes.
     */
    public static JiuLiRoleEntity swRoleEntity;
    /**
     * Preference key that the "close" command sets to false.
     */
    public static final String OPEN_STATUS = "openStatus";
    public static String rid;
    public WebContainerView h5WebView;
    public WebView webView;
    /**
     * URI of the loaded game page, used as the expected origin for "jiuliclient" commands.
     */
    private Uri pageUri;

    public static void startActivity(Activity activity, JiuLiRoleEntity roleEntity) {
        JiuLiGameActivity.swRoleEntity = roleEntity;
        Intent intent = new Intent(activity, JiuLiGameActivity.class);
        activity.startActivity(intent);
        // Called right after startActivity so the named enter animation applies; 0 means no exit
        // animation for the caller.
        activity.overridePendingTransition(ResourceUtils.getAnimatorId(activity,"jiuli_alpha_show_enter"), 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // Without a role, initWebView could not read the server and role fields, so the activity
        // closes before any view is set up.
        if (swRoleEntity == null) {
            finish();
            return;
        }
        // requestWindowFeature must run before setContentView, which is why the title and
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        h5WebView = new WebContainerView(this);
        setContentView(h5WebView);
        // initWebView configures this inner WebView, so it must be taken from the container before
        // that call.
        webView = h5WebView.webView;
        initWebView();
    }

    /**
     * Returns true for null, for "" and for the literal text "null"; for example
     * checkEmpty("null") is true, but checkEmpty(" ") is false because TextUtils.isEmpty only
     * checks length.
     */
    private boolean checkEmpty(String key){
        if (key == null) {
            return true;
        } else {
            if (TextUtils.isEmpty(key)) {
                return true;
            }
            if ("null".equals(key)) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Replaces the whole user agent string instead of adding to it, so the page sees only this
        // fixed value.
        settings.setUserAgentString("h5-jiuligame");
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, lets the page load HTTP sub-resources while the page itself is
            // HTTPS.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 让webview显示正常的页面
        // Every load goes to the network and skips the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webClient);
        // Returning false from onJsAlert leaves alert() to the WebView's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //处理js中的alert()
                return false;
            }
        });
        // buildParams must return JSON object text; if parsing or any put throws JSONException,
        // params keeps this original string and the user and role fields are not added.
        String params = SdkManager.getInstance().buildParams();
        try {
            JSONObject jsonObject = new JSONObject(params);
            JiuLiUser jiuLiUser = SdkManager.getInstance().getUser();
            LogUtil.logDebug("loginSwUser == " + jiuLiUser.toString());
            String time = jiuLiUser.getTime();
            String vsign = jiuLiUser.getSign();
            jsonObject.put("time",time);
            jsonObject.put("vsign",vsign);
            jsonObject.put("userid",jiuLiUser.getUserId());

            // Each role field is sent as "" when empty; for example a server id of "null" becomes
            // "".
            jsonObject.put("serverid",checkEmpty(swRoleEntity.getServerId())?"":swRoleEntity.getServerId());
            jsonObject.put("servername",checkEmpty(swRoleEntity.getServerName())?"":swRoleEntity.getServerName());
            jsonObject.put("roleid",checkEmpty(swRoleEntity.getRoleId())?"":swRoleEntity.getRoleId());
            jsonObject.put("rolename",checkEmpty(swRoleEntity.getRoleName())?"":swRoleEntity.getRoleName());
            jsonObject.put("rolelevel",checkEmpty(swRoleEntity.getRoleLevel())?"":swRoleEntity.getRoleLevel());
            // params is replaced only when every put succeeds.
            params = jsonObject.toString();

            Log.i("jiuli-test","jsonResult: " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text becomes the value of the param query parameter.
        String url = String.format("https://sdk-h5.example/h5/index.html?type=opengame&param=%s",params);

        // debug channel loads the test page
        if (ChannelUtils.isDebug(this)) {
            // replace changes every "/h5/" in the URL, so ".../h5/index.html" becomes
            // ".../h5/test/index.html".
            url = url.replace("/h5/", "/h5/test/");
        }

        // Stored before loading so that later command URLs can be checked against this origin.
        pageUri = Uri.parse(url);
        webView.loadUrl(url);
        LogUtil.logDebug("open url -> "+url);
    }

    /**
     * Built when the activity object is constructed, so it already exists when initWebView
     * attaches it.
     */
    public WebViewClient webClient = new WebViewClient() {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Both branches let the WebView fetch the resource itself, because the default
            // implementation also returns null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(webView, url);
            }
            return null;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            // HTTP and load errors are only logged; the page stays as it is.
            Log.i("jiuli-test","onReceivedHttpError: ");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("jiuli-test","onReceivedError: ");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Keeps the default behaviour, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        // Used on API 24 and later; the String overload below applies the same routing on older
        // versions.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            // Matches "jiuliclient" anywhere in the URL. Returning true keeps the WebView from
            // navigating, so a command URL from another origin is dropped without effect.
            if(url.contains("jiuliclient")){
                if (PageOrigin.isFrom(view, pageUri)) {
                    parseMethodForUrl(url);
                }
                return true;
            }
            // Every other URL is loaded again through the activity's webView field, and true is
            // returned so the WebView does not load it a second time.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            if(url.contains("jiuliclient")){
                if (PageOrigin.isFrom(view, pageUri)) {
                    parseMethodForUrl(url);
                }
                return true;
            }
            webView.loadUrl(url);
            return true;
        }
    };

    /**
     * The method name is the text between the first ':' and the first '?'; for example
     * "jiuliclient:close?x=1" gives "close". A URL without both characters is ignored, and if the
     * first '?' came before the first ':', substring would throw.
     */
    private void parseMethodForUrl(final String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(url.contains(":") && url.contains("?")){
            String methodName =  url.substring(url.indexOf(":") + 1,url.indexOf("?"));

            switch (methodName){
                case "close":
                    // finish() does not end this method, so the preference write after it still
                    // runs.
                    finish();
                    SharedPreferenceHelper.putBooleanValue(this, OPEN_STATUS,false);
                    break;
                default:
                    // Unknown method names are only logged.
                    Log.e("调用无效的方法名=",methodName);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it goes back in page history when possible and otherwise does
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ( webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
