/*
 * No-op ad plugin. init only logs and setAdCallback ignores the callback. playAd logs and, when
 * the platform meta-data contains "jiuli", shows a toast saying that no ad implementation class is
 * configured in the package.
 */
package com.tortemex.clogic.in.helper.plugin.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.ToastUtil;

/**
 * 描述：广告展示
 */

public class SWAdEmptyImp implements AdPlugin {
    private static final String TAG = "SWAdEmptyImp";


    @Override
    public void init(Context context, String gameId, String adId) {
        Log.d(TAG, "init ");
    }


    @Override
    public void playAd(final Activity activity,String placementId) {
        Log.d(TAG, "show ");
        String platform = AppMetaData.getPlatform(activity);
        if (!TextUtils.isEmpty(platform) && platform.contains("jiuli")){
            ToastUtil.showToast(activity, "配置文件未配置广告实现类，请技术检查包配置");
        }
    }
    @Override
    public void setAdCallback(IAdCallback callback) {
    }

}
