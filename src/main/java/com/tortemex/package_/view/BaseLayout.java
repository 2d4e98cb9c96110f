/*
 * Abstract ViewGroup base for screens laid out by hand in pixels rather than by layout rules.
 * Subclasses add children through helpers that attach SizeLayoutParams. In their own onMeasure
 * they size each child with autoMeasure, and in onLayout they position it with autoLayout,
 * autoRightLayout or the isRight variant. Shared dp sizes and theme colours are computed once per
 * instance from named colour resources and the system display density. Further helpers build
 * register-screen pieces: an input filter that keeps at most 20 letters and digits, protocol and
 * agreement text views, and a checkbox.
 */
package com.tortemex.package_.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.clogic.out.JiuLiAppDelegate;
import com.tortemex.package_.activation.ResourceUtils;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.miaole.view.SizeLayoutParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义布局
 */
@SuppressLint("ViewConstructor")
public abstract class BaseLayout extends ViewGroup {

    /**
     * These initializers run after super() and before initBefore, so they are ready inside
     * initBefore and setBackgroundRes.
     */
    public final int elevationValue = dp(2);
    /**
     * Colours are read by resource name and parsed as colour strings; a missing or malformed entry
     * fails construction.
     */
    public final int baseColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "jiuli_color_base"));
    public final int inputHintTextColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "jiuli_color_grey"));
    public final int inputTextColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "jiuli_color_dark_grey"));
    public final int inputViewHeight = dp(35);
    public final int buttonViewHeight = dp(30);
    public final int buttonRebateViewHeight = dp(25);
    public final int dp3 = dp(3);
    public final int imageButtonSize = dp(30);
    public final int titleViewHeight = dp(45);
    public final int dp2 = dp(2);

    /**
     * Called from every constructor, so an override runs before the subclass's own field
     * initializers; it must not rely on them.
     */
    public abstract void setBackgroundRes();

    public BaseLayout(Context context) {
        // A null context falls back to the application-wide context held by JiuLiAppDelegate.
        super(context == null ? JiuLiAppDelegate.context : context);
        initBefore();
        setBackgroundRes();
    }

    public void initBefore() {

    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context == null ? JiuLiAppDelegate.context : context, attrs);
        initBefore();
        setBackgroundRes();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context == null ? JiuLiAppDelegate.context : context, attrs, defStyleAttr);
        initBefore();
        setBackgroundRes();
    }

    /**
     * Rounds to the nearest pixel using the system display density, not the context's. At density
     * 2.75, dp(35) is 96.25 + 0.5 = 96.75, truncated to 96.
     */
    public final int dp(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public void setElevation(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(this.elevationValue);
        }
    }

    /**
     * The float version adds the same 0.5 but does not truncate, so at density 2 dp(1.5f) returns
     * 3.5.
     */
    public final float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f;
    }

    /**
     * Only valid after the child is measured; margins count only when the params extend
     * MarginLayoutParams.
     */
    public final int getWidthAndMargin(View view) {
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            return (view.getMeasuredWidth() + ((MarginLayoutParams) view.getLayoutParams()).leftMargin + ((MarginLayoutParams) view.getLayoutParams()).rightMargin);
        }
        return view.getMeasuredWidth();
    }

    public final int getHeightAndMargin(View view) {
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            return (view.getMeasuredHeight() + ((MarginLayoutParams) view.getLayoutParams()).topMargin + ((MarginLayoutParams) view.getLayoutParams()).bottomMargin);
        }
        return view.getMeasuredHeight();
    }

    /**
     * Shared style for plain labels: 14sp, input text colour, centred, wrap-content size, added as
     * a child right away.
     */
    public void addTextView(TextView textView, String tipText) {
        textView.setText(tipText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setTextColor(inputTextColor);
        textView.setPadding(dp2, dp2, dp2, dp2);
        textView.setLayoutParams(new SizeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void addTitleView(TextView textView, String tipText) {
        textView.setText(tipText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(baseColor);
        textView.setLayoutParams(new SizeLayoutParams(LayoutParams.WRAP_CONTENT, titleViewHeight));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    /**
     * Looks the drawable up by resource name in the current context.
     */
    public final Drawable getDrawable(String name) {
        return getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), name));
    }

    public void addImageButtonView(ImageButton imageButton, String imageName) {
        imageButton.setLayoutParams(new SizeLayoutParams(imageButtonSize, imageButtonSize));
        imageButton.setBackground(getDrawable(imageName));
        this.addView(imageButton);
    }

    public void addImageView(ImageView imageView, String imageName) {
        imageView.setLayoutParams(new SizeLayoutParams(imageButtonSize, imageButtonSize));
        imageView.setImageDrawable(getDrawable(imageName));
        this.addView(imageView);
    }

    //------------------布局相关

    public void addImageView(ImageView imageView, int widthHeight, String imageName) {
        imageView.setLayoutParams(new SizeLayoutParams(widthHeight, widthHeight));
        imageView.setImageDrawable(getDrawable(imageName));
        addView(imageView);
    }


    /**
     * With isRight true, left is read as a gap from the right edge. In a 1080px parent, a 200px
     * child with offset 30 gets left = 1080 - 200 - 30 = 850.
     */
    @SuppressLint("RtlHardcoded")
    public void autoLayout(View view, int left, int top, boolean isRight) {
        if (isRight) {
            autoLayout(view, getMeasuredWidth() - view.getMeasuredWidth() - left, top);
        } else {
            autoLayout(view, left, top);
        }
    }

    public void autoRightLayout(View view, int right, int top) {
        autoLayout(view, getMeasuredWidth() - view.getMeasuredWidth() - right, top);
    }

    /**
     * Uses the child's measured size, so the child must have gone through autoMeasure or measure
     * first.
     */
    public void autoLayout(View view, int left, int top) {
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    /**
     * The parent must already have its own measured size, because wrap-content children are capped
     * at it.
     */
    public final void autoMeasure(View view) {
        view.measure(defaultWidthMeasureSpec(view, this), defaultHeightMeasureSpec(view, this));
    }

    /**
     * Base value is 0; subclasses may override it.
     */
    public int viewGroupHeight() {
        return 0;
    }

    private int toAtMostMeasureSpec(int spec) {
        return MeasureSpec.makeMeasureSpec(spec, MeasureSpec.AT_MOST);
    }

    private int toExactlyMeasureSpec(int spec) {
        return MeasureSpec.makeMeasureSpec(spec, MeasureSpec.EXACTLY);
    }

    private int defaultWidthMeasureSpec(View view, ViewGroup parentView) {
        int widthMeasureSpec;
        // WRAP_CONTENT becomes AT_MOST the parent's measured width. A zero width is rejected, and
        // a positive pixel size becomes an EXACTLY spec.
        switch (view.getLayoutParams().width) {
            case MarginLayoutParams.WRAP_CONTENT:
                widthMeasureSpec = toAtMostMeasureSpec(parentView.getMeasuredWidth());
                break;
            case 0:
                throw new IllegalArgumentException("width must be not zero");
            default:
                widthMeasureSpec = toExactlyMeasureSpec(view.getLayoutParams().width);
                break;
        }
        return widthMeasureSpec;
    }

    /**
     * Same rules as the width spec, applied to the parent's measured height.
     */
    private int defaultHeightMeasureSpec(View view, ViewGroup parentView) {
        int heightMeasureSpec = 0;
        switch (view.getLayoutParams().height) {
            case MarginLayoutParams.WRAP_CONTENT:
                heightMeasureSpec = toAtMostMeasureSpec(parentView.getMeasuredHeight());
                break;
            case 0:
                throw new IllegalArgumentException("height must be not zero");
            default:
                heightMeasureSpec = toExactlyMeasureSpec(view.getLayoutParams().height);
                break;
        }
        return heightMeasureSpec;
    }

    /**
     * The base class places no children; each subclass positions its own.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Children show their pressed state at once instead of waiting as scrolling containers do.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }


    //------------------布局相关 end


    //------------------注册页面 注册/一键注册相关
    public void addEditTextCharAndNumFilter(EditText editText) {
        if (editText == null) return;
        // Re-entry is expected: each setText below fires onTextChanged again, and the next pass
        // finds nothing left to change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so pasted text is handled
                // the same as typed text.
                String content = editText.getText().toString();
                //限制最大的字符输入个数
                int limitCount = 20;
                // The length limit is checked first and returns early. For a 25-character paste,
                // the text is cut to 20 and a toast shown. The nested call from setText then
                // strips disallowed characters.
                if (content.length() > limitCount) {
                    content = content.substring(0, limitCount);
                    editText.setText(content);
                    editText.setSelection(editText.getText().length());
                    ToastUtil.showToast(getContext(), "字符个数不能超过" + limitCount + "个");
                    return;
                }
                // Anything outside ASCII letters and digits is removed. "ab c!1" becomes "abc1",
                // with the cursor placed after the 4th character.
                String regEx = "[^a-zA-Z0-9]";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(content);
                content = matcher.replaceAll("").trim();
                // Writing only when the text changed is what ends the setText/onTextChanged cycle.
                if (!editText.getText().toString().equals(content)) {
                    editText.setText(content);
                    editText.setSelection(content.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Creates the view and adds it as a child, then returns it so the caller can attach a click
     * action and position it.
     */
    public final TextView getProtocolTextView() {
        TextView complaintsView = new TextView(getContext());
        complaintsView.setLayoutParams(new SizeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        complaintsView.setText(ResourceUtils.getStringValue(getContext(), "bok_string_user_register_protocol_text"));
        complaintsView.setPadding(0, dp2, 0, dp2);
        complaintsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        complaintsView.setTextColor(baseColor);
        addView(complaintsView);
        return complaintsView;
    }

    public final TextView getReadAndAgreeTextView() {
        TextView complaintsView = new TextView(getContext());
        complaintsView.setLayoutParams(new SizeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        complaintsView.setText(ResourceUtils.getStringValue(getContext(), "bok_string_protocol_agree_text"));
        complaintsView.setPadding(0, dp2, 0, dp2);
        complaintsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        complaintsView.setTextColor(inputTextColor);
        addView(complaintsView);
        return complaintsView;
    }

    /**
     * Added with wrap-content params so autoMeasure can size it against this layout.
     */
    public final CheckBox getCheckbox() {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setLayoutParams(new SizeLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(checkBox);
        return checkBox;
    }


}
