/*
 * Shows an exit prompt as a dialog whose content is first a WebView that loads a remote exit page.
 * If that page fails for the main frame, or asks for a certificate, HTTP auth, login or hits an
 * SSL error, the dialog swaps to a native layout with confirm and cancel buttons. Both paths
 * report to the same ExitListener. From the web page, marker URLs such as "...:exit?..." or
 * "...:cancel?..." are parsed by handleCallUrl. On screen, the buttons go through onClick.
 * onCreate must run before any WebView callback, since it builds the container, configures the
 * WebView and starts the load.
 */
package com.tortemex.package_.exit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.ResourceUtils;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.webview.WebContainerView;

public class ExitDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from the constructor because the layout and resource lookups below resolve names
     * against it.
     */
    public final Context context;
    /**
     * May be null; every callback site checks before calling it.
     */
    public final ExitListener listener;
    public WebView webView;
    /**
     * Set in setupWebView just before loading; navigations are only acted on when the WebView's
     * current page matches it.
     */
    private Uri pageUri;

    /**
     * On API 21+ the Material no-action-bar dialog theme is used, otherwise the old dialog theme.
     */
    public ExitDialog(Context context, ExitListener listener) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.listener = listener;
    }


    /**
     * Null until showDialogView inflates the native layout; only that layout registers this class
     * as click listener.
     */
    public TextView ensureButton;

    @Override
    public void onClick(View view) {
        // Confirm does not dismiss the dialog; closing on confirm is left to the listener.
        if (view == ensureButton) {
            if (listener != null) {
                listener.onConfirm(view);
            }
        } else {
            // Any other clicked view is the cancel button, so the dialog is dismissed before the
            // listener hears about it.
            dismiss();
            if (listener != null) listener.onCancel(view);
        }
    }

    /**
     * Only onConfirm must be implemented; onCancel defaults to doing nothing.
     */
    public abstract static class ExitListener {
        public abstract void onConfirm(View v);

        public void onCancel(View v) {

        }
    }

    public WebContainerView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window background is cleared so only the web page or custom layout paints the dialog
        // area.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        contentView = new WebContainerView(context);
        setContentView(contentView);
        // The WebView belongs to the container; it is cached here so the client and the loaders
        // can reach it.
        webView = contentView.webView;
        // Loads the page, so this must follow setContentView, which makes the container part of
        // the window.
        setupWebView();
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }


    /**
     * Any failure that would leave the web exit page unusable falls back to showDialogView. Errors
     * on subresources such as images are logged and otherwise ignored.
     */
    public WebViewClient webViewClient = new WebViewClient() {


        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            showDialogView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("jiuli-test", "onReceivedError: ");
            // Only main-frame failures switch views; a broken subresource still leaves a usable
            // page.
            if (request.isForMainFrame()) {
                showDialogView();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            showDialogView();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("jiuli-test", "onReceivedHttpError: ");
            if (request.isForMainFrame()) {
                showDialogView();
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            showDialogView();
        }

        // The base implementation cancels the load, so the page never shows and the native prompt
        // replaces it.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            showDialogView();
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both branches let the WebView fetch the resource itself; nothing is served from the
            // app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String result = request.getUrl().toString();
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + result);
            // The match is a substring test, so the marker can appear anywhere in the URL.
            // The action runs only from the page this dialog opened. Returning true stops the
            // WebView from loading the same URL either way.
            if (result.contains("jiuliclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleCallUrl(result);
                }
                return true;
            }
            // Ordinary links are loaded into this same WebView rather than handed to another app.
            webView.loadUrl(result);
            return true;
        }


        // String-based variant used on older platform levels; same rules as the request-based one
        // above.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String result) {
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + result);
            if (result.contains("jiuliclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleCallUrl(result);
                }
                return true;
            }
            webView.loadUrl(result);
            return true;
        }
    };
    /**
     * Guards against repeated swaps, since one failed page can raise several error callbacks.
     */
    public boolean dialogShown = false;

    public final void showDialogView() {
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        // The layout and view ids are found by name at run time, so the resources must exist under
        // exactly these names.
        setContentView(ResourceUtils.getLayoutId(context, "jiuli_dialog_custom"));
        ensureButton = findViewById(ResourceUtils.getIdByName(context, "jl_id_dialog_custom_ensure"));
        ensureButton.setText("确 定");
        TextView content = findViewById(ResourceUtils.getIdByName(context, "jl_id_dialog_custom_content"));
        content.setText("是否退出游戏？");
        ensureButton.setOnClickListener(this);
        TextView cancelButton = findViewById(ResourceUtils.getIdByName(context, "jl_id_dialog_custom_cancel"));
        cancelButton.setText("取 消");
        cancelButton.setOnClickListener(this);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * Must run after webView is assigned in onCreate. Cache is disabled so the exit page is
     * fetched fresh each time.
     */
    public final void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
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
            // 设置为可以混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        // Returning false from onJsAlert leaves alert handling to the WebView's default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });

        String params = SdkManager.getInstance().buildParams();
        String url = String.format("https://sdk-h5.sdk-host.example/portal/index.html?type=swExit&rebateOpen=false&param=%s", params);
        // The rebate flag in the URL is false unless the manifest meta-data value is exactly the
        // string "true".
        if ("true".equals(ChannelUtils.readMetaObject(context, "JL_Rebate_Open"))) {
            url = String.format("https://sdk-h5.sdk-host.example/portal/index.html?type=swExit&rebateOpen=true&param=%s", params);
        }
        // In debug builds the path moves under /portal/test/. For example, with the rebate flag
        // on, the page is /portal/test/index.html?type=swExit&rebateOpen=true&param=....
        if (ChannelUtils.isDebug(context)) {
            url = url.replace("/portal/", "/portal/test/");
        }

        // Recorded before loadUrl so the origin check in shouldOverrideUrlLoading compares against
        // this page.
        pageUri = Uri.parse(url);
        webView.loadUrl(url);
        LogUtil.logDebug("open url -> " + url);
    }

    public final void handleCallUrl(String result) {
        if (TextUtils.isEmpty(result)) return;
        // Both separators are needed or substring would fail; URLs without them are ignored.
        if ((!result.contains(":")) || !result.contains("?")) return;
        // The action is the text between the first ":" and the first "?". For "x:exit?a=1",
        // indexOf(":") is 1 and indexOf("?") is 6, giving "exit".
        String actionName = result.substring(result.indexOf(":") + 1, result.indexOf("?"));
        switch (actionName) {
            case "exit":
                if (this.listener != null)
                    this.listener.onConfirm(webView);
                break;
            // Cancel mirrors the native cancel button: dismiss first, then notify with the WebView
            // as source.
            case "cancel":
                dismiss();
                if (this.listener != null)
                    this.listener.onCancel(webView);
                break;
            default:
                Log.e("调用无效的方法名=", actionName);
                break;
        }
    }
}
