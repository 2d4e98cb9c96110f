/*
 * Modal dialog that collects a name and an ID number and submits them for verification. onCreate
 * builds a RealNameView, then wires its close and confirm buttons. Confirm validates both fields
 * locally and sends a RealNameTask through ApiClient. On a parsed response it updates the
 * session's adult flag, notifies the RealNameListener and dismisses. Close notifies the listener
 * through one of two callbacks chosen by useViewCallback, then dismisses. Back presses and outside
 * touches do not close it.
 */
package com.tortemex.miaole.realname2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.realname.RealNameInfo;
import com.tortemex.miaole.realname.RealNameTask;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

public class RealNameDialog extends Dialog {

    private final Activity activity;
    private boolean useViewCallback;
    private RealNameListener listener;
    private RealNameView contentView;

    public RealNameDialog(Activity activity, boolean useViewCallback, RealNameListener listener) {
        // Uses the Material dialog theme from API 21 upward and the older Theme_Dialog below that.
        super(activity, Build.VERSION.SDK_INT >= 21 ?
                android.R.style.Theme_Material_Dialog_NoActionBar
                : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.useViewCallback = useViewCallback;
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window draws no background of its own around
        // RealNameView.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        contentView = new RealNameView(activity);

        setContentView(contentView);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

        // Must follow setContentView, because contentView is only created in onCreate; binding
        // earlier would dereference null.
        bindListeners();

    }

    private void verifyRealName(String name, String idNumber) {
        ApiClient.requestWithLoading(new RealNameTask(activity, name, idNumber),
                new ICallback<String>() {
                    @Override
                    public void onPositive(String response) {


                        RealNameInfo info = ApiClient.gson.fromJson(response, RealNameInfo.class);
                        // A null parse result, as Gson returns for an empty body, exits without
                        // notifying or dismissing, so the dialog stays open.
                        if (info == null) {
                            return;
                        }
                        //更新实名信息
                        SessionManager.getInstance().setFinal(info.getAdult() == 1);
                        // Runs after the session stores adult == 1 as true (any other value stores
                        // false), so the listener sees the updated flag.
                        listener.onConfirmed();
                        dismiss();
                    }

                    @Override
                    public void onNegative(Bundle errorMessage) {

                        // Failures only show a toast read from the errorMessage key. The dialog
                        // stays open for another attempt.
                        if (activity == null || errorMessage == null) {
                            return;
                        }
                        ToastUtil.showToast(activity,
                                errorMessage.getString("errorMessage"));

                    }
                });




    }

    private void bindListeners() {
        // 关闭事件
        contentView.closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When useViewCallback is true the listener receives the clicked close
                        // view. Otherwise closing is reported through onConfirmed, the same
                        // callback a successful verification uses.
                        if (useViewCallback){
                            listener.onViewClick(v);
                        } else {
                            listener.onConfirmed();
                        }
                        // Dismisses in both branches, after the listener has run.
                        dismiss();
                    }
                });

        // 认证按鈕
        contentView.confirmButton.

                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Input is trimmed, so whitespace-only text counts as empty. The
                                // name is checked before the ID, so one tap shows at most one
                                // toast.
                                String name = contentView.nameInput.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    ToastUtil.showToast(activity, "请输入真实姓名");
                                    return;
                                }

                                String idNumber = contentView.idInput.getText().toString().trim();
                                if (TextUtils.isEmpty(idNumber)) {
                                    ToastUtil.showToast(activity, "请输入身份证");
                                    return;
                                }

                                verifyRealName(name, idNumber);

                            }
                        });

    }

    /**
     * onViewClick defaults to doing nothing, so only onConfirmed has to be implemented.
     */
    public static abstract class RealNameListener{
        public void onViewClick(View v){

        }
        public abstract void onConfirmed();

    }
}
