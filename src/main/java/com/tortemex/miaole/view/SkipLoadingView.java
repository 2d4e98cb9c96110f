/*
 * Full-screen splash view that stacks a logo, a loading animation and a rounded skip button. The
 * children are created in field initializers and added by buildViews from this constructor, not
 * from initContent, because initContent runs inside the BaseLayout constructor before these fields
 * exist. onMeasure reports the physical screen size found by getRealSize. onLayout centers the
 * logo and the loader and puts the skip button near the bottom.
 */
package com.tortemex.miaole.view;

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
import com.tortemex.miaole.util.AppLogger;

public class SkipLoadingView extends BaseLayout {

    public final LogoView logoView = new LogoView(getContext());
    public final CustomLoadingView loadingView = new CustomLoadingView(getContext(),null);
    public final Button skipButton = new Button(getContext());
    /**
     * Starts from the display metrics and is then replaced by getRealSize inside buildViews.
     */
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;

    public SkipLoadingView(Context context) {
        super(context);
        buildViews();
    }

    @Override
    public void initContent() {

    }

    private void buildViews() {
        // Must run first, so that logoView's exact size uses the real screen dimensions.
        getRealSize();
        logoView.setLayoutParams(new SizeLayoutParams(screenWidth, screenHeight));
        addView(logoView);
        loadingView.setLayoutParams(new SizeLayoutParams(dpToPx(300), dpToPx(300)));
        addView(loadingView);
        // The button is 80dp wide and spacing (30dp) tall.
        skipButton.setLayoutParams(new SizeLayoutParams(dpToPx(80), spacing));
        int c = Color.parseColor("#DFDFE0");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(c);
        // The radius is in pixels, not dp, so how round the ends look depends on screen density.
        gd.setCornerRadius(50);

        skipButton.setBackground(gd);
        skipButton.setText("跳过");
        skipButton.setTypeface(Typeface.DEFAULT_BOLD);
        skipButton.setTextColor(Color.BLACK);
        skipButton.setPadding(padding, padding, padding, padding);
        skipButton.setGravity(Gravity.CENTER);
        addView(skipButton);
    }

    /*
     * 获取真实屏幕大小
     */
    private void getRealSize(){

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // On API 17 and above getRealSize includes areas taken by system bars; the older getSize
        // may leave them out.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }
        // Logs the size before and after replacement, for comparison.
        AppLogger.logDebug("viewGroupWidth = "+screenWidth +",, viewGroupHeight = "+screenHeight);
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
        AppLogger.logDebug("viewGroupWidth = "+screenWidth +",, viewGroupHeight = "+screenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is centered on both axes: its left edge is half the leftover width, for
        // example (1080 − 900) / 2 = 90.
        placeAt(logoView, (getMeasuredWidth() - logoView.getMeasuredWidth()) / 2, (getMeasuredHeight() - logoView.getMeasuredHeight()) / 2);
        placeAt(loadingView, (getMeasuredWidth() - loadingView.getMeasuredWidth()) / 2, (getMeasuredHeight() - loadingView.getMeasuredHeight()) / 2);
        // Horizontally centered, with its bottom 50dp above the view's bottom. For example, with
        // height 2400 at density 3, a 90 px button gets top 2400 − 90 − 150 = 2160.
        placeAt(skipButton, (getMeasuredWidth() - skipButton.getMeasuredWidth()) / 2, getMeasuredHeight() - skipButton.getMeasuredHeight() - dpToPx(50));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure gives this group a measured size before its children are measured. All
        // three children have exact sizes, so they get EXACTLY specs. The final
        // setMeasuredDimension then reports the screen size whatever specs the parent passed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(logoView);
        measureChild(loadingView);
        measureChild(skipButton);
        setMeasuredDimension(screenWidth, screenHeight);
    }

}
