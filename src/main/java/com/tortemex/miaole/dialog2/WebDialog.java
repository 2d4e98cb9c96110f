/*
 * Shows a web page in a non-cancelable dialog with a title bar and a back arrow that dismisses it.
 * onCreate builds a WebContentView, sets the title, configures the WebView and only then loads the
 * URL.
 */
package com.tortemex.miaole.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web视图对话框
 */
public class WebDialog extends Dialog {
    private final Context context;
    private final String title;
    private final String url;

    public WebDialog(Context context, String title, String url) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.url = url;

        // A back press does not close it; the back arrow's dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on, the cache is bypassed so each load fetches fresh, and
        // text zoom 50 renders text at half size.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        settings.setTextZoom(50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared so the panel's 20 px rounded corners show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        WebContentView contentView = new WebContentView(context);
        setContentView(contentView);

        contentView.titleView.setText(title);
        contentView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Settings are applied before loadUrl so they hold for the first page load.
        configureWebView(contentView.webView);
        contentView.webView.loadUrl(url);

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }
}
