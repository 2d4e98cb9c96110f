/*
 * Confirm/cancel dialog whose layouts and view ids are looked up by name through ResourceUtils.
 * Each constructor stores the texts and the listener and picks a layout through applyLayout. Three
 * of the five constructors always switch off back-key and outside-touch cancelling, and one does
 * so only when finish is false. onCreate inflates the chosen layout and fills in the texts, the
 * single-button arrangement and the title, while onStart resizes the window only when the big
 * layout was chosen. Clicks reach onClick, which dismisses according to dismissOnClick and then
 * calls the ButtonListener.
 */
package com.tortemex.package_.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.package_.activation.ResourceUtils;

/**
 * 弹框
 */
public class SdkDialog extends Dialog implements View.OnClickListener {

    public final Context context;
    /**
     * May be null; onClick then only dismisses.
     */
    public final ButtonListener listener;

    /**
     * When true, onCreate hides the cancel button and the divider and centres the confirm button.
     */
    public boolean singleButton;
    public String message;
    public String confirmText;
    /**
     * Only changes the message text's gravity to START; the big layout is chosen separately by
     * applyLayout.
     */
    public boolean leftAlign = false;
    /**
     * Assigned in onCreate. onClick compares the clicked view against it, so any other view counts
     * as cancel.
     */
    public TextView confirmButton;

    /**
     * Applies only to the confirm button; cancel always dismisses.
     */
    public boolean dismissOnClick = true;
    /**
     * Set by applyLayout; onStart resizes the window only when it is true.
     */
    public boolean bigLayout = false;
    /**
     * Resolved during construction so that onCreate can inflate it.
     */
    public int layoutId;
    public String cancelText;
    public String title;


    /**
     * leftAlign and isLeftAlign are separate settings: the first aligns the message text, and the
     * varargs flag picks the big layout.
     */
    public SdkDialog(boolean leftAlign, Context context, String message, String confirmText, String cancelText,
                     String title, ButtonListener listener, boolean... isLeftAlign) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.leftAlign = leftAlign;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.title = title;

        applyLayout(isLeftAlign);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param singleButton 是否只有一个按钮
     */
    public SdkDialog(Context context, String message, String confirmText,
                     boolean singleButton, ButtonListener listener, boolean finish) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.confirmText = confirmText;
        this.singleButton = singleButton;

        applyLayout(null);

        // With finish true, the cancel settings are left as the Dialog defaults.
        if (!finish) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 设置自己的响应，不关闭
     */
    public SdkDialog(Context context, String message, String confirmText,
                     ButtonListener listener) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.confirmText = confirmText;
        this.singleButton = true;
        // The confirm button leaves the dialog open, so the listener decides when to close it. The
        // cancel button is hidden because singleButton is true.
        this.dismissOnClick = false;

        applyLayout(null);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Always single-button with left-aligned text; the array, which may be null, only chooses the
     * big layout.
     */
    public SdkDialog(Context context, String message, String confirmText,
                     ButtonListener listener, boolean[] isLeftAlign) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.confirmText = confirmText;
        this.singleButton = true;
        this.leftAlign = true;

        applyLayout(isLeftAlign);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SdkDialog(Context context, String message, String confirmText, String cancelText,
                     boolean finish, ButtonListener listener, boolean... isLeftAlign) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        // finish becomes dismissOnClick. This overload never calls setCancelable, so the Dialog
        // defaults stay in force.
        this.dismissOnClick = finish;

        applyLayout(isLeftAlign);
    }

    /**
     * The big layout is chosen only for an array of exactly one true element; null, empty, {false}
     * or longer arrays all give the standard layout. The method is final, so subclasses can't
     * change what runs inside the constructors.
     */
    public final void applyLayout(boolean[] isLeftAlign) {
        if (isLeftAlign != null && isLeftAlign.length == 1 && isLeftAlign[0]) {
            bigLayout = true;
            layoutId = ResourceUtils.getLayoutId(context, "jiuli_dialog_custom_big");
        } else {
            layoutId = ResourceUtils.getLayoutId(context, "jiuli_dialog_custom");
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm dismisses first, when allowed, and then notifies the listener. Any other clicked
        // view is treated as cancel and always dismisses before onCancel.
        if (v == confirmButton) {
            if (dismissOnClick) {
                dismiss();
            }
            if (listener != null) {
                listener.onConfirm(v);
            }
        } else {
            dismiss();
            if (listener != null) {
                listener.onCancel(v);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transparent window background is set before super.onCreate so that only the inflated
        // layout's own background is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // The inflated layout must contain the ensure, content and cancel views, plus the
        // jl_id_dialog_view_center view when singleButton is set.
        confirmButton = findViewById(
                ResourceUtils.getIdByName(context, "jl_id_dialog_custom_ensure"));
        // A null or empty confirmText keeps the text defined in the layout; cancelText below
        // follows the same rule.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        TextView textView = findViewById(
                ResourceUtils.getIdByName(context, "jl_id_dialog_custom_content"));
        if (leftAlign) {
            textView.setGravity(Gravity.START);
        }
        confirmButton.setOnClickListener(this);

        TextView cancelButton = findViewById(ResourceUtils.getIdByName(context, "jl_id_dialog_custom_cancel"));
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(this);

        // A null or empty message shows a fixed placeholder text instead of an empty box.
        if (TextUtils.isEmpty(message)) {
            textView.setText("无具体信息提示");
        } else {
            textView.setText(message);
        }

        // 如果按钮只有一个
        // 1. 屏蔽取消按钮
        // 2， 隐藏分割线
        // 3. 修改确认按钮的布局居中
        if (singleButton) {
            cancelButton.setVisibility(View.GONE);
            View view = findViewById(ResourceUtils.getIdByName(context, "jl_id_dialog_view_center"));
            view.setVisibility(View.GONE);

            // Adding CENTER_HORIZONTAL and setting ALIGN_PARENT_RIGHT to 0 removes the right
            // anchor, so the button sits in the middle. The cast requires the button's parent to
            // be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            confirmButton.setLayoutParams(params);
        }


        if (!TextUtils.isEmpty(title)) {
            int idByName = ResourceUtils.getIdByName(context, "jl_id_dialog_custom_title");
            // A lookup result of -1 skips the title, so layouts without a title view still work.
            if (idByName != -1) {
                TextView tvTitle = findViewById(idByName);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }

        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the big layout is resized; the standard one keeps the theme's window size.
        if (bigLayout) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int orientation = getContext().getResources().getConfiguration().orientation;

            // System display metrics are sorted into long and short sides, so the result depends
            // on orientation and not on which side the metrics report as height.
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            int longSize = Math.max(screenHeight, screenWidth);
            int shortSize = Math.min(screenHeight, screenWidth);

            int dialogWidth;
            int dialogHeight;

            // On a 1080x2340 screen, portrait gives 918 wide by 1287 high (0.85 of the short side,
            // 0.55 of the long); landscape gives 1053 wide by 918 high.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialogWidth = (int) (shortSize * 0.85f);
                dialogHeight = (int) (longSize * 0.55f);
            } else {
                dialogHeight = (int) (shortSize * 0.85f);
                dialogWidth = (int) (longSize * 0.45f);
            }

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * onConfirm must be implemented; onCancel does nothing by default, so single-button users need
     * only override onConfirm.
     */
    public abstract static class ButtonListener {

        public abstract void onConfirm(View view);

        public void onCancel(View view) {
        }
    }
}
