/*
 * Hosts a full-screen web page for the user center and turns that page's navigations into native
 * actions. onCreate builds the web view, and setupWebView loads a page whose query carries
 * SdkConfig parameters. Any navigation containing "suwanclient" is checked against the loaded page
 * through PageOrigin, then sent via dispatchUrl to dispatchJsMethod, which splits out a method
 * name and its URL-encoded argument. Login messages become a SwUser, are recorded in a JSON
 * account list in PrefsStore, may trigger a screenshot saved to external storage, and are handed
 * to the SDK login callback before a short fade closes the screen. Page messages set sdkFinished
 * and agreeDialogShown, which onResume and onKeyDown later read.
 */
package com.alrerix.clogic.in.h5;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortemex.miaole.net.ApiClient;
import com.tortemex.miaole.permission.PermissionDialog;
import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.model3.SwUser;
import com.tortemex.miaole.userdetail.UserDetailRequest;
import com.tortemex.miaole.qiyu.QiyuSdkLoader;
import com.tortemex.miaole.service2.CustomerServiceHelper;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util2.Logger;
import com.tortemex.miaole.util2.MetaDataUtil;
import com.tortemex.miaole.util2.PermissionUtil;
import com.tortemex.miaole.util2.PrefsStore;
import com.tortemex.miaole.util2.SdkConfig;
import com.tortemex.miaole.util2.ToastUtil;
import com.tortemex.miaole.webview.FixedSizeWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {
    public FixedSizeWebView containerView;
    public WebView webView;
    /**
     * Set in setupWebView before the first load and passed to PageOrigin.isFrom on every
     * client-scheme navigation to decide whether it is dispatched.
     */
    private Uri pageUri;
    /**
     * Set by the "sdkFinish" message and never cleared here, so once the page reports ready, every
     * later onResume pushes unread messages again.
     */
    public boolean sdkFinished = false;
    /**
     * Toggled by the openAgreeDialog and closeAgreeDialog messages; while true, onKeyDown swallows
     * the back key so the page's dialog can't be skipped.
     */
    public boolean agreeDialogShown = false;

    /**
     * Fades the container's alpha from 1 to 0 over 50 ms and calls finish() only in
     * onAnimationEnd, so callers return before the activity actually closes.
     */
    private void closeWithFade() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(containerView, "alpha", 1f, 0f);
        anim.setDuration(50);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        anim.start();
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Both branches give the WebView no substitute response, so every resource loads
            // normally; the split only changes which overload handles it.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }

        // API 21+ overload; the String overload below repeats the same logic for older devices.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("h5-test", "shouldOverrideUrlLoading: " + url);
            // A URL containing "suwanclient" anywhere is never loaded; true is returned even when
            // the origin check fails, so such a message from another page is dropped silently.
            if (url.contains("suwanclient")) {
                // 监控指定转跳请求，如果目标地址客户端存在该功能，直接使用客户端功能
                if (PageOrigin.isFrom(view, pageUri)) {
                    dispatchUrl(UserCenterActivity.this, url);
                }
                return true;
            }
            // Every other URL is loaded into this same view, and returning true keeps navigation
            // from leaving the activity for a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("h5-test", "shouldOverrideUrlLoading: " + url);
            if (url.contains("suwanclient")) {
                // 监控指定转跳请求，如果目标地址客户端存在该功能，直接使用客户端功能
                if (PageOrigin.isFrom(view, pageUri)) {
                    dispatchUrl(UserCenterActivity.this, url);
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * Must run after onCreate has assigned webView, since it configures and loads through that
     * field.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSet = webView.getSettings();
        webSet.setDefaultTextEncodingName("UTF-8");
        webSet.setJavaScriptCanOpenWindowsAutomatically(false);
        webSet.setJavaScriptEnabled(true);
        // Replaces the whole user agent rather than appending to the default one.
        webSet.setUserAgentString("h5-suwan");
        webSet.setSupportZoom(false);
        webSet.setBuiltInZoomControls(false);
        webSet.setMediaPlaybackRequiresUserGesture(false);
        webSet.setUseWideViewPort(false);
        webSet.setLoadWithOverviewMode(false);
        // With DOM storage off and caching disabled, every open fetches the page fresh and keeps
        // no page state between visits.
        webSet.setDomStorageEnabled(false);
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });
        // The params string is put into the query as is; nothing here encodes it.
        String params = SdkConfig.getInstance().buildParams();
        String targetUri = String.format("https://sdk-h5.vendor.example/h5/index.html?type=swUserCenter&param=%s", params);
        if (!MetaDataUtil.isDebug(this)) {
            targetUri = String.format("https://sdk-h5.vendor.example/h5/index.html?type=swUserCenter&param=%s", params);
        }
        // Stored before loadUrl so the origin check already has it when the page's first
        // navigation arrives.
        pageUri = Uri.parse(targetUri);
        webView.loadUrl(targetUri);
        Logger.logDebug("open url -> " + targetUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        containerView = new FixedSizeWebView(this);
        setContentView(containerView);
        // The fade animates the outer container, while settings and loads go to this inner
        // WebView.
        webView = containerView.webView;
        setupWebView();
    }

    /**
     * Expects "scheme:method?argument" and uses the first ':' and the first '?'. For example,
     * "suwanclient:close?x" gives ':' at 11 and '?' at 17, so method is "close" and paramUrl is
     * "x".
     */
    private void dispatchJsMethod(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String method;
        String paramUrl;
        // A URL that lacks either character, such as "suwanclient:close", does nothing at all.
        if (url.contains(":")
                && url.contains("?")) {
            int beginIndex = url.indexOf(":");
            int stopIndex = url.indexOf("?");
            method = url.substring(beginIndex + 1, stopIndex);
            paramUrl = url.substring(stopIndex + 1);
        } else {
            return;
        }
        switch (method) {
            case "openAgreeDialog": {
                agreeDialogShown = true;
                break;
            }
            case "closeAgreeDialog": {
                agreeDialogShown = false;
                break;
            }

            case "openService": {
                openCustomerService();
                break;
            }

            // Handles the login the same way as "loginCallback", but tries to save a screenshot of
            // the screen before delivering the user and closing.
            case "registerLoginCallback": {
                String userInfoStr = paramUrl;
                // An empty argument only shows a toast, with no callback and no close.
                if (TextUtils.isEmpty(userInfoStr)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }
                userInfoStr = decodeUrlParam(userInfoStr);
                Log.i("h5-test", "parseMethodForUrl: loginCallback");
                try {
                    final SwUser user = new SwUser();
                    JSONObject obj = new JSONObject(userInfoStr);
                    // Missing fields fall back to age 0, time "0", loginType "0", and empty
                    // strings for the other optString keys.
                    user.setAge(obj.optInt("age", 0));
                    user.setUserId(obj.optString("rid"));
                    String userName = obj.optString("username");
                    user.setUserName(userName);
                    String token = obj.optString("token");
                    user.setToken(token);
                    user.setTime(obj.optString("time", "0"));
                    user.setIsNew(obj.optString("isnew"));
                    user.setSign(obj.optString("vsign"));
                    // The account list is updated before the callback runs, so it is stored even
                    // if the later steps never finish.
                    saveLoginAccount(userName, token, obj.optString("loginType", "0"));

                    // With storage permission already granted, the capture runs at once, and the
                    // callback and close run only from the Runnable handed to it.
                    if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        captureScreen(new Runnable() {
                            @Override
                            public void run() {
                                SdkConfig.getInstance().getLoginCallback().onPositive(user);
                                closeFromCallback(UserCenterActivity.this);
                            }
                        });
                    } else {
                        // Without permission, a rationale dialog comes before the system request;
                        // on denial the login is still delivered and the screen closed, just with
                        // no screenshot.
                        new PermissionDialog(this, "读取手机存储权限，用于保存注册账号截图，避免您因丢失账号造成损失", new PermissionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                PermissionUtil.requestPermission(UserCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        captureScreenThen(UserCenterActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                SdkConfig.getInstance().getLoginCallback().onPositive(user);
                                                closeFromCallback(UserCenterActivity.this);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDenied() {
                                        SdkConfig.getInstance().getLoginCallback().onPositive(user);
                                        closeFromCallback(UserCenterActivity.this);
                                    }
                                });
                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                }
                break;
            }

            // Plain login: no screenshot, just save, callback, then fade out.
            case "loginCallback": {
                String userInfoStr = paramUrl;
                if (TextUtils.isEmpty(userInfoStr)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }
                userInfoStr = decodeUrlParam(userInfoStr);
                Log.i("h5-test", "parseMethodForUrl: loginCallback");
                try {
                    final SwUser user = new SwUser();
                    JSONObject obj = new JSONObject(userInfoStr);
                    user.setAge(obj.optInt("age", 0));
                    user.setUserId(obj.optString("rid"));
                    String userName = obj.optString("username");
                    user.setUserName(userName);
                    String token = obj.optString("token");
                    user.setToken(token);
                    user.setTime(obj.optString("time", "0"));
                    user.setIsNew(obj.optString("isnew"));
                    user.setSign(obj.optString("vsign"));
                    saveLoginAccount(userName, token, obj.optString("loginType", "0"));
                    SdkConfig.getInstance().getLoginCallback().onPositive(user);
                    closeWithFade();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                }
                break;
            }
            case "logout": {
                // Closes and notifies only when SdkConfig returns a callback; with null, the
                // message does nothing. The fade is asynchronous, so onPositive runs before the
                // activity finishes.
                ResultCallback<Void> logoutCall = SdkConfig.getInstance().getPayCallback();
                if (logoutCall != null) {
                    closeWithFade();
                    logoutCall.onPositive(null);
                }
            }
            break;

            // Marks the page ready and pushes unread messages now; onResume repeats the push
            // later.
            case "sdkFinish": {
                sdkFinished = true;
                sendUnreadMessages();
                break;
            }
            case "close": {
                closeWithFade();
                break;
            }
            case "copyClick": {
                // The argument is decoded JSON with "content" and "toastMsg"; a parse failure is
                // only logged, and nothing is copied.
                url = paramUrl;
                url = decodeUrlParam(url);
                Log.i("h5-test", "parseMethodForUrl: copyClick = " + url);
                try {
                    JSONObject obj = new JSONObject(url);
                    copyToClipboard(obj.optString("content"),
                            obj.optString("toastMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            // Unknown method names are only logged.
            default:
                Log.e("调用无效的方法名=", method);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentTimeString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
    }

    /**
     * Turns "+" into a space and %XX sequences into UTF-8 characters, so "%7B%22a%22%3A1%7D"
     * becomes {"a":1}. If decoding throws, the input is returned unchanged.
     */
    private String decodeUrlParam(String params) {
        try {
            params = URLDecoder.decode(params, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e("中文乱码转换失败", ex.getMessage());
        }
        return params;
    }


    /**
     * Keeps a JSON array under "SW_saving_accounts". Entries whose username matches get autoLogin
     * "true" plus a fresh token and time; all others get "false". From [a, b], logging in as b
     * makes a "false" and b "true", while logging in as c makes both "false" and appends c. An
     * existing entry's loginType is not rewritten.
     */
    private void saveLoginAccount(String userName, String token, String loginType) {
        String accountsHis = PrefsStore.readString(this, "SW_saving_accounts");
        if (!TextUtils.isEmpty(accountsHis)) {
            try {
                JSONArray arr = new JSONArray(accountsHis);
                JSONArray newArr = new JSONArray();
                boolean found = false;
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is cast to JSONObject; a JSONException from parsing leaves the
                    // stored list as it was.
                    JSONObject obj = (JSONObject) arr.get(i);
                    String username = obj.optString("username");
                    if (username.equals(userName)) {
                        found = true;
                        obj.put("autoLogin", "true");
                        obj.put("token", token);
                        obj.put("time", getCurrentTimeString());
                    } else {
                        obj.put("autoLogin", "false");
                    }
                    newArr.put(obj);
                }

                // A username not already present is appended at the end as the new auto-login
                // account.
                if (!found) {
                    newArr.put(buildAccount(userName, token, loginType));
                }

                PrefsStore.writeString(this, "SW_saving_accounts", newArr.toString());
                Logger.logDebug("=================================================================");
                Logger.logDebug(newArr.toString());
                Logger.logDebug("=================================================================");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored history, a one-entry array is written; if building that entry fails,
            // "[]" is written instead.
            String accounts = "[]";
            try {
                accounts = new JSONArray().put(buildAccount(userName, token, loginType)).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrefsStore.writeString(this, "SW_saving_accounts", accounts);
            Logger.logDebug(accounts);
        }
    }

    /**
     * Every new entry starts with autoLogin "true" and the current time.
     */
    private JSONObject buildAccount(String userName, String token, String loginType) throws JSONException {
        JSONObject account = new JSONObject();
        account.put("username", userName);
        account.put("token", token);
        account.put("autoLogin", "true");
        account.put("loginType", loginType);
        account.put("time", getCurrentTimeString());
        return account;
    }

    /**
     * Static entry points that let the anonymous callbacks reach the private methods through an
     * explicit activity reference.
     */
    public static void dispatchUrl(UserCenterActivity activity, String url) {
        activity.dispatchJsMethod(url);
    }

    public static void captureScreenThen(UserCenterActivity activity, Runnable finish) {
        activity.captureScreen(finish);
    }

    public static void closeFromCallback(UserCenterActivity activity) {
        activity.closeWithFade();
    }

    /**
     * Runs getUnreadMessages(data) in the page via a javascript: URL. The stored key is inserted
     * verbatim, so {"n":2} becomes "javascript:getUnreadMessages({"n":2})". An empty key sends
     * nothing.
     */
    private void sendUnreadMessages() {
        String data = PrefsStore.getUserKey(this);
        Log.i("h5-test", "获取未读信息 ： getUnreadMessageAndSendToH5Sdk: " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String method = "getUnreadMessages";
        String postMessage = "javascript:" + method + "(" + data + ")";
        webView.loadUrl(postMessage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionUtil, the same helper whose requestPermission is used
        // for WRITE_EXTERNAL_STORAGE at login.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes unread messages again on each return to the screen, but only after the page has
        // sent "sdkFinish".
        if (sdkFinished) {
            sendUnreadMessages();
        }
    }

    /**
     * With rebate enabled, it fetches the user detail and opens the QiyuSdkLoader window with its
     * "totalpay" value, or "0" when the request fails. Otherwise it uses CustomerServiceHelper.
     */
    private void openCustomerService() {
        if (SdkConfig.getInstance().isRebateEnabled()) {
            UserDetailRequest request = new UserDetailRequest(this);
            ApiClient.getUserDetail(request, new ResultCallback<String>() {
                @Override
                public void onPositive(String data) {
                    // Stays "0" if the response isn't JSON; a response without the key gives an
                    // empty string from optString.
                    String totalPay = "0";
                    try {
                        JSONObject obj = new JSONObject(data);
                        totalPay = obj.optString("totalpay");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    QiyuSdkLoader.load().showCustomerServiceWindow(UserCenterActivity.this,totalPay);
                }

                @Override
                public void onNegative(Bundle error) {
                    QiyuSdkLoader.load().showCustomerServiceWindow(UserCenterActivity.this,"0");

                }
            });
        }else {
            CustomerServiceHelper.showCustomerService(this);
        }
    }

    private void copyToClipboard(String content, String toastMsg) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text", and the toast is shown even when toastMsg is empty.
        clip.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtil.showToast(this, toastMsg);
    }

    /**
     * Writes the bitmap as a PNG named by the current milliseconds at the external storage root,
     * asks the media scanner to index it, shows a toast, then runs finish. A null context or
     * bitmap runs finish at once.
     */
    public void saveBitmapToGallery(Activity context, Bitmap bmp, Runnable finish) {
        if (context == null || bmp == null) {
            finish.run();
            return;
        }
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".png";
        File file = new File(storePath);

        try {
            // A failure here is only logged; opening the stream below either creates the file or
            // fails on its own.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish.run();
            return;
        }
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            if (fos != null) {
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fos != null) {
                fos.close();
            }
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            Toast.makeText(context, "注册界面已截屏，图片保存到手机相册里", Toast.LENGTH_SHORT).show();
            finish.run();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the decor view's drawing cache and takes its bitmap, so the capture is the whole
     * window, web page included, as currently drawn. Any exception is caught and logged.
     */
    private void captureScreen(Runnable finish) {
        try {
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            Bitmap bm = getWindow().getDecorView().getDrawingCache();
            saveBitmapToGallery(this, bm, finish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the agreement dialog is open, back is consumed; otherwise default handling applies
        // and the activity closes without the fade.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (agreeDialogShown) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
