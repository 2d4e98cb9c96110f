/*
 * Builds the real-name form by hand: a title with a close icon, a notice text, two rows of icon
 * and input each underlined by a divider, and a submit button. The constructor derives its sizes
 * from the screen size and margin inherited from SdkViewGroup, creates every child, and then
 * setupViews adds them through the base helpers. onMeasure measures each child and sizes the view
 * to contentWidth by the summed height. onLayout stacks the rows top to bottom, placing each from
 * the bottom of the one above, so it relies on measurement having run first.
 */
package com.tortemex.package_.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.package_.exit.SdkViewGroup;
import com.tortemex.miaole.view.SizeLayoutParams;

public class RealNameAuthLayout extends SdkViewGroup {

    /**
     * This is the shorter screen side minus a margin on each side, so the form fits in both
     * orientations; for a 1080 by 1920 screen with a margin of 40 it is 1000.
     */
    public final int contentWidth;
    public int contentHeight;

    public final int spacingSmall;
    public final int spacingLarge;
    public final int inputWidth;

    public final TextView titleView;
    public final ImageView closeButton;

    public final TextView noticeText;

    public final EditText nameInput;
    public final ImageView nameIcon;
    public final View nameDivider;

    public final EditText idInput;
    public final ImageView idIcon;
    public final View idDivider;

    public final Button submitButton;

    public RealNameAuthLayout(Context context) {
        this(context, null);
    }

    /**
     * Called at the end of the constructor, once every final view field is assigned; an earlier
     * call would pass null views to the helpers.
     */
    public final void setupViews() {
        addTitle(titleView, "实名认证");
        addSquareImage(closeButton, "jiuli_png_close_grey");

        // The notice is 20dp narrower than the content, and onLayout centres it, leaving 10dp on
        // each side.
        noticeText.setLayoutParams(new SizeLayoutParams(contentWidth - dpToPx(20), SizeLayoutParams.WRAP_CONTENT));
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        noticeText.setGravity(Gravity.START);
        addView(noticeText);
        noticeText.setText("根据国家新闻出版署发布的有关通知，用户需要进行实名认证后才可以进入游戏，为了您尽快体验游戏，请您尽快完成实名认证。");

        addEditText(nameInput, inputWidth, spacingLarge, "输入姓名");
        addEditText(idInput, inputWidth, spacingLarge, "输入身份证");

        addImage(nameIcon, spacingSmall, spacingSmall, "jiuli_png_new_account");
        addImage(idIcon, spacingSmall, spacingSmall, "jiuli_png_new_id");

        addButton(submitButton, "认证");

        addDivider(nameDivider);
        addDivider(idDivider);
    }

    public final void addDivider(View divider) {
        // The divider width equals inputWidth (content width minus both margins) and is 1dp tall.
        divider.setLayoutParams(new SizeLayoutParams(contentWidth - margin * 2, dpToPx(1)));
        divider.setBackgroundColor(Color.parseColor("#D6D6D6"));
        addView(divider);
    }

    @Override
    public void initViews() {
        setBackground(background);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChild(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        // The close button is centred vertically within the title's measured height.
        layoutChildAligned(closeButton, margin, (titleView.getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2, true);

        layoutChild(noticeText, (getMeasuredWidth() - noticeText.getMeasuredWidth()) / 2, titleView.getBottom() + padding);
        layoutChild(nameIcon, margin, noticeText.getBottom() + padding);
        // Offsets the input so it shares the icon's vertical centre; with the icon top at 100, a
        // 60px input and a 20px icon, the input top is 100 - (60 - 20) / 2 = 80.
        layoutChild(nameInput, nameIcon.getRight(), nameIcon.getTop() - (nameInput.getMeasuredHeight() - nameIcon.getMeasuredHeight()) / 2);
        // The divider sits directly on the input's bottom edge, with no padding between them.
        layoutChild(nameDivider, margin, nameInput.getBottom());

        layoutChild(idIcon, margin, nameDivider.getBottom() + padding);
        layoutChild(idInput, idIcon.getRight(), idIcon.getTop() - (idInput.getMeasuredHeight() - idIcon.getMeasuredHeight()) / 2);
        layoutChild(idDivider, margin, idInput.getBottom());

        layoutChild(submitButton, (getMeasuredWidth() - submitButton.getMeasuredWidth()) / 2, idDivider.getBottom() + padding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeButton);

        measureChild(noticeText);
        measureChild(nameInput);
        measureChild(nameIcon);
        measureChild(idInput);
        measureChild(idIcon);
        measureChild(submitButton);
        measureChild(nameDivider);
        measureChild(idDivider);

        // For example, a 50px title, a 60px notice, a padding of 10, 40px inputs and a 45px button
        // give 50 + 60 + 50 + 80 + 45 = 285.
        contentHeight = titleView.getMeasuredHeight()
                + noticeText.getMeasuredHeight()
                + padding * 5
                + nameInput.getMeasuredHeight() * 2
                + submitButton.getMeasuredHeight();

        // The parent's measure specs are ignored, so the size is always contentWidth by
        // contentHeight.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    public RealNameAuthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This comes after super because screenWidth, screenHeight and margin are read from the
        // base class; inputWidth below removes one more margin on each side, giving 920 in the
        // 1000 example.
        contentWidth = Math.min(screenWidth, screenHeight) - margin * 2;

        spacingSmall = dpToPx(20);
        spacingLarge = dpToPx(30);

        inputWidth = contentWidth - margin * 2;

        titleView = new TextView(getContext());
        closeButton = new ImageView(getContext());
        noticeText = new TextView(getContext());

        nameInput = new EditText(getContext());
        nameIcon = new ImageView(getContext());
        nameDivider = new View(getContext());

        idInput = new EditText(getContext());
        idIcon = new ImageView(getContext());
        idDivider = new View(getContext());

        submitButton = new Button(getContext());

        setupViews();
    }
}
