/*
 * Builds the fixed-size privacy-guide panel: a centered title, a scrollable text area whose text
 * grows with its content, and a row of two buttons, decline and agree, along the bottom. As in the
 * alert panel, sizes are computed from the screen's shorter side during field initialization, and
 * initViews then adds the children. onMeasure forces the panel to dialogWidth by dialogHeight, and
 * onLayout positions the children by hand.
 */
package com.tortemex.miaole.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.miaole.view.BaseLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

/**
 * 隐私政策内容视图
 */
public class PrivacyContentView extends BaseLayout {
    // 布局常量
    private final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    private final int margin = dpToPx(20);
    private final int dialogWidth = Math.min(screenWidth, screenHeight) - dpToPx(60);
    private final int maxHeight = dpToPx(320);
    /**
     * Same formula as the alert panel but capped at 320 dp; at 3 px per dp on a 1080 px short
     * side, min(960, 1020) = 960.
     */
    private final int dialogHeight = Math.min(maxHeight, Math.min(screenWidth, screenHeight) - dpToPx(20));
    private final int buttonHeight = dpToPx(30);
    /**
     * Leaves 28 dp of spacing instead of 40 dp; the example gives 960 - 180 - 84 = 696 px for the
     * scroll area.
     */
    private final int scrollHeight = dialogHeight - buttonHeight * 2 - dpToPx(28);
    private final int contentWidth = dialogWidth - margin * 2;

    public final TextView titleView = new TextView(getContext());
    public final TextView agreeButton = new TextView(getContext());
    public final TextView declineButton = new TextView(getContext());
    private final ScrollView scrollView = new ScrollView(getContext());
    public final TextView contentText = new TextView(getContext());

    public PrivacyContentView(Context context) {
        super(context);
        initViews();
    }

    private void setupButton(TextView button, String text) {
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Both buttons get the same fixed 120 dp width, independent of the panel width.
        button.setLayoutParams(new SizeLayoutParams(dpToPx(120), buttonHeight));
        button.setGravity(Gravity.CENTER);
        addView(button);
    }

    private void initViews() {
        // 设置标题
        addTitle(titleView, "个人信息保护指引");
        titleView.setTextColor(Color.parseColor("#393C44"));

        // 同意按钮
        setupButton(agreeButton, "同意");
        GradientDrawable agreeBackground = new GradientDrawable();
        agreeBackground.setColor(this.baseColor);
        agreeBackground.setCornerRadius(10f);
        agreeButton.setTextColor(Color.parseColor("#393C44"));
        agreeButton.setTypeface(Typeface.DEFAULT_BOLD);

        // 拒绝按钮
        setupButton(declineButton, "暂不使用");
        declineButton.setTextColor(Color.parseColor("#9B9B9B"));

        // 滚动内容区域
        scrollView.setLayoutParams(new SizeLayoutParams(contentWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // 内容文本
        contentText.setLayoutParams(new SizeLayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentText.setText("显示的内容");
        contentText.setTextColor(Color.parseColor("#9B9B9B"));
        contentText.setGravity(Gravity.START);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        scrollView.addView(contentText);
    }

    @Override
    public void initContent() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10);
        setBackground(background);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 居中标题
        placeAt(titleView,
                (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2,
                0);

        // 居中内容区域
        placeAt(scrollView,
                (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2,
                titleView.getBottom());

        // 底部按钮布局
        placeAt(declineButton, margin, getMeasuredHeight() - declineButton.getMeasuredHeight() - dpToPx(10));
        // Uses the decline button's top, so both buttons sit on one row 10 dp above the bottom
        // edge; the decline button is placed first because this reads its position.
        placeAligned(agreeButton, margin, declineButton.getTop(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first; the fixed size set below replaces whatever it measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(titleView);
        measureChild(agreeButton);
        measureChild(declineButton);
        measureChild(scrollView);
        measureChild(contentText);

        setMeasuredDimension(dialogWidth, dialogHeight);
    }
}
