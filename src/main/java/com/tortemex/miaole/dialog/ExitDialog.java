/*
 * Shows an exit confirmation whose body is a web page, and falls back to a native confirm/cancel
 * layout when that page fails. onCreate fills the dialog with a FullScreenWebView, and
 * loadExitPage configures it and loads a URL built from session parameters and manifest meta-data,
 * keeping that URL in pageUri. The webViewClient watches the load: main-frame errors and SSL, HTTP
 * auth, client-certificate or login requests switch to the native layout, and command URLs from
 * the page go to handleCommandUrl. Both the web and native paths end in the same ExitCallback,
 * either onConfirm or onCancel, and cancel also dismisses the dialog.
 */
package com.tortemex.miaole.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;

import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.web.FullScreenWebView;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private TextView confirmButton;
    private final Context context;
    private final ExitCallback callback;

    public ExitDialog(Context context, ExitCallback callback) {
        // The theme depends on the API level: the Material no-action-bar dialog theme on 21 and
        // above, and the legacy Theme_Dialog below that.
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.callback = callback;
    }
    private FullScreenWebView webContainer;

    /**
     * This initializer runs before the constructor body, so webView and pageUri are still null
     * here; the callbacks only read them after loadExitPage has set both and started a load.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            // After the default handling, the web content is replaced by the native prompt, so the
            // user can still leave without the page.
            showExitPrompt();
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("jiuli-test","onReceivedError: ");
            // Only a failure of the top-level document switches to the native prompt; failed
            // images, scripts or frames leave the page in place.
            if (request.isForMainFrame()) {
                showExitPrompt();
            }
        }
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            showExitPrompt();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("jiuli-test","onReceivedHttpError: ");
            if (request.isForMainFrame()) {
                showExitPrompt();
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            showExitPrompt();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            showExitPrompt();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both branches leave loading to the WebView. Below 21 the base class decides; on 21
            // and above, null means no replacement response.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                return super.shouldInterceptRequest(view, url);
            } else { // for android 5.0+
                return null;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("jiuli-test","shouldOverrideUrlLoading: "+url);
            // Command URLs are handled here, only from the page this dialog opened, and return
            // true, so the WebView does not try to load them. Any other URL is loaded into webView, and true marks the navigation as
            // handled.
            if (url.contains("jiuliclient")){
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleCommandUrl(url);
                }
                // True is returned even when the origin check fails, so a command URL is never
                // executed from a foreign page and never loaded as a page.
                return true;
            }
            // Other links are loaded in this dialog's own WebView, which keeps navigation inside
            // the dialog.
            webView.loadUrl(url);
            return true;
        }
        // Older-signature overload for WebView versions that don't call the request-based one; the
        // logic is the same.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("jiuli-test","shouldOverrideUrlLoading: "+url);
            if (url.contains("jiuliclient")){
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleCommandUrl(url);
                }
                return true;
            }
            webView.loadUrl(url);
            return true;
        }
    };

    /**
     * Several error callbacks can fire for one failed load, and the initialized flag makes only
     * the first one build the prompt. setContentView replaces the WebView container with the
     * native layout, and the labels set here override any text in that layout. Both buttons share
     * onClick, which tells them apart by comparing against confirmButton.
     */
    private void showExitPrompt() {
        if (this.initialized) {
            return;
        }

        this.initialized = true;
        setContentView(ResourceUtil.getLayoutId(this.context, "jiuli_dialog_custom"));

        this.confirmButton = findViewById(ResourceUtil.getIdId(this.context, "jl_id_dialog_custom_ensure"));
        this.confirmButton.setText("确 定");

        TextView contentView = findViewById(ResourceUtil.getIdId(this.context, "jl_id_dialog_custom_content"));
        contentView.setText("是否退出游戏？");

        this.confirmButton.setOnClickListener(this);
        TextView cancelButton = findViewById(ResourceUtil.getIdId(this.context, "jl_id_dialog_custom_cancel"));
        cancelButton.setText("取 消");
        cancelButton.setOnClickListener(this);
        // The window type is set again after the content swap, just as onCreate does after its own
        // setContentView.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }
    private WebView webView;
    private Uri pageUri;
    /**
     * Becomes true once the native prompt has replaced the web page, and it is never reset.
     */
    private boolean initialized = false;
    @SuppressLint("SetJavaScriptEnabled")
    private void loadExitPage() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUserAgentString("h5-jiuligame");
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.setWebViewClient(webViewClient);
        // Returning false leaves JavaScript alerts to the WebView's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return false;
            }
        });
        // The session JSON is inserted as is into the param query value.
        String userSession = SessionManager.getInstance().buildParamsJson();
        String url = String.format("https://sdk-h5.example/suwan/index.html?type=swExit&rebateOpen=false&param=%s", userSession);
        // The rebate variant is used only when the meta-data value is exactly the string "true"; a
        // missing value gives false, because "true".equals(null) is false.
        boolean rebateOpen = "true".equals(AppMetaData.getMetaValue(this.context, "JL_Rebate_Open"));
        if (rebateOpen) {
            url = String.format("https://sdk-h5.example/suwan/index.html?type=swExit&rebateOpen=true&param=%s", userSession);
        }

        // In debug builds the path gets a test segment, for example ".../suwan/index.html" becomes
        // ".../suwan/test/index.html".
        if(AppMetaData.isDebug(this.context)){
            url = url.replace("/suwan/","/suwan/test/");
        }
        // pageUri is stored before loading, so later origin checks compare against the final URL,
        // including any debug path.
        pageUri = Uri.parse(url);
        webView.loadUrl(url);
        AppLogger.logDebug("open url -> " + url);

    }
    /**
     * The action name is the text between the first ':' and the first '?'. For example,
     * "scheme:exit?a=1" gives "exit". An empty URL, or one missing either character, is ignored.
     */
    private void handleCommandUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains(":") || !url.contains("?")) {
            return;
        }

        String actionName = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
        switch (actionName) {
            // Exit only notifies the callback, with the WebView as the view, and does not dismiss;
            // closing is left to the caller. Cancel dismisses first, then notifies.
            case "exit":
                if (callback != null) {
                    callback.onConfirm(webView);
                }
                break;
            case "cancel":
                dismiss();
                if (callback != null) {
                    callback.onCancel(webView);
                }
                break;
            default:
                // Unknown action names are only logged.
                Log.e("调用无效的方法名=", actionName);
        }
    }
    @Override
    public void onClick(View v) {
        // onClick is registered only on the confirm and cancel buttons, so any view other than
        // confirmButton is the cancel button. Confirm does not dismiss the dialog.
        if (v ==  confirmButton) {
            if (callback != null) {
                callback.onConfirm(v);
            }
        } else {
            dismiss();
            if (callback != null) {
                callback.onCancel(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background is set before super.onCreate. The content is then the
        // web container, and webView must be taken from it before loadExitPage runs, because that
        // method uses it right away.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        this.webContainer = new FullScreenWebView(this.context);
        this.setContentView(this.webContainer);
        this.webView = this.webContainer.webView;
        this.loadExitPage();
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * onConfirm must be implemented and onCancel defaults to doing nothing. The View argument is
     * the clicked native button or, for web commands, the WebView.
     */
    public abstract static class ExitCallback {
        public abstract void onConfirm(View v);
        public void onCancel(View v) {
        }
    }

}
