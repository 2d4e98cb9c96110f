/*
 * Builds the content of the permission notice: a title, a scrollable text block and one filled
 * button. Every size is derived from the screen's pixel dimensions when the view is created.
 * onMeasure measures each child after super and then fixes the panel at dialogWidth by
 * dialogHeight. onLayout centres the title at the top, puts the scroll area directly under it and
 * pins the button near the bottom. PermissionDialog sets the text and click handler through the
 * public child fields.
 */
package com.tortemex.package_.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.package_.view.BaseLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

public class PermissionInfoView extends BaseLayout {


    public final TextView titleView;
    public final TextView agreeButton;
    public final ScrollView scrollView;
    public final TextView contentText;

    /**
     * Field initialisers run in declaration order before the constructor body, so each size below
     * is computed once from the screen at creation and is not recomputed by this class.
     */
    public final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    public final int padding = dp(20);
    /**
     * Taking the shorter screen side keeps the width the same in portrait and landscape; on a 1080
     * by 2340 pixel screen it is 1080 minus dp(60).
     */
    public final int dialogWidth = Math.min(screenWidth, screenHeight) - dp(60);
    public final int maxWidth = dp(220);
    /**
     * The height is the smaller of dp(220) and the shorter side minus dp(20), so on most phone
     * screens it stays at the dp(220) cap.
     */
    public final int dialogHeight = Math.min(maxWidth, (Math.min(screenWidth, screenHeight) - dp(20)));
    public final int buttonHeight = dp(30);
    /**
     * The text area gets what remains after two button heights and dp(40) are taken out, which is
     * dialogHeight minus dp(60) minus dp(40) with the dp(30) buttons used here.
     */
    public final int scrollHeight = dialogHeight - (buttonHeight * 2) - dp(40);
    public final int contentWidth = dialogWidth - (padding * 2);

    public PermissionInfoView(Context context) {
        super(context);
        titleView = new TextView(getContext());
        agreeButton = new TextView(getContext());
        scrollView = new ScrollView(getContext());
        contentText = new TextView(getContext());
        initView();
    }

    /**
     * Gives a child the shared button look: 14sp centred text in a box dp(120) wide and one
     * buttonHeight tall. The child is then attached to this layout.
     */
    public final void addSubView(TextView view, String text) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new SizeLayoutParams(dp(120), buttonHeight));
        view.setGravity(Gravity.CENTER);
        addView(view);

    }

    public final void initView() {
        addTitleView(titleView, "权限使用说明");
        titleView.setTextColor(Color.parseColor("#393C44"));

        addSubView(agreeButton, "我已阅读");
        // The filled rounded background uses baseColor from the parent class, with white text on
        // top of it.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(baseColor);
        drawable.setCornerRadius(10f);
        agreeButton.setBackground(drawable);
        agreeButton.setTextColor(Color.WHITE);

        scrollView.setLayoutParams(new SizeLayoutParams(contentWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // The text gets the same fixed size as its scroll container and is centred vertically, so
        // a short message sits in the middle of the area.
        contentText.setLayoutParams(new SizeLayoutParams(contentWidth, scrollHeight));
        contentText.setText("显示的内容");
        contentText.setTextColor(Color.parseColor("#9B9B9B"));
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        scrollView.addView(contentText);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from the sizes onMeasure gave them. The title and scroll area are
        // centred by halving the leftover width.
        int title_x = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
        int title_y = 0;
        autoLayout(titleView, title_x, title_y);

        int scroll_x = (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2;
        // getBottom reads the position just set for the title, so the title must be laid out
        // before the scroll area.
        int scroll_y = titleView.getBottom();
        autoLayout(scrollView, scroll_x, scroll_y);

        int agree_x = (getMeasuredWidth() - agreeButton.getMeasuredWidth()) / 2;
        // The button sits dp(10) above the panel's bottom edge, whatever the text above it.
        int agree_y = getMeasuredHeight() - agreeButton.getMeasuredHeight() - dp(10);
        autoLayout(agreeButton, agree_x, agree_y);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoMeasure(titleView);
        autoMeasure(agreeButton);
        autoMeasure(scrollView);
        autoMeasure(contentText);
        // The incoming measure specs are overridden, so the panel always takes the computed size.
        setMeasuredDimension(dialogWidth, dialogHeight);
    }

    // 设置背景是白色带圆角
    @Override
    public void setBackgroundRes() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(10);
        setBackground(drawable);
    }
}
