/*
 * Splash launcher that gates the channel splash screen on privacy consent. startSplash checks the
 * stored "isMlShowPrivace" flag: when it is set, the base splash runs at once; otherwise the SDK
 * privacy dialog is shown, its outcome is saved, and the app either continues to the splash or
 * kills its process. When the splash stops, launchGame starts the game activity named in this
 * activity's "JL.To.GameActivity" meta-data, records "HadShowInfoAgree" and finishes the launcher.
 */
package com.melvelor.template;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.ProcessKiller;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class JiuLiStarterActivity extends QuickSdkSplashActivity {

    /**
     * Returns this activity's meta-data string for key, or defaultValue when the meta-data is
     * missing or lacks the key; a key holding a non-string value yields null from getString.
     */
    private String getMetaDataValue(String key, String defaultValue) {
        String value = defaultValue;
        Bundle metaData = getMetaDataBundle(getPackageManager(), getComponentName());
        if (metaData != null && metaData.containsKey(key)) {
            value = metaData.getString(key);
        }
        return value;
    }

    /**
     * Reads the meta-data of the given component's manifest entry; when the component can't be
     * found it only logs the error and returns null.
     */
    private Bundle getMetaDataBundle(PackageManager packageManager, ComponentName component) {
        Bundle metaData = null;
        try {
            metaData = packageManager.getActivityInfo(
                    component, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage());
        }

        return metaData;
    }

    /**
     * SDK隐私协议被同意时的回调
     */
    private void onPrivacyAccepted() {
        // Goes to the base splash directly, skipping the privacy check in this class's startSplash
        // override.
        super.startSplash();
    }

    private void launchGame() {
        Intent intent = new Intent();
        String toGameActivity = getMetaDataValue("JL.To.GameActivity", "");
        // With an empty or missing class name no activity starts, but the flag is still saved and
        // the launcher still finishes.
        if (!TextUtils.isEmpty(toGameActivity)) {
            intent.setClassName(this, toGameActivity);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // 标志启动页面已经显示
        PreferenceStore.saveBoolean(getApplicationContext(), "HadShowInfoAgree", true);

        // 启动页面不允许返回，启动页面就finish掉。
        finish();
    }

    @Override
    public void onSplashStop() {
        // 启动页结束后跳转到游戏界面
        launchGame();
    }

    @Override
    public void startSplash() {
        // Only a stored true skips the dialog; a refusal stores false and kills the app, so the
        // dialog appears again on the next launch.
        if (PreferenceStore.loadBoolean(this, "isMlShowPrivace")) {
            super.startSplash();
        } else {
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onFailed(Object... args) {
                    // Without consent the game can't start: the refusal is recorded and the
                    // process is killed.
                    PreferenceStore.saveBoolean(JiuLiStarterActivity.this, "isMlShowPrivace", false);
                    ProcessKiller.killApp(JiuLiStarterActivity.this);
                }

                @Override
                public void onSuccess(Object... args) {
                    // Saving true before starting the splash lets later launches skip the dialog.
                    PreferenceStore.saveBoolean(JiuLiStarterActivity.this, "isMlShowPrivace", true);
                    onPrivacyAccepted();
                }
            });
        }
    }

    @Override
    public int getBackgroundColor() {
        // Opaque white: alpha, red, green and blue are all 0xff.
        return 0xffffffff;
    }

}
