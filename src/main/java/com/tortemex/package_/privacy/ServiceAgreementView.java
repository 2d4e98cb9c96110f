/*
 * Lays out the web page panel that AgreementDialog shows: a header title with a back image at its
 * left and a WebView below. The panel size and WebView size come from the screen in field
 * initialisers and initView, so the title AgreementDialog sets later changes neither. onLayout
 * centres the title at the top, centres the back image within the title's height, and puts the
 * WebView dp(10) under the title.
 */
package com.tortemex.package_.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.package_.view.BaseLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

public class ServiceAgreementView extends BaseLayout {


    public final TextView titleView;
    public final ImageView backImage;
    public final WebView webView;

    public final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    /**
     * The shorter screen side becomes the panel width in both orientations.
     */
    public final int minSize = Math.min(screenWidth, screenHeight);

    /**
     * Delegates to the two-argument constructor with a null attribute set.
     */
    public ServiceAgreementView(Context context) {
        this(context, null);

    }

    public ServiceAgreementView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        titleView = new TextView(getContext());
        backImage = new ImageView(getContext());
        webView = new WebView(getContext());
        initView();
    }


    public final void initView() {
        // AgreementDialog replaces this placeholder title with its own after construction.
        addTitleView(titleView, "服务协议");
        titleView.setTextColor(Color.parseColor("#393C44"));

        addImageView(backImage, "jiuli_png_back_grey");

        // The WebView is dp(10) narrower than the panel on each side. Its height is the screen
        // height minus the inherited titleViewHeight and dp(20); with a 1080 pixel shorter side,
        // its width is 1080 minus twice dp(10).
        webView.setLayoutParams(new SizeLayoutParams(minSize - dp(10) * 2, screenHeight - titleViewHeight - dp(20)));
        addView(webView);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int title_x = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
        int title_y = 0;
        autoLayout(titleView, title_x, title_y);

        int back_x = dp(10);
        // Halving the height difference centres the back image vertically in the title's band.
        int back_y = (titleView.getMeasuredHeight() - backImage.getMeasuredHeight()) / 2;
        autoLayout(backImage, back_x, back_y);

        int web_x = (getMeasuredWidth() - webView.getMeasuredWidth()) / 2;
        // The title is laid out first, so getBottom is current here; the extra dp(10) leaves a gap
        // under the header.
        int web_y = titleView.getBottom() + dp(10);
        autoLayout(webView, web_x, web_y);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured after super, which sets the size a wrap-content title is measured
        // against. The panel then takes the shorter side by the full screen height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoMeasure(titleView);
        autoMeasure(backImage);
        autoMeasure(webView);
        setMeasuredDimension(minSize, screenHeight);
    }

    @Override
    public void setBackgroundRes() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(20);
        setBackground(drawable);
    }

}
