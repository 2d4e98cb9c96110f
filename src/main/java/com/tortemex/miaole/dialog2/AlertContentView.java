/*
 * Builds a fixed-size white alert panel with a centered title, a scrollable message and a bold
 * confirm button near the bottom. All sizes derive from the screen's shorter side when the fields
 * initialize, before the constructor calls initViews to create the children with fixed layout
 * params. onMeasure then forces the panel to that size, and onLayout stacks the children.
 */
package com.tortemex.miaole.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.view.BaseLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

/**
 * 警告对话框内容视图
 */
public class AlertContentView extends BaseLayout {
    // 布局常量
    private final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    private final int margin = dpToPx(20);
    /**
     * Using the shorter side fits both orientations; with a 1080 px short side and dpToPx(60) =
     * 180, this is 900 px.
     */
    private final int dialogWidth = Math.min(screenWidth, screenHeight) - dpToPx(60);
    private final int maxHeight = dpToPx(220);
    /**
     * Capped at 220 dp and at the short side minus 20 dp; at 3 px per dp on a 1080 px short side,
     * min(660, 1020) = 660.
     */
    private final int dialogHeight = Math.min(maxHeight, Math.min(screenWidth, screenHeight) - dpToPx(20));
    private final int buttonHeight = dpToPx(30);
    /**
     * Space left for the message after two button heights and 40 dp; the example above gives 660 -
     * 180 - 120 = 360 px.
     */
    private final int scrollHeight = dialogHeight - buttonHeight * 2 - dpToPx(40);
    private final int contentWidth = dialogWidth - margin * 2;

    public final TextView titleView = new TextView(getContext());
    public final TextView confirmButton = new TextView(getContext());
    public final TextView cancelButton = new TextView(getContext());
    private final ScrollView scrollView = new ScrollView(getContext());
    public final TextView contentText = new TextView(getContext());

    public AlertContentView(Context context) {
        super(context);
        initViews();
    }

    private void setupButton(TextView button, String text) {
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Each button is 10 dp narrower than half the panel.
        button.setLayoutParams(new SizeLayoutParams(dialogWidth / 2 - dpToPx(10), buttonHeight));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        addView(button);
    }

    private void initViews() {
        // 设置标题
        addTitle(titleView, "提 示");
        titleView.setTextColor(Color.parseColor("#393C44"));

        // 确认按钮
        setupButton(confirmButton, "确定");
        GradientDrawable confirmBackground = new GradientDrawable();
        confirmBackground.setColor(this.baseColor);
        confirmBackground.setCornerRadius(10f);
        // The color is read from a named resource as a string, so that string must be in a form
        // Color.parseColor accepts.
        confirmButton.setTextColor(Color.parseColor(ResourceUtil.getColorString(getContext(), "jiuli_color_base")));
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);

        // 滚动内容区域
        scrollView.setLayoutParams(new SizeLayoutParams(contentWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // 内容文本
        contentText.setLayoutParams(new SizeLayoutParams(contentWidth, scrollHeight));
        contentText.setText("显示的内容");
        contentText.setTextColor(Color.parseColor("#9B9B9B"));
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        scrollView.addView(contentText);
    }

    @Override
    public void initContent() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10);
        setBackground(background);
    }

    /**
     * The title is centered at the top, the scroll area is centered just below the title's bottom,
     * and the confirm button is centered 10 dp above the panel's bottom edge.
     */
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

        // 底部确认按钮居中
        placeAt(confirmButton,
                (getMeasuredWidth() - confirmButton.getMeasuredWidth()) / 2,
                getMeasuredHeight() - confirmButton.getMeasuredHeight() - dpToPx(10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(titleView);
        measureChild(confirmButton);
        measureChild(scrollView);
        measureChild(contentText);

        // Ignores the parent's measure specs and always takes the precomputed dialogWidth by
        // dialogHeight.
        setMeasuredDimension(dialogWidth, dialogHeight);
    }
}
