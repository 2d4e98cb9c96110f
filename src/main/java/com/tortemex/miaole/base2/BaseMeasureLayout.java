/*
 * Abstract ViewGroup base that measures and places its children by hand. The constructor reads the
 * screen size from resources and resolves a color. It builds a white rounded GradientDrawable into
 * roundBackground, then calls the subclass hook initContent. Subclasses measure each child with
 * measureChild, which turns the child's LayoutParams into exact or at-most specs bounded by this
 * layout's own measured size, and then place it with layoutAt at that measured size.
 */
package com.tortemex.miaole.base2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.util2.ResourceUtil;

public abstract class BaseMeasureLayout extends ViewGroup {

    public int screenWidth;
    public int screenHeight;

    public GradientDrawable roundBackground;

    /**
     * Passes -1 as defStyle to the three-argument constructor.
     */
    public BaseMeasureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseMeasureLayout(Context context, AttributeSet attrs, int defStyle) {
        // A null context falls back to GlobalState.appContext, so getResources and getContext
        // below work from that context.
        super(context == null ? GlobalState.appContext : context, attrs, defStyle);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The color string is looked up by name through ResourceUtil; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, which aborts construction.
        final int txtColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "sw_color_base"));

        int rSize = 20;
        int margin = 20;
        final int padding = 10;
        final int padding2 = 10;
        final int rowHeight = 35;
        final int titleHeight = 35;
        final int buttonHeight = 35;
        final int accentTextColor = Color.parseColor("#5A5A5A");
        final int textHeight = 35;

        rSize = dpToPx(rSize);
        margin = dpToPx(margin);
        final int padding1 = dpToPx(padding);
        final int padding21 = dpToPx(padding2);
        final int rowHeight1 = dpToPx(rowHeight);
        final int titleHeight1 = dpToPx(titleHeight);
        final int buttonHeight1 = dpToPx(buttonHeight);
        final int textHeight1 = dpToPx(textHeight);

        initBackground();
        // initContent runs inside this constructor, before any subclass constructor body or field
        // initializer, so overrides cannot rely on subclass fields being set yet.
        initContent();
    }

    private void initBackground() {
        roundBackground = new GradientDrawable();
        roundBackground.setColor(Color.WHITE);
        int cornerRadius = 20;
        // GradientDrawable takes the radius in pixels, so this 20 is not scaled by density.
        roundBackground.setCornerRadius(cornerRadius);
        final int maxSize = Math.min(screenWidth, screenHeight);
        final int horizontal = dpToPx(20);
    }

    public abstract void initContent();

    /**
     * Places the view at (l, t) using its measured size, so it must be measured before this is
     * called.
     */
    public void layoutAt(View view, int l, int t) {
        view.layout(l, t, l + view.getMeasuredWidth(), t + view.getMeasuredHeight());
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * The specs are bounded by this layout's current measured size, so the subclass's onMeasure
     * must set that size first, for example through super.onMeasure.
     */
    public final void measureChild(View child) {
        child.measure(makeWidthSpec(child, this), makeHeightSpec(child, this));
    }

    /**
     * WRAP_CONTENT gives an AT_MOST spec capped at the parent's measured width, MATCH_PARENT gives
     * EXACTLY that width, and zero throws; any other value is an exact pixel width, e.g. 300
     * becomes EXACTLY 300.
     */
    private int makeWidthSpec(View child, ViewGroup parent) {
        final int width = child.getLayoutParams().width;
        final int childWidth;
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            childWidth = makeAtMostSpec(parent.getMeasuredWidth());
        } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            childWidth = makeExactSpec(parent.getMeasuredWidth());
        } else if (width == 0) {
            throw new IllegalArgumentException("width must be not zero");
        } else {
            childWidth = makeExactSpec(width);
        }
        return childWidth;
    }

    /**
     * Applies the same mapping as makeWidthSpec to the layout height and the parent's measured
     * height.
     */
    private int makeHeightSpec(View child, ViewGroup parent) {
        final int childHeight;
        final int height = child.getLayoutParams().height;
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            childHeight = makeAtMostSpec(parent.getMeasuredHeight());
        } else if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            childHeight = makeExactSpec(parent.getMeasuredHeight());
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

    /**
     * Scales by the system display density and adds 0.5 before truncating, to round to the nearest
     * pixel: at density 2.75, 35dp is 96.25, plus 0.5 gives 96.75, and the cast yields 96.
     */
    public final int dpToPx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

}
