/*
 * Full-display loading screen made of a LogoView covering the display, a 300dp CustomLoadingView
 * centered on it and a rounded skip button near the bottom. The constructor replaces the
 * resource-reported screen size with the display size from getRealSize before any child gets its
 * layout params. onMeasure then forces this layout to that size whatever the parent offers.
 */
package com.tortemex.miaole.widget;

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

import com.tortemex.miaole.util2.Logger;
import com.tortemex.clogic.in.widget.loading.CustomLoadingView;
import com.tortemex.miaole.view.LogoView;
import com.tortemex.miaole.view.SizeLayoutParams;

public class SkipLoadingLayout extends BaseFormLayout {

    public final LogoView contentLayout;
    public final CustomLoadingView loadingView;
    public final Button skipButton;
    /**
     * These start as the resource display metrics and are overwritten by getRealSize, which on API
     * 17 and above includes the system bars.
     */
    public int screenWidth;
    public int screenHeight;

    public SkipLoadingLayout(Context context) {
        super(context);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        contentLayout = new LogoView(getContext());
        loadingView = new CustomLoadingView(getContext(), null);
        skipButton = new Button(getContext());

        initViews();
    }

    private void initViews() {
        // Must run before the LogoView's layout params are built, because they take the display
        // size read here.
        getRealSize();
        contentLayout.setLayoutParams(new SizeLayoutParams(screenWidth, screenHeight));
        addView(contentLayout);

        loadingView.setLayoutParams(new SizeLayoutParams(dpToPx(300), dpToPx(300)));
        addView(loadingView);

        // The button is 80dp wide and as tall as the inherited 30dp margin, with the inherited 3dp
        // padding inside.
        skipButton.setLayoutParams(new SizeLayoutParams(dpToPx(80), margin));
        final int btnColor = Color.parseColor("#DFDFE0");
        final GradientDrawable btnBackground = new GradientDrawable();
        btnBackground.setColor(btnColor);
        // The radius is 50 px and is not scaled by density.
        btnBackground.setCornerRadius(50);
        skipButton.setBackground(btnBackground);
        skipButton.setText("跳过");
        skipButton.setTypeface(Typeface.DEFAULT_BOLD);
        skipButton.setTextColor(Color.BLACK);
        skipButton.setPadding(padding, padding, padding, padding);
        skipButton.setGravity(Gravity.CENTER);
        addView(skipButton);
    }


    private void getRealSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // Below API 17, getSize reports the area without system decorations; from 17, getRealSize
        // reports the full physical display.
        if (Build.VERSION.SDK_INT < 17) {
            display.getSize(outPoint);
        } else {
            display.getRealSize(outPoint);
        }
        // Logs the size both before and after it is replaced.
        Logger.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
        Logger.logDebug("viewGroupWidth = " + screenWidth + ",, viewGroupHeight = " + screenHeight);
    }

    @Override
    public void setupBackground() {

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The logo view and the loading view are both centered on both axes; the loading view was
        // added later, so it draws over the middle of the logo view.
        layoutAt(contentLayout, (getMeasuredWidth() - contentLayout.getMeasuredWidth()) / 2, (getMeasuredHeight() - contentLayout.getMeasuredHeight()) / 2);
        layoutAt(loadingView, (getMeasuredWidth() - loadingView.getMeasuredWidth()) / 2, (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2);
        // The skip button is centered horizontally with its bottom 50dp above this layout's bottom
        // edge.
        layoutAt(skipButton, (getMeasuredWidth() - skipButton.getMeasuredWidth()) / 2, getMeasuredHeight() - skipButton.getMeasuredHeight() - dpToPx(50));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size for WRAP_CONTENT bounds, but all three children
        // have exact sizes, and the final size is the display size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(contentLayout);
        measureChild(loadingView);
        measureChild(skipButton);
        setMeasuredDimension(screenWidth, screenHeight);
    }
}
