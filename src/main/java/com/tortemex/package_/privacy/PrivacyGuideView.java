/*
 * Builds the content of the privacy guide dialog: a centred title, a scroll area holding
 * wrap-content text, and an agree and a disagree button along the bottom. All sizes are computed
 * once from the screen's pixel dimensions in field initialisers. onMeasure measures each child and
 * then fixes the panel at dialogWidth by dialogHeight. onLayout stacks the title and scroll area
 * from the top and places both buttons on one line near the bottom. PrivacyGuideDialog sets the
 * text and click handlers through the public child fields.
 */
package com.tortemex.package_.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.package_.view.BaseLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

public class PrivacyGuideView extends BaseLayout {


    public final TextView titleView;
    public final TextView agreeButton;
    public final TextView disagreeButton;
    public final ScrollView scrollView;
    public final TextView contentText;


    public final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    public final int padding = dp(20);
    public final int dialogWidth = Math.min(screenWidth, screenHeight) - dp(60);
    public final int maxWidth = dp(320);
    /**
     * The height is capped at dp(320), taller than the permission notice's dp(220) cap; when the
     * shorter screen side minus dp(20) is smaller, that value wins instead.
     */
    public final int dialogHeight = Math.min(maxWidth, (Math.min(screenWidth, screenHeight) - dp(20)));
    public final int buttonHeight = dp(30);
    /**
     * Only dp(20) is held back here, against dp(40) in the permission view. The rest, after two
     * button heights, becomes the scroll area.
     */
    public final int scrollHeight = dialogHeight - (buttonHeight * 2) - dp(20);
    /**
     * Content is inset by padding on both sides, so its width is dialogWidth minus two paddings.
     */
    public final int contentWidth = dialogWidth - (padding * 2);

    public PrivacyGuideView(Context context) {
        super(context);
        titleView = new TextView(getContext());
        agreeButton = new TextView(getContext());
        disagreeButton = new TextView(getContext());
        scrollView = new ScrollView(getContext());
        contentText = new TextView(getContext());
        initView();
    }

    public final void addSubView(TextView view, String text) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new SizeLayoutParams(dp(120), buttonHeight));
        view.setGravity(Gravity.CENTER);
        addView(view);

    }

    public final void initView() {
        addTitleView(titleView, "个人信息保护指引");
        titleView.setTextColor(Color.parseColor("#393C44"));

        addSubView(agreeButton, "同意");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(baseColor);
        drawable.setCornerRadius(10f);
        agreeButton.setBackground(drawable);
        agreeButton.setTextColor(Color.WHITE);

        // The disagree button gets no background drawable, only dark text, unlike the filled agree
        // button.
        addSubView(disagreeButton, "暂不使用");
        disagreeButton.setTextColor(Color.parseColor("#393C44"));

        scrollView.setLayoutParams(new SizeLayoutParams(contentWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // Width is fixed to the scroll area, but the height wraps the text, so a long guide grows
        // past scrollHeight and the ScrollView scrolls it.
        contentText.setLayoutParams(new SizeLayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentText.setText("显示的内容");
        contentText.setTextColor(Color.parseColor("#9B9B9B"));
        contentText.setGravity(Gravity.START);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        scrollView.addView(contentText);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int title_x = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
        int title_y = 0;
        autoLayout(titleView, title_x, title_y);

        int scroll_x = (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2;
        // The title must be laid out above this line so that getBottom returns its current
        // position.
        int scroll_y = titleView.getBottom();
        autoLayout(scrollView, scroll_x, scroll_y);

        int disagree_x = padding;
        // The disagree button is placed dp(10) above the bottom edge and starts at padding from
        // the left.
        int disagree_y = getMeasuredHeight() - disagreeButton.getMeasuredHeight() - dp(10);
        autoLayout(disagreeButton, disagree_x, disagree_y);

        int agree_x = padding;
        // The agree button copies the disagree button's top, so the disagree button must be laid
        // out first; reversed, this call would read a stale top, or zero on the first pass.
        int agree_y = disagreeButton.getTop();
        autoLayout(agreeButton, agree_x, agree_y, true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoMeasure(titleView);
        autoMeasure(agreeButton);
        autoMeasure(disagreeButton);
        autoMeasure(scrollView);
        autoMeasure(contentText);
        // The incoming specs are overridden, so the panel always takes the computed size whatever
        // the window offers.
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
