/*
 * Shows a web page in a dialog that cannot be cancelled. The constructor stores the title and
 * address. onCreate builds a ServiceAgreementView, puts the title in its header, makes the back
 * image dismiss the dialog, applies the WebView settings and then loads the address. Back-key and
 * outside-touch cancelling are off, so the back image is the way to close it.
 */
package com.tortemex.package_.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgreementDialog extends Dialog {

    public final Context context;
    public final String title;
    public final String url;


    public AgreementDialog(Context context, String title, String url) {
        // Uses the Material no-action-bar dialog theme from API 21 on, and the older plain dialog
        // theme below that.
        super(context, Build.VERSION.SDK_INT >= 21
                ? android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.url = url;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // 配置WebView设置
    public final void configureWebView(WebView webView) {
        // Called from onCreate before loadUrl so these settings already hold for the first page
        // load; text is drawn at half size and the cache is bypassed, so each opening fetches the
        // page again.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        settings.setTextZoom(50);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A transparent window background means only the content view's own background is seen
        // behind the panel.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        ServiceAgreementView webPageView = new ServiceAgreementView(context);
        setContentView(webPageView);
        webPageView.titleView.setText(title);

        webPageView.backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        configureWebView(webPageView.webView);
        webPageView.webView.loadUrl(url);

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }
}
