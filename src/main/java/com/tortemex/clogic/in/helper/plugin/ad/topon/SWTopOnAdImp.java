/*
 * Plays rewarded video ads through an ad SDK reached entirely by reflection and dynamic proxies.
 * init configures the SDK and builds the report tag. playAd checks the placement against the
 * session's ad config, then either shows an ad that is already loaded or creates, listens on and
 * loads a new one on the UI thread. Listener events go to both the app callback and the network
 * callback, and failures are reported to the server through AdTimePointMessage. rewardVideoAd and
 * rewardVideoAdClz hold the single current ad and are cleared on close or failure.
 */
package com.tortemex.clogic.in.helper.plugin.ad.topon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.in.helper.plugin.ad.AdPlugin;
import com.tortemex.clogic.in.widget.loading.LoadingDialog;
import com.tortemex.clogic.out.IAdCallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.ad.AdConfigItem;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/***
 * TopOn广告提供类
 */

public class SWTopOnAdImp implements AdPlugin {

  private static final String TAG = "SWTopOnAdImp";

  /**
   * Used only for the 30-second load timeout. dismissLoading clears every pending message on it.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Tag sent with failure reports. init sets it to gameId_adId_topOnVersion=<version>, and each
   * playAd rebuilds it from baseLogTag plus _userId=<id>, so the suffix does not pile up across
   * calls.
   */
  private String LOG_TAG ;//上报埋点使用到的字段  格式：‘gameId + “_” + Channel + “_topOnVersion=x.xx.xx_userId=xxx”’
  private String baseLogTag;
  //广告视频播放回调
  private IAdCallback adCallback;
  //sdk的广告播放回调
  private IAdCallback sdkNetAdCallback;
  /**
   * Non-null only while a load dialog is showing. dismissLoading uses it as a guard, so repeated
   * dismiss calls from several listener events do nothing after the first.
   */
  private LoadingDialog loadingDialog;
  //sdk的版本号
  private String topOnVersion;

  /**
   * A non-null value makes toLoadAndPlay skip creating another ad. It is set to null when the ad
   * closes or fails.
   */
  private Object rewardVideoAd;
  private Class rewardVideoAdClz;

  public IAdCallback getCurrentAdCallback(){
    return adCallback;
  }



  /**
   * Each step is a reflective static call on ATSDK: enable debug logging, read the version, run
   * the integration check, register a test-mode device-info logger, init with gameId and adId,
   * then set the channel. Any exception skips the remaining steps, but the tag is still built
   * afterwards; if the version was never read, the tag contains "null".
   */
  @Override
  public void init(Context context, String gameId, String adId) {
    try {
      Class<?> atSdkClz = Class.forName("com.anythink.core.api.ATSDK");
      Method setNetworkLogDebug = atSdkClz.getDeclaredMethod("setNetworkLogDebug", boolean.class);
      setNetworkLogDebug.invoke(null, true);
      Method getSDKVersionName = atSdkClz.getDeclaredMethod("getSDKVersionName");
      topOnVersion = (String) getSDKVersionName.invoke(null);
      Log.i(TAG, "TopOn SDK version: " + topOnVersion);
      Method integrationChecking = atSdkClz.getDeclaredMethod("integrationChecking", Context.class);
      integrationChecking.invoke(null, context.getApplicationContext());
      Class<?> deviceInfoCallbackClz = Class.forName("com.anythink.core.api.DeviceInfoCallback");
      // The callback interface exists only in the SDK, so a proxy implements it. Only deviceInfo
      // is handled, and every call returns null.
      Object deviceInfoCallback = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{deviceInfoCallbackClz},
              new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                  String methodName = method.getName();
                  if ("deviceInfo".equals(methodName)) {
                    String deviceInfo = (String) args[0];
                    Log.i(TAG, "deviceInfo: " + deviceInfo);
                  }
                  return null;
                }
              });
      // 调试设备信息回调
      Method testModeDeviceInfo = atSdkClz.getDeclaredMethod("testModeDeviceInfo", Context.class, deviceInfoCallbackClz);
      testModeDeviceInfo.invoke(null, context, deviceInfoCallback);
      Method initMethod = atSdkClz.getDeclaredMethod("init", Context.class, String.class, String.class);
      initMethod.invoke(null, context.getApplicationContext(), gameId, adId);
      // The channel is the same meta-data ad id that goes into LOG_TAG.
      String channel = AppMetaData.getAdId(context);
      Method setChannel = atSdkClz.getDeclaredMethod("setChannel", String.class);
      setChannel.invoke(null, channel);

    } catch (Exception e) {
      e.printStackTrace();
    }
    LOG_TAG = String.format("%s_%s_topOnVersion=%s", AppMetaData.getGameId(context), AppMetaData.getAdId(context), topOnVersion);
    baseLogTag = LOG_TAG;
  }

  @Override
  public void setAdCallback(IAdCallback callback) {
    this.adCallback = callback;
  }

  public void setSdkNetActivityAdCallback(IAdCallback callback){
    this.sdkNetAdCallback = callback;
  }

  /** 播放广告视频
   */
  @Override
  public void playAd(final Activity activity,String placementId) {
    String userId = PreferenceStore.loadUserId(activity);
    LOG_TAG = String.format("%s_userId=%s", baseLogTag, userId);
    if (TextUtils.isEmpty(placementId)){
      ToastUtil.showToast(activity,"传入的广告位id为空，请确认后再试");
      return;
    }
    List<AdConfigItem> mAdConfigItems = SessionManager.getInstance().getReportItems();
    if (mAdConfigItems == null || mAdConfigItems.isEmpty()){
      ToastUtil.showToast(activity,"广告位id获取失败，请联系运营检查广告配置");
      return;
    }
    String adId = "";
    String isAward = "";
    boolean isExistCode = false;
    //广告位配置是否有对应的参数配置
    for (AdConfigItem mAdConfigItem : mAdConfigItems) {
      if (placementId.equals(mAdConfigItem.getCode())) {
        adId = mAdConfigItem.getConfig();
        isAward = mAdConfigItem.getPart();
        isExistCode = true;
        break;
      }
    }
    //该广告位未配置，提示错误信息
    if (!isExistCode){
      ToastUtil.showToast(activity,String.format("(%s)该广告位id未配置，请与运营确认该广告位id是否有误!",placementId));
      return;
    }
    if (TextUtils.isEmpty(adId)){
      ToastUtil.showToast(activity,"后台配置的广告位id为空，请联系运营配置对应广告位id");
      return;
    }
    //isAward  参数   1 为展示激励广告
    if (!"1".equals(isAward)){
      ToastUtil.showToast(activity,
              String.format("(%s)该广告位id配置为非奖励广告，请联系运营确认是否有误!",placementId));
      return;
    }
    // A ready ad is shown even without a logged-in user, because the login check only comes after
    // this.
    if (playAdIfReady(activity)) {
      return;
    }
    if (SessionManager.getInstance().getUser() == null) {
      ToastUtil.showToast(activity,"请登录后再调用广告播放接口");
      return;
    }
    loadAd(activity, adId, placementId);
  }



  //广告已就绪则直接播放
  private boolean playAdIfReady(Activity activity) {
    try {
      if (rewardVideoAd != null && rewardVideoAdClz != null) {
        Method isAdReady = rewardVideoAdClz.getMethod("isAdReady");
        if ((boolean) isAdReady.invoke(rewardVideoAd)) {
          Method show = rewardVideoAdClz.getMethod("show", Activity.class);
          show.invoke(rewardVideoAd, activity);
          return true;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }



  /**
   * Keeps toLoadAndPlay on the UI thread, judged by the current thread's name. From another thread
   * the work is posted with runOnUiThread and this method returns at once.
   */
  private void loadAd(Activity activity, String adId, String placementId) {
    String currentThreadName = Thread.currentThread().getName();
    Log.i(TAG, "loadAd: 当前线程： " + currentThreadName);
    if (!"main".equals(currentThreadName)) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          toLoadAndPlay(activity, adId, placementId);
        }
      });
      return;
    }
    toLoadAndPlay(activity, adId, placementId);
  }

  /**
   * Does nothing while rewardVideoAd is set, so a second playAd during a pending load shows no
   * second dialog and starts no second load. Otherwise it shows the dialog, builds the ad for
   * adId, attaches the proxy listener, calls load and starts the timeout.
   */
  private void toLoadAndPlay(final Activity activity, final String adId, final String placementId) {
      // Captured once per load, so failure reports carry the user id from when loading began.
      final String userId = PreferenceStore.loadUserId(activity.getApplicationContext());
      if (rewardVideoAd == null) {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        try {
          // ATRewardVideoAd
          rewardVideoAdClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoAd");
          Constructor constructor = rewardVideoAdClz.getConstructor(Context.class, String.class);
          rewardVideoAd = constructor.newInstance(activity, adId);
          Class<?> atListenerClz = Class.forName("com.anythink.rewardvideo.api.ATRewardVideoListener");
          // Dispatches SDK listener calls by method name. Each branch forwards to adCallback and
          // to sdkNetAdCallback when set, and any unhandled method returns null.
          Object atListener = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{atListenerClz}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
              String methodName = method.getName();
              if ("onRewardedVideoAdLoaded".equals(methodName)) {
                videoLoaded(activity, placementId);
              } else if ("onRewardedVideoAdFailed".equals(methodName)) {
                Class<?> adErrorClz = Class.forName("com.anythink.core.api.AdError");
                // args[0] is the SDK error object; its full error text is what gets reported and
                // shown.
                Object adError = args[0];
                Method getFullErrorInfo = adErrorClz.getMethod("getFullErrorInfo");
                String fullErrorInfo = (String) getFullErrorInfo.invoke(adError);
                videoFailed(activity, "onRewardedVideoAdFailed", fullErrorInfo, placementId,userId);
              } else if ("onRewardedVideoAdPlayFailed".equals(methodName)) {
                Class<?> adErrorClz = Class.forName("com.anythink.core.api.AdError");
                Object adError = args[0];
                Method getFullErrorInfo = adErrorClz.getMethod("getFullErrorInfo");
                String fullErrorInfo = (String) getFullErrorInfo.invoke(adError);
                videoFailed(activity, "onRewardedVideoAdPlayFailed", fullErrorInfo, placementId,userId);
              } else if ("onRewardedVideoAdPlayStart".equals(methodName)) {
                Log.e(TAG, "onRewardedVideoAdPlayStart");
                if (adCallback != null) {
                  adCallback.onAdPlayStart(placementId);
                }
                if (sdkNetAdCallback != null) {
                  sdkNetAdCallback.onAdPlayStart(placementId);
                }
                // Dismissing here also cancels the 30-second timeout, because dismissLoading
                // clears mainHandler.
                dismissLoading();
              } else if ("onRewardedVideoAdPlayEnd".equals(methodName)) {
                Log.e(TAG, "onRewardedVideoAdPlayEnd");
                if (adCallback != null) {
                  adCallback.onAdPlayEnd(placementId);
                }
                if (sdkNetAdCallback != null) {
                  sdkNetAdCallback.onAdPlayEnd(placementId);
                }
                dismissLoading();
              } else if ("onRewardedVideoAdClosed".equals(methodName)) {
                // Clearing the ad on close lets the next playAd create and load a fresh one.
                rewardVideoAd = null;
                rewardVideoAdClz = null;
                if (adCallback != null) {
                  adCallback.onAdClosed(placementId);
                }
                if (sdkNetAdCallback != null) {
                  sdkNetAdCallback.onAdClosed(placementId);
                }
                dismissLoading();
              } else if ("onRewardedVideoAdPlayClicked".equals(methodName)) {
                Log.e(TAG, "onRewardedVideoAdPlayClicked");
                if (adCallback != null) {
                  adCallback.onAdClicked(placementId);
                }
                if (sdkNetAdCallback != null) {
                  sdkNetAdCallback.onAdClicked(placementId);
                }
                dismissLoading();
              } else if ("onReward".equals(methodName)) {
                Log.e(TAG, "onReward");
                if (adCallback != null) {
                  adCallback.onAdReward(placementId);
                }
                if (sdkNetAdCallback != null) {
                  sdkNetAdCallback.onAdReward(placementId);
                }
                dismissLoading();
              }
              return null;
            }
          });

          Method setAdListener = rewardVideoAdClz.getMethod("setAdListener", atListenerClz);
          setAdListener.invoke(rewardVideoAd, atListener);

          Method load = rewardVideoAdClz.getMethod("load");
          load.invoke(rewardVideoAd);

          //处理广告超时拉取,加载广告后延迟30秒未有其他方法回调，默认给超时提示，隐藏弹窗
          mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              ToastUtil.showToast(activity,"广告拉取超时");
              AppLogger.logDebug("广告拉取超时");
              dismissLoading();
            }
          }, 30*1000 );

        } catch (Exception e) {
          e.printStackTrace();
          dismissLoading();
        }
      }
  }
  /**
   * Only the first call per load dismisses the dialog, and that call also drops all pending
   * mainHandler messages, which cancels the timeout. The 2-second retry in videoLoaded uses its
   * own handler, so this does not affect it.
   */
  private void dismissLoading(){
    if (loadingDialog != null){
      loadingDialog.dismiss();
      loadingDialog =null;
      mainHandler.removeCallbacksAndMessages(null);
    }
  }


  /**
   * Notifies both callbacks, reports the failure to the server under LOG_TAG with no loading UI,
   * and shows a toast. A separate toast is used when the error mentions a package-name mismatch.
   * It then clears the held ad, so the next playAd starts over.
   */
  private void videoFailed(Activity activity,String methodName,String errMessage, String placementId,String userId) {
    Log.e(TAG, methodName + ":" + errMessage);
    if (adCallback != null) {
      adCallback.onAdFailed(placementId, errMessage);
    }
    if (sdkNetAdCallback != null) {
      sdkNetAdCallback.onAdFailed(placementId, errMessage);
    }
    // 上报广告加载失败
    String message = String.format("%s:userId=%s, placementId=%s, fullErrorInfo=%s", methodName, userId, placementId, errMessage);
    ApiClient.requestWithLoading(new AdTimePointMessage(activity, LOG_TAG, message), null, false);

    if (errMessage.contains("包名不一致")) {
      ToastUtil.showToast(activity, "广告加载失败:媒体在平台上录入的包名与项目里的包名不一致");
    } else {
      ToastUtil.showToast(activity, "广告加载失败:" + errMessage);
    }
    dismissLoading();
    rewardVideoAdClz = null;
    rewardVideoAd = null;
  }


  /**
   * Tries to show the ad at once after notifying both callbacks. If the ad is not ready, it tries
   * once more 2000 ms later and shows a retry toast if that also fails. The dialog is dismissed
   * here only on the delayed path; on immediate success it stays until a play event dismisses it.
   */
  private void videoLoaded(final Activity activity, String placementId) {
    Log.e(TAG, "onRewardedVideoAdLoaded");
    if (adCallback != null) {
      adCallback.onAdLoaded(placementId);
    }
    if (sdkNetAdCallback != null){
      sdkNetAdCallback.onAdLoaded(placementId);
    }
    if (playAdIfReady(activity)) {
      return;
    }
    // 如果playAdIfReady失败，2秒后再检测一次
    Handler mHandler = new Handler(Looper.getMainLooper());
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!playAdIfReady(activity)) {
          ToastUtil.showToast(activity,"广告未能成功播放，请重试");
        }
      }
    }, 2000);
    dismissLoading();

  }

}
