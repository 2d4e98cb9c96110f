/*
 * Builds the auto-login card by hand: a bold title, the login name and a rounded switch button
 * stacked vertically on a white rounded background. Sizes come from two fixed heights and a width
 * of 80% of the smaller screen side. setupViews gives each child fixed or wrap-content params, and
 * onMeasure measures them through BaseView and pins the card to that width by 150dp. onLayout then
 * centres each child horizontally and stacks them top to bottom.
 */
package com.tortemex.miaole.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.miaole.view.SizeLayoutParams;

public class AutoLoginView extends BaseView {

    public final int width;

    private final int titleHeight = dp(45);
    private final int totalHeight = dp(150);

    public final TextView titleView;

    public final TextView nameView;

    public final TextView switchButton;

    public AutoLoginView(Context context) {
        this(context, null);
    }

    public AutoLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Worked example: on a 1080x2400 screen the smaller side is 1080, and 80% of it gives 864
        // px. The width is set before setupViews, which sizes the name view and the button from
        // it.
        width = (int) (Math.min(screenWidth, screenHeight) * 0.8);
        titleView = new TextView(getContext());
        nameView = new TextView(getContext());
        switchButton = new TextView(getContext());
        setupViews();
    }

    private void setupViews() {
        titleView.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight));
        titleView.setText("自动登录中....");
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#393C44"));
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);

        // The name row takes what is left of the total after 2.2 title heights. At density 3 that
        // is 450 - 2.2*135 = 153 px.
        nameView.setLayoutParams(new SizeLayoutParams(width, (int) (totalHeight - titleHeight * 2.2)));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText("用户名1111111");
        nameView.setTextColor(Color.parseColor("#6570E3"));
        addView(nameView);

        switchButton.setText("切换账号");
        switchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        switchButton.setTextColor(Color.WHITE);
        switchButton.setLayoutParams(new SizeLayoutParams((int) (width * 0.6), (int) (titleHeight * 0.75)));
        switchButton.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor("#6570E3"));
        gd.setCornerRadius(dp(8));
        switchButton.setBackground(gd);
        addView(switchButton);

    }

    @Override
    protected void applyBackground() {
        int radius = dp(10);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(radius);
        setBackground(gd);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //title layout
        int titleTop = 0;
        int titleLeft = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
        layoutAt(titleView, titleLeft, titleTop);

        //name layout
        int nameTop = titleView.getBottom();
        int nameLeft = (getMeasuredWidth() - nameView.getMeasuredWidth()) / 2;
        layoutAt(nameView, nameLeft, nameTop);

        // The gap below the name row is half of what remains after 3.2 title heights. At density 3
        // the title ends at 135 and the name at 288, and the gap is (450 - 432) / 2 = 9. The
        // button therefore starts at 297 and, being 101 px tall, ends at 398, inside the 450 px
        // card.
        int switchTop = (int) (nameView.getBottom() + (totalHeight - titleHeight * 3.2) / 2);
        int switchLeft = (getMeasuredWidth() - switchButton.getMeasuredWidth()) / 2;
        layoutAt(switchButton, switchLeft, switchTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // WRAP_CONTENT children are bounded by the size super sets from the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(nameView);
        measureChild(switchButton);

        // The final size ignores the incoming specs. It is always the computed width by 150dp.
        int width = this.width;
        int height = totalHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * A null or empty name is ignored, and the text set in setupViews stays on screen.
     */
    public void setLoginName(String loginName) {
        if (TextUtils.isEmpty(loginName))
            return;
        nameView.setText(loginName);
    }

}
