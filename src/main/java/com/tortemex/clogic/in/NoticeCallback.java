/*
 * Handles the announcement reply that starts the first login call. A notice flagged "1" with
 * non-empty content is shown in a confirm dialog, and confirming it continues through
 * NoticeDialogListener. In every other case, and on a request error, the flow goes straight to the
 * forced-update check and then to login.
 */
package com.tortemex.clogic.in;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.dialog.ConfirmDialog;
import com.tortemex.miaole.notice.NoticeResponse;

class NoticeCallback implements ICallback<String> {

    final TorteMex sdk;
    final Activity activity;
    final ICallback callback;

    NoticeCallback(TorteMex sdk, Activity activity, ICallback callback) {
        this.sdk = sdk;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPositive(String resultData) {
        NoticeResponse noticeResponse = ApiClient.gson.fromJson(resultData, NoticeResponse.class);
        // Both conditions must hold: a flag of "1" with empty content skips the dialog.
        if ("1".equals(noticeResponse.getHasNotice()) && !TextUtils.isEmpty(noticeResponse.getContent())) {
            new ConfirmDialog(activity, noticeResponse.getContent(), "确定", new NoticeDialogListener(this), false).show();
        } else {
            sdk.checkForceUpdateThenLogin(activity, callback);
        }
    }

    @Override
    public void onNegative(Bundle data) {
        // The error text is only logged, and login goes on.
        String errorMessage = data.getString("errorMessage");
        Log.i("jiuli-test", "onNegative: notice --> " + errorMessage);
        sdk.checkForceUpdateThenLogin(activity, callback);
    }
}
