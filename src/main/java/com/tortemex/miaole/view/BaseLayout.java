/*
 * Base for view groups that create their children in code and position them by hand. Both
 * constructors compute dp-based sizes and read colors by resource name, then call beforeInit and
 * initContent. Because those hooks run inside this constructor, a subclass's own fields are not
 * yet initialized when they run. Children get SizeLayoutParams, are sized by measureChild against
 * this group's measured size, and are placed with placeAt or placeAligned from a subclass's
 * onLayout, which does nothing here.
 */
package com.tortemex.miaole.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.util.ResourceUtil;

public abstract class BaseLayout extends ViewGroup {

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    protected final int spacing;
    protected final int padding;
    protected final int darkGreyColor;
    protected final int baseColor;
    /**
     * Two dp converted to pixels, and applied only through setElevation.
     */
    private final int elevation = dpToPx(2);

    private final int imageSize;
    protected final int titleHeight;
    private final int textPadding;

    public BaseLayout(Context context) {
        // A null context falls back to the application-wide context before anything calls
        // getContext().
        super(context == null ? JiuLiApplication.context : context);

        int topMargin = dpToPx(35);
        int straightSpacing = dpToPx(25);
        padding = dpToPx(3);

        String grayColor = ResourceUtil.getColorString(getContext(), "jiuli_color_grey");
        // Color.parseColor throws IllegalArgumentException if the resource string is not a valid
        // color, which would fail construction.
        int greyColor = Color.parseColor(grayColor);
        String dark_grey = ResourceUtil.getColorString(getContext(), "jiuli_color_dark_grey");
        darkGreyColor = Color.parseColor(dark_grey);

        spacing = dpToPx(30);
        imageSize = this.dpToPx(30);
        titleHeight = this.dpToPx(45);
        textPadding = this.dpToPx(2);

        String base = ResourceUtil.getColorString(getContext(), "jiuli_color_base");
        baseColor = Color.parseColor(base);
        // Subclass hooks run last, after every final field here is assigned, so they can rely on
        // the sizes and colors.
        beforeInit();
        initContent();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        // Same setup as the single-argument constructor, for creation with XML attributes.
        super(context == null ? JiuLiApplication.context : context, attrs);

        int topMargin = dpToPx(35);
        int straightSpacing = dpToPx(25);
        padding = dpToPx(3);

        String grayColor = ResourceUtil.getColorString(getContext(), "jiuli_color_grey");
        int greyColor = Color.parseColor(grayColor);
        String dark_grey = ResourceUtil.getColorString(getContext(), "jiuli_color_dark_grey");
        darkGreyColor = Color.parseColor(dark_grey);

        spacing = dpToPx(30);
        imageSize = this.dpToPx(30);
        titleHeight = this.dpToPx(45);
        textPadding = this.dpToPx(2);

        String base = ResourceUtil.getColorString(getContext(), "jiuli_color_base");
        baseColor = Color.parseColor(base);
        beforeInit();
        initContent();
    }

    protected void addImage(ImageView imageView, String drawableName) {
        // Images are fixed squares of imageSize, which is 30dp.
        imageView.setLayoutParams(new SizeLayoutParams(imageSize, imageSize));
        imageView.setImageDrawable(loadDrawable(drawableName));
        addView(imageView);
    }

    protected void placeAt(View view, int x, int y) {
        // Uses the measured size, so the child must already be measured, for example through
        // measureChild; otherwise it is laid out as 0×0.
        view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }

    protected final CheckBox getCheckbox() {
        // Each call adds a new wrap-content child and returns it; the caller must measure and
        // place it.
        CheckBox result = new CheckBox(getContext());
        result.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(result);
        return result;
    }

    protected final TextView getProtocolTextView() {
        TextView result = new TextView(getContext());
        result.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        result.setText(ResourceUtil.getStringValue(getContext(), "bok_string_user_register_protocol_text"));
        result.setPadding(0, textPadding, 0, textPadding);
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        result.setTextColor(baseColor);
        addView(result);
        return result;
    }

    protected final TextView getReadAndAgreeTextView() {
        TextView result = new TextView(getContext());
        result.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        result.setText(ResourceUtil.getStringValue(getContext(), "bok_string_protocol_agree_text"));
        result.setPadding(0, textPadding, 0, textPadding);
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        result.setTextColor(darkGreyColor);
        addView(result);
        return result;
    }

    protected final int dpToPx(int dp) {
        // Converts using the system display metrics rather than this view's resources, then adds
        // 0.5 before truncating, which rounds to the nearest pixel. At density 2.75, 3dp gives
        // 8.25 + 0.5 = 8.75, so the result is 8 px.
        Resources r = Resources.getSystem();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics()
        ) + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Optional hook that runs just before initContent in both constructors.
     */
    protected void beforeInit() {
    }

    protected void addTitle(TextView title, String name) {
        title.setText(name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(baseColor);
        // Width wraps the text and height is fixed at titleHeight (45dp); Gravity.CENTER centers
        // the text within that height.
        title.setLayoutParams(new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight));
        title.setGravity(Gravity.CENTER);
        addView(title);
    }

    /**
     * The parameter named y is the horizontal inset and x is the top edge. With right set, the
     * left edge is parentWidth − childWidth − y; for example, 1080 − 200 − 40 = 840. Otherwise the
     * left edge is y. This needs both this group and the child to be measured.
     */
    protected void placeAligned(View child, int y, int x, boolean right) {
        if (right) {
            placeAt(child, getMeasuredWidth() - child.getMeasuredWidth() - y, x);
        } else {
            child.layout(y, x, y
                    + child.getMeasuredWidth(), x + child.getMeasuredHeight());
        }
    }

    protected void setElevation(View view) {
        // Elevation exists only on API 21 and above; older devices get no shadow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(elevation);
        }
    }

    /**
     * Called from the BaseLayout constructor, so implementations must not rely on subclass field
     * initializers.
     */
    public abstract void initContent();

    public final Drawable loadDrawable(String name) {
        // The drawable is found by resource name through ResourceUtil, then loaded from this
        // view's resources.
        return this.getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), name));
    }

    /**
     * WRAP_CONTENT becomes AT_MOST the parent's measured height, zero throws, and any other value
     * becomes an EXACTLY spec of that value.
     */
    private int heightSpec(View child, ViewGroup parent) {
        int result;
        switch (child.getLayoutParams().height) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                result = wrapContentSpec(parent.getMeasuredHeight());
                break;
            case 0:
                throw new IllegalArgumentException("height must be not zero");
            default:
                result = exactSpec(child.getLayoutParams().height);
                break;
        }
        return result;
    }

    private int wrapContentSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private int exactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private int widthSpec(View child, ViewGroup parent) {
        int result;
        switch (child.getLayoutParams().width) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                result = wrapContentSpec(parent.getMeasuredWidth());
                break;
            case 0:
                throw new IllegalArgumentException("width must be not zero");
            default:
                result = exactSpec(child.getLayoutParams().width);
                break;
        }
        return result;
    }

    /**
     * Wrap-content children are bounded by this group's measured size, so call this only after
     * this group has set its own size. Otherwise the bound is 0. For example, WRAP_CONTENT in a
     * group 1080 px wide gives AT_MOST 1080.
     */
    protected final void measureChild(View child) {
        child.measure(widthSpec(child, this), heightSpec(child, this));
    }

}
