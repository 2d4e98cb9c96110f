/*
 * Builds a full-height panel with a centered title, a back arrow at the title's left and a WebView
 * filling the rest. onMeasure sets its width to the screen's shorter side and its height to the
 * full screen height. The WebView is created in the constructor and sized to fit inside with 10 dp
 * side insets.
 */
package com.tortemex.miaole.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.miaole.view.BaseLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

/**
 * Web内容视图
 */
public class WebContentView extends BaseLayout {
    private final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private final int screenHeight = getResources().getDisplayMetrics().heightPixels;

    /**
     * Panel width; on a 1080 by 1920 screen it is 1080.
     */
    public final int minSize = Math.min(this.screenWidth, this.screenHeight);
    public final TextView titleView = new TextView(getContext());
    public final ImageView backButton = new ImageView(getContext());
    public final WebView webView;

    public WebContentView(Context context) {
        this(context, null);
    }

    public WebContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here rather than as a field initializer; the field is final, and initViews below
        // needs it to exist.
        webView = new WebView(getContext());
        initViews();
    }

    private void initViews() {
        // 设置标题
        addTitle(titleView, "服务协议");
        titleView.setTextColor(Color.parseColor("#393C44"));

        // 返回按钮
        addImage(backButton, "jiuli_png_back_grey");

        // WebView
        webView.setLayoutParams(new SizeLayoutParams(
                this.minSize - dpToPx(10) * 2,
                this.screenHeight - this.titleHeight - dpToPx(20)));
        // The WebView's width leaves 10 dp on each side, and its height is the screen height less
        // the title and 20 dp, e.g. 1920 - titleHeight - 60 at 3 px per dp.
        addView(webView);
    }

    @Override
    public void initContent() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(20);
        setBackground(background);
    }

    /**
     * The back arrow is centered vertically within the title's height, 10 dp from the left; the
     * WebView sits 10 dp under the title.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 居中标题
        placeAt(titleView,
                (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2,
                0);

        // 左上角返回按钮
        placeAt(backButton,
                dpToPx(10),
                (titleView.getMeasuredHeight() - backButton.getMeasuredHeight()) / 2);

        // WebView居中
        placeAt(webView,
                (getMeasuredWidth() - webView.getMeasuredWidth()) / 2,
                titleView.getBottom() + dpToPx(10));
    }

    /**
     * The children are measured after super, which sets the size a wrap-content title is measured
     * against; setMeasuredDimension then fixes the panel's own size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(backButton);
        measureChild(webView);

        setMeasuredDimension(this.minSize, this.screenHeight);
    }
}
