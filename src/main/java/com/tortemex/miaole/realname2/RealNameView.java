/*
 * Real-name form panel: a title with a close icon, a notice text, two icon-plus-input rows each
 * followed by a divider line, and a confirm button. Widths come from field initializers based on
 * the shorter screen side. onMeasure measures every child and sums their heights into totalHeight.
 * onLayout stacks the children top to bottom, placing each from the bottom edge of the one above.
 * RealNameDialog reads nameInput, idInput, closeButton and confirmButton directly.
 */
package com.tortemex.miaole.realname2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.miaole.dialog.BaseView;
import com.tortemex.miaole.view.SizeLayoutParams;

public class RealNameView extends BaseView {
    /**
     * 弹窗内容的宽度，可在此调整尺寸或调整个别子布局位置
     */
    public final int contentWidth = Math.min(screenWidth, screenHeight) - margin*2;
    private final int iconSize = dp(20);
    private final int inputHeight = dp(30);
    /**
     * Inset by margin on each side, the same width the dividers use.
     */
    private final int inputWidth = contentWidth - margin * 2;

    private final TextView titleView = new TextView(getContext());
    public final ImageView closeButton = new ImageView(getContext());

    private final TextView agreementView = new TextView(getContext());

    public final EditText nameInput = new EditText(getContext());
    private final ImageView accountIcon = new ImageView(getContext());

    public final EditText idInput = new EditText(getContext());
    private final ImageView idIcon = new ImageView(getContext());

    public final Button confirmButton = new Button(getContext());
    public final View divider1 = new View(getContext());

    public final View divider2 = new View(getContext());

    /**
     * Recomputed on every onMeasure pass and equal to the panel's measured height. It reads 0
     * before the first measure.
     */
    public int totalHeight;

    public RealNameView(Context context) {
        this(context, null);
    }

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        addTitle(titleView, "实名认证");

        addIcon(closeButton, "jiuli_png_close_grey");

        // Narrower than the panel by dp(20). With WRAP_CONTENT height, the notice's line count
        // decides its measured height.
        agreementView.setLayoutParams(new SizeLayoutParams(
                contentWidth - dp(20), ViewGroup.LayoutParams.WRAP_CONTENT));
        agreementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        agreementView.setGravity(Gravity.START);
        agreementView.setText("根据国家新闻出版署发布的有关通知，用户需要进行实名认证后才可以进入游戏，为了您尽快体验游戏，请您尽快完成实名认证。");
        addView(agreementView);

        addInput(nameInput, inputWidth, inputHeight, "输入姓名");
        addInput(idInput, inputWidth, inputHeight, "输入身份证");

        addImage(accountIcon, iconSize, iconSize, "jiuli_png_new_account");
        addImage(idIcon, iconSize, iconSize, "jiuli_png_new_id");

        addButton(confirmButton, "认证");

        addDivider(divider1);
        addDivider(divider2);

    }

    private void addDivider(View divider) {
        divider.setLayoutParams(new SizeLayoutParams(
                contentWidth - margin * 2,
                dp(1)));
        divider.setBackgroundColor(Color.parseColor("#D6D6D6"));
        addView(divider);
    }

    @Override
    public void applyBackground() {
        setBackground(background);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2,
                0);

        layoutView(closeButton, margin,
                (titleView.getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2,
                true);

        // Centered against getMeasuredWidth(), which onMeasure fixes at contentWidth.
        layoutAt(agreementView, (getMeasuredWidth() - agreementView.getMeasuredWidth()) / 2,
                titleView.getBottom() + padding
                );

        layoutAt(accountIcon, margin, agreementView.getBottom() + padding);
        // Centers the input vertically on the icon. Example: an input measuring 30 px and an icon
        // measuring 20 px put the input's top 5 px above the icon's top.
        layoutAt(nameInput, accountIcon.getRight(),
                accountIcon.getTop()
                 - (nameInput.getMeasuredHeight() - accountIcon.getMeasuredHeight()) / 2
                );

        // The divider sits directly on the input's bottom edge with no gap, and the next row
        // starts one padding below it.
        layoutAt(divider1, margin, nameInput.getBottom());
        layoutAt(idIcon, margin, divider1.getBottom() + padding);
        layoutAt(idInput, idIcon.getRight(),
                idIcon.getTop()
                 - (idInput.getMeasuredHeight() - idIcon.getMeasuredHeight()) / 2
                );
        layoutAt(divider2, margin, idInput.getBottom());

        // Each placement reads the bottom of the view placed just before it, so these calls must
        // keep their order.
        layoutAt(confirmButton, (getMeasuredWidth() - confirmButton.getMeasuredWidth()) / 2,
                divider2.getBottom() + padding);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured after this call and before totalHeight reads their sizes. The size
        // set here is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(titleView);
        measureChild(closeButton);
        measureChild(agreementView);
        measureChild(nameInput);
        measureChild(idInput);
        measureChild(accountIcon);
        measureChild(idIcon);
        measureChild(confirmButton);

        measureChild(divider1);
        measureChild(divider2);

        // Of the five paddings, four separate the rows in onLayout (notice, name row, ID row,
        // button) and the fifth stays below the button. Each row counts nameInput's height, and
        // the divider lines add nothing here.
        totalHeight =
                titleView.getMeasuredHeight()
                + agreementView.getMeasuredHeight()
                + padding * 5
                + nameInput.getMeasuredHeight() * 2
                + confirmButton.getMeasuredHeight();

        // Width is fixed to contentWidth regardless of the specs passed in.
        setMeasuredDimension(contentWidth, totalHeight);

    }


}
