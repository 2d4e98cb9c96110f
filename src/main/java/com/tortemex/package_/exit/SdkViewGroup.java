/*
 * Base for hand-built views. The constructor reads the screen size, a base colour from resources
 * and dp-based sizes, then calls the subclass's initViews. initViews adds children through the
 * add* helpers, each of which sets SizeLayoutParams and styling before addView. During measure and
 * layout, subclasses call measureChild, which turns each child's layout width and height into
 * exact or at-most specs, and the layoutChild helpers, which place a child at a given offset.
 */
package com.tortemex.package_.exit;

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

import com.tortemex.clogic.out.JiuLiAppDelegate;
import com.tortemex.package_.activation.ResourceUtils;
import com.tortemex.miaole.view.SizeLayoutParams;

public abstract class SdkViewGroup extends ViewGroup {

    /**
     * Taken from the context's display metrics at construction and not updated afterwards.
     */
    public int screenHeight;
    public int screenWidth;
    public GradientDrawable background;

    public final int margin;
    public final int padding;
    public final int baseColor;

    /**
     * lineHeight, buttonHeight and titleHeight are all 35 dp in pixels. lineHeight sizes buttons,
     * buttonHeight sizes titles, and titleHeight sizes square images.
     */
    public final int lineHeight;
    public final int buttonHeight;
    public final int textColor;
    public final int titleHeight;

    public SdkViewGroup(Context context, AttributeSet attrs) {
        // A null context falls back to JiuLiAppDelegate.context before super is called; the
        // defStyleAttr of -1 is passed through.
        this(context == null ? JiuLiAppDelegate.context : context, attrs, -1);
    }

    public SdkViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context == null ? JiuLiAppDelegate.context : context, attrs, defStyleAttr);

        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Color.parseColor throws IllegalArgumentException if the jiuli_color_base string is not a
        // valid colour.
        this.baseColor = Color.parseColor(ResourceUtils.getColorString(getContext(), "jiuli_color_base"));
        this.margin = dpToPx(20);
        this.padding = dpToPx(20);

        lineHeight = dpToPx(35);
        textColor = 0xff5a5a5a;
        titleHeight = dpToPx(35);
        buttonHeight = dpToPx(35);

        // initViews runs inside this constructor after every final size is set. It runs before any
        // subclass field initializer or constructor body, so subclass fields still hold default
        // values there.
        initBackground();
        initViews();
    }

    public final void initBackground() {
        background = new GradientDrawable();
        background.setColor(0xffffffff);
        // The corner radius is in pixels, not dp, so the rounding looks smaller on denser screens.
        background.setCornerRadius(20);

        int temp = Math.min(screenWidth, screenHeight);
        int backgroundWidth = dpToPx(20);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public abstract void initViews();

    /**
     * exact and atMost wrap a pixel size into the MeasureSpecs returned by widthSpec and
     * heightSpec.
     */
    public final int exact(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    public final int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    public void addTitle(TextView textView, String text) {
        // A title is WRAP_CONTENT wide and buttonHeight tall, with centred, bold, 18 sp grey text.
        SizeLayoutParams layoutParams = new SizeLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void addButton(TextView textView, String text) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(baseColor);
        drawable.setCornerRadius(10);
        // Buttons are fixed at 100 dp by lineHeight and filled with baseColor with 10 px corners.
        SizeLayoutParams layoutParams = new SizeLayoutParams(dpToPx(100), lineHeight);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setPadding(0, dpToPx(2), 0, dpToPx(2));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(drawable);
        addView(textView);
    }

    public void addEditText(EditText editText, int w, int h, String hint) {
        // w and h are passed to SizeLayoutParams unchanged. Clearing the background removes the
        // default underline.
        SizeLayoutParams layoutParams = new SizeLayoutParams(w, h);
        editText.setLayoutParams(layoutParams);
        editText.setBackground(null);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        editText.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        addView(editText);
    }

    public final int dpToPx(int dp) {
        // Uses the system display metrics and adds 0.5 before truncating, so it rounds: at density
        // 1.5, 35 dp is 52.5 and becomes 53.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public void addSquareImage(ImageView imageView, String imageName) {
        // The square side is titleHeight, 35 dp.
        SizeLayoutParams layoutParams = new SizeLayoutParams(titleHeight, titleHeight);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(loadDrawable(imageName));
        addView(imageView);
    }

    public void addImage(ImageView imageView, int w, int h, String imageName) {
        SizeLayoutParams layoutParams = new SizeLayoutParams(w, h);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(loadDrawable(imageName));
        addView(imageView);
    }

    public final Drawable loadDrawable(String imageName) {
        // The name is resolved to a drawable id through ResourceUtils on every call.
        return getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), imageName));
    }

    public final void measureChild(View child) {
        // One-argument overload, separate from ViewGroup's three-argument measureChild. This view
        // must already have its measured size, since WRAP_CONTENT children are capped by it.
        child.measure(widthSpec(child, this), heightSpec(child, this));
    }

    public final int widthSpec(View child, ViewGroup parent) {
        // WRAP_CONTENT becomes AT_MOST the parent's measured width, 0 throws, and any other value
        // is used as an exact size.
        int layoutWidth = child.getLayoutParams().width;
        switch (layoutWidth) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return atMost(parent.getMeasuredWidth());
            case 0:
                throw new IllegalArgumentException("width must be not zero");
        }
        return exact(layoutWidth);
    }

    public final int heightSpec(View child, ViewGroup parent) {
        // Same rules as widthSpec, applied to the height and the parent's measured height.
        int layoutHeight = child.getLayoutParams().height;
        switch (layoutHeight) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return atMost(parent.getMeasuredHeight());
            case 0:
                throw new IllegalArgumentException("height must be not zero");
        }
        return exact(layoutHeight);
    }

    public void layoutChild(View child, int l, int t) {
        // l and t are the child's top-left corner relative to this view, and right and bottom add
        // its measured size, so the child must be measured first.
        int r = l + child.getMeasuredWidth();
        int b = t + child.getMeasuredHeight();
        child.layout(l, t, r, b);
    }

    public void layoutChildAligned(View child, int x, int y, boolean rightAligned) {
        if (rightAligned) {
            // x is a gap from the right edge: with this view 600 px wide and a 200 px child, x =
            // 20 gives left 380.
            int l = getMeasuredWidth() - child.getMeasuredWidth() - x;
            layoutChild(child, l, y);
        } else {
            // Left-aligned placement matches layoutChild, with x and y as the top-left corner.
            int r = x + child.getMeasuredWidth();
            int b = y + child.getMeasuredHeight();
            child.layout(x, y, r, b);
        }
    }
}
