/*
 * Builds the fixed-size payment panel: a centered title, a close icon and a WebView filling the
 * space below them. Sizes are computed once in field initializers from the inherited screen
 * dimensions. The constructor adds the children. onMeasure measures them and fixes the panel at
 * contentWidth by contentHeight. onLayout places each child relative to the title's measured size
 * and bottom edge.
 */
package com.tortemex.miaole.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.miaole.dialog.BaseView;
import com.tortemex.miaole.view.SizeLayoutParams;

public class PayContentView extends BaseView {

    /**
     * Uses the shorter screen side, so the width is the same in portrait and landscape. The
     * inherited screen fields are already set, because superclass initialization runs before these
     * initializers.
     */
    public final int contentWidth = Math.min(screenWidth, screenHeight) - margin * 2;
    private final int maxWidth = dp(320);
    /**
     * Capped by maxWidth, which must stay declared above this line because Java rejects forward
     * references by simple name in field initializers.
     */
    public final int contentHeight = Math.min(maxWidth, Math.min(screenWidth, screenHeight) - dp(20));

    public final TextView titleView = new TextView(getContext());
    public final ImageView closeButton = new ImageView(getContext());

    public final WebView webView;


    public PayContentView(Context context) {
        this(context, null);
    }

    public PayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(getContext());
        initViews();
    }

    private void initViews() {
        addTitle(titleView, "支付中心");
        addIcon(closeButton, "jiuli_png_close_grey");
        addWebView();
    }



    private void addWebView() {
        webView.setLayoutParams(new SizeLayoutParams(
                contentWidth - dp(30), contentHeight - buttonHeight - smallMargin - dp(5)));
        addView(webView);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAt(titleView, contentWidth / 2 - titleView.getMeasuredWidth() / 2, 0);
        layoutView(closeButton, dp(15), titleView.getMeasuredHeight() / 2 - closeButton.getMeasuredHeight() / 2, true);
        // Reads titleView.getBottom(), so the title must be laid out before this line.
        layoutAt(webView, contentWidth / 2 - webView.getMeasuredWidth() / 2, titleView.getBottom() + smallMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(titleView);
        measureChild(closeButton);
        measureChild(webView);


        // Ignores the incoming measure specs, so the panel is always contentWidth by
        // contentHeight.
        setMeasuredDimension(contentWidth, contentHeight);

    }

    @Override
    public void applyBackground() {
        setBackground(background);
    }
}
