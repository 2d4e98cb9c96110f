/*
 * Full-screen splash layout that stacks three children, each centred horizontally. A logo view
 * matches the physical display size, a 300dp loading indicator sits in the centre, and a rounded
 * skip button sits near the bottom. The constructor reads the real display size after BaseLayout
 * has finished, then builds the children. onMeasure always reports that display size, whatever the
 * parent offers.
 */
package com.tortemex.package_.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.tortemex.clogic.in.widget.loading.CustomLoadingView;
import com.tortemex.miaole.view.LogoView;
import com.tortemex.miaole.view.SizeLayoutParams;
import com.tortemex.package_.activation.LogUtil;

/**
 * Logo页面
 */
public class SplashView extends BaseLayout {

    /**
     * Starts from the display metrics but is replaced in getRealSize; the metrics values may leave
     * out system bars.
     */
    public int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public int screenHeight = getResources().getDisplayMetrics().heightPixels;

    @Override
    public void setBackgroundRes() {

    }

    public SplashView(Context context) {
        super(context);
        initView();
    }

    /**
     * Field initializers run after the BaseLayout constructor and before initView, so these views
     * already exist when initView adds them.
     */
    public final LogoView contentView = new LogoView(getContext());

    public final CustomLoadingView loadingView = new CustomLoadingView(getContext(), null);
    public final Button skipButton = new Button(getContext());

    /**
     * From API 17 the full physical size including system decorations is used; older devices only
     * report the app area.
     */
    private void getRealSize() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getSize(point);
        } else {
            display.getRealSize(point);
        }
        LogUtil.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);

        screenWidth = point.x;
        screenHeight = point.y;

        LogUtil.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);
    }

    public final void initView() {
        getRealSize();
        int realSizeValue = 300;
        int imageButtonSize = 80;
        // The logo view is sized to the whole display, so its centred placement fills the screen.
        contentView.setLayoutParams(new SizeLayoutParams(screenWidth, screenHeight));
        addView(contentView);
        // At density 3 the loading view is about 900 pixels square.
        loadingView.setLayoutParams(new SizeLayoutParams(this.dp(realSizeValue), this.dp(realSizeValue)));
        addView(loadingView);
        skipButton.setLayoutParams(new SizeLayoutParams(this.dp(imageButtonSize), buttonViewHeight));

        int color = Color.parseColor("#DFDFE0");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is 50 raw pixels, not dp, so the pill shape depends on the device density.
        drawable.setCornerRadius(50);

        skipButton.setBackground(drawable);

        skipButton.setText("跳过");
        skipButton.setTypeface(Typeface.DEFAULT_BOLD);
        skipButton.setTextColor(Color.BLACK);
        skipButton.setPadding(dp3, dp3, dp3, dp3);
        skipButton.setGravity(Gravity.CENTER);
        addView(skipButton);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        autoLayout(contentView, (this.getMeasuredWidth() - contentView.getMeasuredWidth()) / 2, (this.getMeasuredHeight() - contentView.getMeasuredHeight()) / 2);
        autoLayout(loadingView, (this.getMeasuredWidth() - loadingView.getMeasuredWidth()) / 2, (this.getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2);
        // Places the skip button 50dp above the bottom edge. With a 2340px height at density 3 and
        // a 90px button, its top is 2340 - 90 - 150 = 2100.
        autoLayout(skipButton, (this.getMeasuredWidth() - skipButton.getMeasuredWidth()) / 2, this.getMeasuredHeight() - skipButton.getMeasuredHeight() - this.dp(50));
    }

    /**
     * super.onMeasure sets a provisional size first. autoMeasure needs that size to cap
     * wrap-content children.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoMeasure(contentView);
        autoMeasure(loadingView);
        autoMeasure(skipButton);
        // The final size is the real display size regardless of the specs passed in.
        setMeasuredDimension(screenWidth, screenHeight);
    }
}
