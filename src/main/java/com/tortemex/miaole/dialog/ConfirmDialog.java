/*
 * A two-button confirm dialog whose layout, buttons, message and title are looked up by resource
 * name at runtime. Each constructor stores texts, the listener and flags, and initLayout then
 * chooses the normal or the big layout. onCreate inflates that layout, fills the texts, and may
 * hide the cancel button and centre the confirm button; onStart resizes the window for the big
 * layout. Clicks go through onClick, which dismisses as the flags say and then calls the
 * ConfirmListener.
 */
package com.tortemex.miaole.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.miaole.util.ResourceUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private String confirmText;
    private String cancelText;
    private String message;
    private String title;
    private int layoutId;
    private ConfirmListener listener;
    private boolean hideCancel;
    private TextView confirmButton;
    private boolean alignLeft = false;
    /**
     * When false, confirming leaves the dialog open; cancel always dismisses it.
     */
    private boolean dismissOnConfirm = true;
    private boolean bigLayout = false;

    /**
     * The first flag fills alignLeft, which left-aligns the message. Back press and outside
     * touches cannot cancel this dialog.
     */
    public ConfirmDialog(boolean isSdkSuccess, Context context, String message, String confirmText, String cancelText, String titie, ConfirmListener confirmListener, boolean... isLandScape) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = confirmListener;
        this.alignLeft = isSdkSuccess;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.title = titie;
        initLayout(isLandScape);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Unlike the other constructors, this one leaves the dialog cancelable, as Dialog is by
     * default, and keeps the cancel button shown.
     */
    public ConfirmDialog(Context context, String message, String confirmText, String cancelText, boolean dismissOnConfirm, ConfirmListener confirmListener, boolean... isLandScape) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = confirmListener;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.dismissOnConfirm = dismissOnConfirm;
        initLayout(isLandScape);
    }


    /**
     * Always uses the normal layout. Cancelling by back press or outside touch is switched off
     * only when cancelable is false.
     */
    public ConfirmDialog(Context context, String message, String confirmText, boolean hideCancel, ConfirmListener confirmListener, boolean cancelable) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = confirmListener;
        this.confirmText = confirmText;
        this.hideCancel = hideCancel;

        initLayout(null);
        if (!cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * A single-button variant with the message aligned to the start.
     */
    public ConfirmDialog(Context context, String message, String confirmText, ConfirmListener confirmListener, boolean... isLandScape) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = confirmListener;
        this.confirmText = confirmText;
        this.hideCancel = true;
        this.alignLeft = true;
        initLayout(isLandScape);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A call with exactly these four arguments selects this overload rather than the varargs one
     * above, because Java prefers fixed arity. Such a call keeps the dialog open after confirm and
     * does not left-align the message.
     */
    public ConfirmDialog(Context context, String message, String confirmText, ConfirmListener confirmListener) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = confirmListener;
        this.confirmText = confirmText;
        this.hideCancel = true;
        this.dismissOnConfirm = false;

        initLayout(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The big layout is chosen only when exactly one flag is passed and it is true. (true) picks
     * it, while no flags, null, (false) or (true, true) fall back to the normal layout.
     */
    private void initLayout(boolean[] isLandScape) {
        if (isLandScape != null && isLandScape.length == 1 && isLandScape[0]) {
            bigLayout = true;
            this.layoutId = ResourceUtil.getLayoutId(context, "jiuli_dialog_custom_big");
        } else {
            this.layoutId = ResourceUtil.getLayoutId(context, "jiuli_dialog_custom");
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel, and in both branches any
        // dismiss happens before the listener runs.
        if (v == confirmButton) {
            if (dismissOnConfirm)
                dismiss();
            if (null != listener) {
                listener.onConfirm(v);
            }
        } else {
            dismiss();
            if (null != listener) {
                listener.onCancel(v);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        setContentView(this.layoutId);

        // Both layouts must define the confirm, content and cancel views, because they are used
        // without null checks.
        confirmButton = findViewById(ResourceUtil.getIdId(context, "jl_id_dialog_custom_ensure"));

        // An empty confirmText keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        TextView contentText = findViewById(ResourceUtil.getIdId(context, "jl_id_dialog_custom_content"));
        if (alignLeft) {
            contentText.setGravity(Gravity.START);
        }
        confirmButton.setOnClickListener(this);

        TextView cancelBtn = findViewById(ResourceUtil.getIdId(context, "jl_id_dialog_custom_cancel"));
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        cancelBtn.setOnClickListener(this);

        if (TextUtils.isEmpty(message)) {
            contentText.setText("无具体信息提示");
        } else {
            contentText.setText(message);
        }

        if (hideCancel) {
            cancelBtn.setVisibility(View.GONE);
            findViewById(ResourceUtil.getIdId(context, "jl_id_dialog_view_center")).setVisibility(View.GONE);

            // reset confirm button to center
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            confirmButton.setLayoutParams(params);
        }


        if (!TextUtils.isEmpty(title)) {
            int titleId = ResourceUtil.getIdId(context, "jl_id_dialog_custom_title");
            // The title view is shown only when a title is given and the id lookup does not return
            // -1.
            if (titleId != -1) {
                findViewById(titleId).setVisibility(View.VISIBLE);
                ((TextView) findViewById(titleId)).setText(title);
            }
        }
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the big layout is resized; the normal layout keeps its default window size.
        if (bigLayout) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Configuration mConfiguration = this.getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            // Any orientation other than portrait uses the landscape sizing: width 45% of the
            // longer screen side and height 85% of the shorter. On 2400x1080 that gives 1080 by
            // 918 px.
            if (ori != Configuration.ORIENTATION_PORTRAIT) {
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                int w = Math.max(height, width);
                int h = Math.min(height, width);
                w = (int) (w * 0.45f);
                h = (int) (h * 0.85f);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = w;
                lp.height = h;
                getWindow().setAttributes(lp);

            } else {
                // Portrait sizing: width 85% of the shorter side and height 55% of the longer, so
                // 2400x1080 gives 918 by 1320 px.
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                int w = Math.min(height, width);
                int h = Math.max(height, width);
                w = (int) (w * 0.85f);
                h = (int) (h * 0.55f);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = w;
                lp.height = h;
                getWindow().setAttributes(lp);
            }


        }
    }


    /**
     * Subclasses must handle confirm; onCancel is optional and does nothing unless overridden.
     */
    public static abstract class ConfirmListener {

        public abstract void onConfirm(View view);

        public void onCancel(View view) {
        }
    }
}
