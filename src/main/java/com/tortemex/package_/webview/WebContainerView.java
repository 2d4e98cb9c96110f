/*
 * Fills the screen with one transparent WebView that has no scrollbars and no overscroll effect.
 * The constructor reads the display size once, measurement fixes both the WebView and this
 * container to it, and layout places the WebView at the top, centred horizontally.
 */
package com.tortemex.package_.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tortemex.package_.exit.SdkViewGroup;
import com.tortemex.miaole.view.SizeLayoutParams;

public class WebContainerView extends SdkViewGroup {

    /**
     * Read once in the constructor from display metrics; because they are final, a later rotation
     * does not change them.
     */
    public final int screenWidth4;
    public final int screenHeight4;

    public final WebView webView;

    public WebContainerView(Context context) {
        this(context, null);
    }

    public final void setupWebView() {
        webView.setLayoutParams(new SizeLayoutParams(screenWidth4, screenHeight4));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both widths equal the captured screen width, so the horizontal offset works out to 0.
        layoutChild(webView, (getMeasuredWidth() - webView.getMeasuredWidth()) / 2, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(webView);
        // The measure specs are ignored, so the container always reports the size captured at
        // construction.
        setMeasuredDimension(screenWidth4, screenHeight4);
    }

    public WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth4 = getResources().getDisplayMetrics().widthPixels;
        screenHeight4 = getResources().getDisplayMetrics().heightPixels;
        webView = new WebView(getContext());
        setupWebView();
    }
}
