/*
 * Full-screen dimmed backdrop that holds one PayContentView and centers it. The child gets layout
 * params equal to its own precomputed size. onMeasure sizes the overlay to the inherited screen
 * dimensions, and onLayout centers the child in that area.
 */
package com.tortemex.miaole.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tortemex.miaole.dialog.BaseView;
import com.tortemex.miaole.view.SizeLayoutParams;

public class PayOverlayView extends BaseView {

    public final PayContentView payView = new PayContentView(getContext());


    public PayOverlayView(Context context) {
        this(context, null);
    }

    public PayOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPayView();
    }

    private void addPayView() {
        payView.setLayoutParams(new SizeLayoutParams(payView.contentWidth, payView.contentHeight));
        addView(payView);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: a 1080 by 1920 overlay with a 1000 by 900 child places the child at (40, 510).
        layoutAt(payView, (getMeasuredWidth() - payView.getMeasuredWidth()) / 2,
                (getMeasuredHeight() - payView.getMeasuredHeight()) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChild(payView);

        // Skips super.onMeasure and ignores the specs, so the parent's constraints never shrink
        // the overlay.
        setMeasuredDimension(
                screenWidth, screenHeight);

    }

    @Override
    public void applyBackground() {
        // Alpha 0x55 over black gives a translucent dim behind the panel.
        setBackgroundColor(Color.parseColor("#55000000"));
    }
}
