/*
 * Abstract ViewGroup base for hand-laid-out forms. Its constructor resolves theme colors by name,
 * converts fixed dp sizes to pixels, then calls the initContent and setupBackground hooks. Helpers
 * such as addTitle, getCheckbox and the two text-view getters each build a styled child with
 * SizeLayoutParams and add it to this layout. Subclasses then measure each child in onMeasure with
 * measureChild, whose specs are bounded by this layout's own measured size, and place it in
 * onLayout with layoutAt.
 */
package com.tortemex.miaole.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.util2.ResourceUtil;
import com.tortemex.miaole.view.SizeLayoutParams;

public abstract class BaseFormLayout extends ViewGroup {

    public final int margin;
    public final int padding;
    public final int rowHeight;
    public final int primaryTextColor;
    public final int accentTextColor;
    public final int elevation;

    public final int smallPadding;

    public BaseFormLayout(Context context) {
        // A null context falls back to GlobalState.appContext, and the lookups below go through
        // getContext().
        super(context == null ? GlobalState.appContext : context);

        // Each color is resolved by name through ResourceUtil and parsed with Color.parseColor,
        // which throws IllegalArgumentException on a string it cannot read.
        primaryTextColor = Color.parseColor(ResourceUtil.getColorString(getContext(),
                "sw_color_base"));
        final int accentTextColor2 = Color.parseColor(ResourceUtil.getColorString(getContext(),
                "sw_color_grey"));
        accentTextColor = Color.parseColor(ResourceUtil.getColorString(getContext(),
                "sw_color_dark_grey"));
        final int titleHeight = 35;
        final int margin = 30;
        final int rSize = 25;
        final int padding = 3;
        final int captchaHeight = 30;
        final int rowHeight = 45;

        // All stored sizes are pixels converted with dpToPx: margin 30dp, padding 3dp, rowHeight
        // 45dp, and elevation and smallPadding 2dp each.
        elevation = dpToPx(2);
        this.margin = dpToPx(margin);
        this.padding = dpToPx(padding);
        this.rowHeight = dpToPx(rowHeight);
        smallPadding = dpToPx(2);

        // Both hooks run before any subclass constructor body, so overrides see subclass fields
        // still at their defaults; initContent runs first, then setupBackground.
        initContent();
        setupBackground();
    }

    public abstract void setupBackground();

    public void initContent() {
    }

    /**
     * Empty by default, so children are never positioned unless a subclass overrides this.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public final void measureChild(View child) {
        // Uses this layout's current measured size as the bound, so that size must already be set
        // in onMeasure, as subclasses do through super.onMeasure.
        child.measure(makeWidthSpec(child, this), makeHeightSpec(child, this));
    }

    public void layoutAt(View child, int l, int t) {
        // Gives the child its measured size at (l, t), so it must be measured before this call.
        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
    }


    public void addTitle(TextView textView, String title) {
        // Title row: bold 18sp text in primaryTextColor, WRAP_CONTENT wide and rowHeight tall,
        // added to this layout.
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(primaryTextColor);
        textView.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setElevation(View child) {
        // Does nothing below API 21, where View.setElevation does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            child.setElevation(elevation);
        }
    }

    private int makeWidthSpec(View child, ViewGroup parent) {
        // WRAP_CONTENT gives an AT_MOST spec bounded by this layout's measured width, and zero
        // throws; every other value is passed as an exact size, e.g. a 120dp button at density 3
        // gets EXACTLY 360.
        final int width = child.getLayoutParams().width;
        final int childWidth;
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            childWidth = makeAtMostSpec(parent.getMeasuredWidth());
        } else if (width == 0) {
            throw new IllegalArgumentException("width must be not zero");
        } else {
            childWidth = makeExactSpec(width);
        }
        return childWidth;
    }

    private int makeHeightSpec(View child, ViewGroup parent) {
        final int childHeight;
        // Height follows the same rules as makeWidthSpec.
        final int height = child.getLayoutParams().height;
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            childHeight = makeAtMostSpec(parent.getMeasuredHeight());
        } else if (height == 0) {
            throw new IllegalArgumentException("height must be not zero");
        } else {
            childHeight = makeExactSpec(height);
        }
        return childHeight;
    }

    private int makeExactSpec(int length) {
        return MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
    }

    private int makeAtMostSpec(int length) {
        return MeasureSpec.makeMeasureSpec(length, MeasureSpec.AT_MOST);
    }

    public final int dpToPx(int dp) {
        // Uses the system display metrics and adds 0.5 before truncating, to round to the nearest
        // pixel: 2dp at density 2.625 is 5.25, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public final CheckBox getCheckbox() {
        // Each call creates and adds a new wrap-sized CheckBox, and the caller keeps the returned
        // view to measure and place it.
        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setLayoutParams(new SizeLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(checkBox);
        return checkBox;
    }

    /**
     * Inits the read and agree text view.
     *
     * @return the read and agree text view
     */
    public final TextView getReadAndAgreeTextView() {
        // The text is looked up by resource name and shown at 12sp in accentTextColor with
        // smallPadding above and below; a new view is added on every call.
        TextView text = new TextView(getContext());
        text.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setText(ResourceUtil.getStringByName(getContext(), "bok_string_protocol_agree_text"));
        text.setPadding(0, smallPadding, 0, smallPadding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setTextColor(accentTextColor);
        addView(text);
        return text;
    }

    /**
     * Inits the protocol text view.
     *
     * @return the protocol text view
     */
    public final TextView getProtocolTextView() {
        // Built like the read-and-agree text, but with the protocol string and primaryTextColor.
        TextView protocolText = new TextView(getContext());
        protocolText.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        protocolText.setText(ResourceUtil.getStringByName(getContext(), "bok_string_user_register_protocol_text"));
        protocolText.setPadding(0, smallPadding, 0, smallPadding);
        protocolText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        protocolText.setTextColor(primaryTextColor);
        addView(protocolText);
        return protocolText;
    }
}
