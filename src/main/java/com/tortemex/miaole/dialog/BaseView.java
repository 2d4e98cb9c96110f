/*
 * Base for the hand-built dialog views: a ViewGroup that supplies screen metrics, a colour read
 * from resources, dp conversion, and helpers that create, measure and place children. Subclasses
 * add children through the add* helpers, which give each child a SizeLayoutParams. In onMeasure a
 * subclass calls measureChild for each child after its own size is set, and in onLayout it
 * positions them with layoutAt or layoutView. The constructor calls applyBackground, so each
 * subclass supplies its background there.
 */
package com.tortemex.miaole.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.util.ResourceUtil;
import com.tortemex.miaole.view.SizeLayoutParams;

public abstract class BaseView extends ViewGroup {
    public int screenWidth = getResources().getDisplayMetrics().widthPixels;
    public int screenHeight = getResources().getDisplayMetrics().heightPixels;

    public final int mainColor = Color.parseColor(ResourceUtil.getColorString(getContext(), "jiuli_color_base"));

    protected GradientDrawable background;
    protected final int margin = dp(20);
    protected final int padding = dp(20);

    /**
     * Runs inside the constructor, before subclass fields are initialized, so overrides must not
     * read them.
     */
    protected abstract void applyBackground();

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The field initializers above run after this super call, so the getResources() calls in
        // them already have a context.
        super(context == null ? JiuLiApplication.context : context, attrs, defStyleAttr);
        initBackground();
        applyBackground();
    }

    /**
     * Prepares the shared white rounded drawable, which subclasses may use or replace in
     * applyBackground.
     */
    private void initBackground() {
        background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(20);
        int w = Math.min(screenWidth, screenHeight);
        dp(20);
    }

    protected void layoutAt(View child, int left, int top) {
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        child.layout(left, top, right, bottom);
    }

    /**
     * Converts with the system display metrics rather than this view's context, rounding half up.
     * Example: dp(20) at density 2.625 gives 52.5, and adding 0.5 before truncation gives 53.
     */
    protected final int dp(int dpi) {
        Resources r = Resources.getSystem();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, r.getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    protected final Drawable loadDrawable(String res) {
        return getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), res));
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Icons are square, with itemHeight (35dp) on each side.
     */
    protected void addIcon(ImageView imageView, String res) {
        SizeLayoutParams lp = new SizeLayoutParams(itemHeight, itemHeight);
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(loadDrawable(res));
        addView(imageView);
    }

    /**
     * Builds the child's width spec from its layout params. WRAP_CONTENT becomes AT_MOST the
     * parent's current measured width, any other non-zero value is passed as an EXACTLY size, and
     * zero throws IllegalArgumentException.
     */
    private int measureWidth(View view, ViewGroup parent) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec = 0;
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = atMostSpec(parent.getMeasuredWidth());
        } else if (lp.width != 0) {
            widthSpec = exactlySpec(lp.width);
        } else {
            throw new IllegalArgumentException("width must be not zero");
        }
        return widthSpec;
    }

    /**
     * Follows the same rules as measureWidth for the height, capped by the parent's measured
     * height.
     */
    private int measureHeight(View view, ViewGroup parent) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = 0;

        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = atMostSpec(parent.getMeasuredHeight());
        } else if (lp.height != 0) {
            heightSpec = exactlySpec(lp.height);
        } else {
            throw new IllegalArgumentException("height must be not zero");
        }
        return heightSpec;
    }

    private int makeMeasureSpec(int size, int mode) {
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    private int atMostSpec(int parentSize) {
        return makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
    }

    private int exactlySpec(int size) {
        return makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    protected final int smallMargin = dp(10);
    protected final int defaultHeight = dp(35);
    protected final int buttonHeight = dp(35);
    protected final int textColor = Color.parseColor("#5A5A5A");
    protected final int itemHeight = dp(35);

    protected void addInput(EditText editText, int width, int height, String hint) {
        SizeLayoutParams lp = new SizeLayoutParams(width, height);
        editText.setLayoutParams(lp);
        editText.setBackground(null);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        editText.setPadding(dp(5), dp(2), dp(5), dp(2));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        addView(editText);
    }

    protected void addImage(ImageView view, int width, int height, String res) {
        SizeLayoutParams lp = new SizeLayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setImageDrawable(loadDrawable(res));
        addView(view);
    }

    protected void addTitle(TextView textView, String title) {
        SizeLayoutParams lp = new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        textView.setLayoutParams(lp);
        textView.setText(title);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    /**
     * Places the child at the right edge, inset by padding, when alignEnd is set; otherwise it
     * goes at padding from the left. Example: in a 600 px wide view, a 200 px child with padding
     * 40 and alignEnd lands at left 360.
     */
    protected void layoutView(View child, int padding, int top, boolean alignEnd) {
        int left;
        if (alignEnd) {
            left = getMeasuredWidth() - child.getMeasuredWidth() - padding;
            layoutAt(child, left, top);
        } else {
            int right = padding + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(padding, top, right, bottom);
        }
    }

    /**
     * Buttons are 100dp wide and defaultHeight tall, filled with mainColor, with a corner radius
     * of 10 in raw pixels rather than dp.
     */
    public void addButton(TextView button, String title) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(mainColor);
        gd.setCornerRadius(10);


        SizeLayoutParams lp = new SizeLayoutParams(dp(100), defaultHeight);
        button.setLayoutParams(lp);
        button.setText(title);
        button.setPadding(0, dp(2), 0, dp(2));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setBackground(gd);//设置背景

        addView(button);
    }

    /**
     * The WRAP_CONTENT caps read this view's measured size, so call this after that size is set,
     * as AutoLoginView does through super.onMeasure.
     */
    protected final void measureChild(View child) {
        int widthSpec = measureWidth(child, this);
        int heightSpec = measureHeight(child, this);
        child.measure(widthSpec, heightSpec);
    }

}
