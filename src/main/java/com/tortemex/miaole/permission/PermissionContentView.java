/*
 * Fixed-size permission notice card with a bold centered title at the top, a scrolling text block
 * beneath it and a centered agree button near the bottom. The constructor derives every size from
 * the shorter screen side, creates the four child views and adds them through initViews. onMeasure
 * measures the children at those sizes and then forces the card to contentWidth by contentHeight,
 * and onLayout stacks them. Before any of this runs, the BaseFormLayout constructor has already
 * resolved primaryTextColor and applied the white rounded background through setupBackground.
 */
package com.tortemex.miaole.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.miaole.widget.BaseFormLayout;
import com.tortemex.miaole.view.SizeLayoutParams;

public class PermissionContentView extends BaseFormLayout {
    public final TextView titleView;
    public final TextView agreeButton;
    public final ScrollView scrollView;
    public final TextView contentText;
    public final int screenWidth;
    public final int screenHeight;
    public final int padding2;
    public final int contentWidth;
    public final int contentHeight;
    public final int buttonHeight;
    public final int scrollHeight;
    public final int textWidth;

    public PermissionContentView(Context context) {
        super(context);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        final int padding22 = 20;
        final int contentWidth2 = 60;
        final int contentHeight2 = 220;
        final int buttonHeight1 = 30;

        padding2 = dpToPx(padding22);
        // Both sizes come from the shorter screen side: at density 3 on a 1080x2340 screen,
        // contentWidth is 1080 - 180 = 900 and contentHeight is min(660, 1080 - 60) = 660.
        contentWidth = Math.min(screenWidth, screenHeight) - dpToPx(contentWidth2);
        contentHeight = Math.min(dpToPx(contentHeight2), Math.min(screenWidth, screenHeight) - dpToPx(20));

        buttonHeight = dpToPx(buttonHeight1);

        // Reserves two button heights plus 40dp; with the numbers above, scrollHeight is 660 - 180
        // - 120 = 360 and textWidth is 900 - 2*60 = 780.
        scrollHeight = contentHeight - buttonHeight * 2 - dpToPx(40);
        textWidth = contentWidth - padding2 * 2;

        titleView = new TextView(getContext());
        agreeButton = new TextView(getContext());
        scrollView = new ScrollView(getContext());
        contentText = new TextView(getContext());

        initViews();
    }

    private void initViews() {
        // addTitle sizes the title WRAP_CONTENT wide and 45dp tall, and the color set next
        // replaces the primaryTextColor it applied.
        addTitle(titleView, "权限使用说明");
        titleView.setTextColor(Color.parseColor("#393C44"));
        addButton(agreeButton, "我已阅读");
        final GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(primaryTextColor);
        buttonBackground.setCornerRadius(10);
        agreeButton.setBackground(buttonBackground);
        agreeButton.setTextColor(Color.WHITE);

        // The scroll view is added to this card, while contentText gets the same exact size but is
        // added to the scroll view instead.
        scrollView.setLayoutParams(new SizeLayoutParams(textWidth, scrollHeight));
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        contentText.setLayoutParams(new SizeLayoutParams(textWidth, scrollHeight));
        contentText.setText("显示的内容");
        contentText.setTextColor(Color.parseColor("#9B9B9B"));
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        scrollView.addView(contentText);
    }

    private void addButton(TextView button, String text) {
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Buttons are 120dp wide and buttonHeight tall; onLayout centers them horizontally.
        button.setLayoutParams(new SizeLayoutParams(dpToPx(120), buttonHeight));
        button.setGravity(Gravity.CENTER);
        addView(button);
    }

    @Override
    public void setupBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10);
        setBackground(background);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The title is laid out first because the scroll view's top is read from
        // titleView.getBottom().
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        layoutAt(scrollView, (getMeasuredWidth() - scrollView.getMeasuredWidth()) / 2, titleView.getBottom());
        // The button's top is computed up from the bottom edge, leaving 10dp below it.
        layoutAt(agreeButton, (getMeasuredWidth() - agreeButton.getMeasuredWidth()) / 2, getMeasuredHeight() - agreeButton.getMeasuredHeight() - dpToPx(10));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional measured size from the incoming specs, and
        // measureChild uses it as the AT_MOST bound for the WRAP_CONTENT title width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(titleView);
        measureChild(agreeButton);
        measureChild(scrollView);
        // contentText sits inside the scroll view, yet it is also measured here with this card as
        // its bound.
        measureChild(contentText);
        // The final size ignores the incoming specs entirely.
        setMeasuredDimension(contentWidth, contentHeight);
    }
}
