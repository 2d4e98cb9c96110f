/*
 * After the announcement dialog is confirmed, continues login with the forced-update check, using
 * the activity and game callback that NoticeCallback holds.
 */
package com.tortemex.clogic.in;

import android.view.View;

import com.tortemex.miaole.dialog.ConfirmDialog;

class NoticeDialogListener extends ConfirmDialog.ConfirmListener {

    final NoticeCallback noticeCallback;

    NoticeDialogListener(NoticeCallback noticeCallback) {
        this.noticeCallback = noticeCallback;
    }

    @Override
    public void onConfirm(View view) {
        noticeCallback.sdk.checkForceUpdateThenLogin(noticeCallback.activity, noticeCallback.callback);
    }
}
