/*
 * Builds a title-less, full-screen dialog on a transparent window, so only the spinner shows over
 * the screen. Back and outside touches cannot close it, so whoever shows it must dismiss it.
 */
package com.tortemex.clogic.in.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Modal, not cancelable dialog that shows the CustomLoadingView spinner while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new CustomLoadingView(context, null));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // getWindow can return null, so the background and layout are set only when a window
        // exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
