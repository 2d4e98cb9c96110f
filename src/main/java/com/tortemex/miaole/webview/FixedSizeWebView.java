/*
 * Wraps a transparent WebView, with no scrollbars or overscroll, in a layout sized to the full
 * screen. The constructor adds the WebView with layout params of screen width and height.
 * onMeasure measures it and reports the screen size, and onLayout places it centred horizontally
 * at the top.
 */
package com.tortemex.miaole.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tortemex.miaole.base2.BaseMeasureLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

public class FixedSizeWebView extends BaseMeasureLayout {
    /**
     * Field initializers run after the superclass constructor but before initWebView, so the
     * screen size and the WebView already exist when it uses them.
     */
    public final int screenWidth3 = getResources().getDisplayMetrics().widthPixels;
    public final int screenHeight3 = getResources().getDisplayMetrics().heightPixels;

    public final WebView webView = new WebView(getContext());

    public FixedSizeWebView(Context context) {
        this(context, null);
    }

    public FixedSizeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {
        webView.setLayoutParams(new SizeLayoutParams(screenWidth3, screenHeight3));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView);
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // In a 1080-wide layout holding a 1000-wide WebView, left is (1080 - 1000) / 2 = 40.
        int left = (getMeasuredWidth() - webView.getMeasuredWidth()) / 2;
        int top = 0;
        layoutAt(webView, left, top);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(webView);
        // The screen size is reported regardless of the specs the parent passes in.
        setMeasuredDimension(screenWidth3, screenHeight3);
    }
}
