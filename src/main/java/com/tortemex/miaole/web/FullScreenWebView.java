/*
 * Container for one WebView sized to the display metrics read at construction, with scrollbars,
 * overscroll effects and the WebView background turned off. Both the layout params and onMeasure
 * use those stored sizes. onLayout pins the WebView to the top, centered horizontally.
 */
package com.tortemex.miaole.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.tortemex.miaole.dialog.BaseView;
import com.tortemex.miaole.view.SizeLayoutParams;

public class FullScreenWebView extends BaseView {

    /**
     * Read once when the view is created, so a later rotation or resize does not change these
     * values.
     */
    public final int screenWidth2 = getResources()
            .getDisplayMetrics().widthPixels;
    private final int screenHeight2 = getResources()
            .getDisplayMetrics().heightPixels;

    public final WebView webView;

    public FullScreenWebView(Context context) {
        this(context, null);

    }

    public FullScreenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(getContext());
        setupWebView();
    }

    private void setupWebView() {
        webView.setLayoutParams(new SizeLayoutParams(
                screenWidth2, screenHeight2));

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Together with the empty applyBackground below, nothing in this class paints behind the
        // page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The horizontal offset is 0 when both measured widths match; it only shifts the WebView
        // when their widths differ.
        layoutAt(webView, (getMeasuredWidth() - webView.getMeasuredWidth()) / 2, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(webView);

        // Ignores the incoming specs, so the container always takes the stored display size.
        setMeasuredDimension(screenWidth2, screenHeight2);

    }

    @Override
    public void applyBackground() {
    }




}
