/*
 * Hosts a full-screen WebView that loads the user-center page and turns the page's navigations to
 * URLs containing "jiuliclient" into native actions. The WebViewClient catches each navigation and
 * checks through PageOrigin that the view is still on the page loaded here. If so, it passes the
 * URL to parseJsCall, which reads a method name between the first ':' and the first '?' and takes
 * the URL-decoded text after '?' as its argument. Login results are merged into an account list in
 * shared preferences, reported through SdkManager's login callback, and followed by a fade-out
 * finish; the register variant first saves a screenshot when storage permission is held or
 * granted. Two flags set by page calls decide whether Back is swallowed and whether unread
 * customer-service messages are re-sent on each resume.
 */
package com.tortemex.clogic.in.h5;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.PermissionUtil;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.request.ActivateService;
import com.tortemex.package_.privacy.PermissionDialog;
import com.tortemex.package_.webview.WebContainerView;
import com.tortemex.package_.floatwindow.FloatWindowManager;
import com.tortemex.core.user.UserDetailRequest;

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

/**
 * UserCenterActivity 负责加载用户中心，以及调用js 产生的相关交互事件
 */
public class UserCenterActivity extends Activity {
    
    /**
     * Its alpha is what closeWithAnimation fades, so the fade covers the whole content view.
     */
    public WebContainerView layout;
    /**
     * Taken from layout in onCreate and null before that, so loadUserCenterPage and
     * sendUnreadMessages depend on onCreate having run.
     */
    public WebView           webView;
    /**
     * Set by the "sdkFinish" call and never cleared in this class, so once set, every later
     * onResume re-sends unread messages.
     */
    public boolean refreshOnResume = false;
    /**
     * True between the page's openAgreeDialog and closeAgreeDialog calls; onKeyDown reads it to
     * swallow Back.
     */
    public boolean agreeDialogOpen = false;
    /**
     * Assigned in loadUserCenterPage just before loading, and used by the origin check that gates
     * every bridge call.
     */
    private Uri userCenterUri;
    
    /**
     * Only when PageOrigin reports the view matches userCenterUri does a bridge URL reach
     * parseJsCall; otherwise the URL is consumed and ignored.
     */
    private boolean isFromUserCenterPage(WebView view) {
        return PageOrigin.isFrom(view, userCenterUri);
    }
    
    /**
     * Passes the stored unread-message text to the page's getUnreadMessages function; the text is
     * spliced into the call unquoted, so a stored value of 3 becomes getUnreadMessages(3).
     */
    public final void sendUnreadMessages(){
        String unreadMessage = SharedPreferenceHelper.getQiYuUnreadMessage(this);
        Log.i("jiuli-test","获取未读信息 ： getUnreadMessageAndSendToH5Sdk: " + unreadMessage);
        // With nothing stored, or an empty string, no script is run.
        if (TextUtils.isEmpty(unreadMessage)) {
            return;
        }
        webView.loadUrl("javascript:getUnreadMessages("+unreadMessage+")");
    }

    
    /**
     * Static forwarder used by the anonymous WebViewClient to reach parseJsCall on a given
     * instance.
     */
    public static void dispatchUrl(UserCenterActivity activity, String url) {
        activity.parseJsCall(url);
    }
    
    /**
     * Both shouldOverrideUrlLoading overloads share one rule: the WebResourceRequest form is
     * called on newer API levels, the String form on older ones. Each returns true, so WebView
     * never applies its default handling to a navigation.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Below API 21 the base implementation decides; otherwise returning null lets WebView
            // fetch the resource itself.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            // A plain substring test, so the marker matches anywhere in the URL, including the
            // query.
            if (url.contains("jiuliclient")) {
                // A bridge URL from any other page still returns true, so it is neither loaded nor
                // dispatched.
                if (isFromUserCenterPage(view)) {
                    dispatchUrl(UserCenterActivity.this, url);
                }
                return true;
            } else {
                // Loading the URL explicitly keeps ordinary links inside this WebView rather than
                // letting the system pick another app.
                view.loadUrl(url);
                return true;
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + url);
            // Same bridge rule as the WebResourceRequest overload above.
            if (url.contains("jiuliclient")) {
                if (isFromUserCenterPage(view)) {
                    dispatchUrl(UserCenterActivity.this, url);
                }
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    };
    
    
    /**
     * 构造用户中心相关的页面
     */
    public final void loadUserCenterPage() {
        // JavaScript is enabled because the page drives native code through navigation;
        // LOAD_NO_CACHE makes each load fetch fresh content, and DOM storage stays off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("h5-suwan");
        
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        webView.setWebViewClient(webViewClient);
        // Returning false from onJsAlert leaves alert handling to WebView's default behavior.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });
        
        // 加载页面
        String params = SdkManager.getInstance().buildParams();
        // The SdkManager parameter string is inserted through %s as given; both the debug and
        // non-debug branches build the URL from the same template.
        String url = String.format("https://sdk-h5.example/app/index.html?type=swUserCenter&param=%s", params);
        if (!ChannelUtils.isDebug(this)) {
            url = String.format("https://sdk-h5.example/app/index.html?type=swUserCenter&param=%s", params);
        }
        // Stored before loadUrl so the origin check already has the URI when the first bridge call
        // arrives.
        userCenterUri = Uri.parse(url);
        webView.loadUrl(url);
        LogUtil.logDebug("open url -> " + url);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Window features are requested above before setContentView, since requestFeature fails
        // once content has been added.
        layout = new WebContainerView(this);
        setContentView(layout);
        
        // 获取webView的句柄
        webView = layout.webView;
        
        // Must follow the webView assignment, because it configures and loads that view.
        loadUserCenterPage();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the agreement dialog is open, Back is consumed and the activity stays; every other
        // key, and Back otherwise, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && agreeDialogOpen) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the PermissionUtil callback registered in the register-login flow fire
        // with the user's answer.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resends happen only after the page has sent "sdkFinish".
        if (refreshOnResume) {
            sendUnreadMessages();
        }
    }
    
    /**
     * When SdkManager reports isPtbRebate, fetches user details so the customer-service window
     * opens with the user's total pay; otherwise FloatWindowManager handles the contact.
     */
    public final void openCustomerService() {
        SdkManager sdkManager = SdkManager.getInstance();
        if (sdkManager.isPtbRebate()) {
            ActivateService.request(
                new UserDetailRequest(this),
                new ICallback<String>() {
                    @Override
                    public void onPositive(String data) {
                        String totalPay;
                        try {
                            // A missing "totalpay" key gives an empty string, while unparseable
                            // data falls back to "0", as does a failed request below.
                            totalPay = (new JSONObject(data)).optString("totalpay");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            totalPay = "0";
                        }
                        SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(
                            UserCenterActivity.this,
                            totalPay);
                    }
                    
                    @Override
                    public void onNegative(Bundle error) {
                        SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(
                            UserCenterActivity.this,
                            "0");
                    }
                });
        } else {
            FloatWindowManager.contactCustomerService(this);
        }
    }
    
    /**
     * js 调用 sdk 时，通过 shouldOverrideUrlLoading 拦截的 url 传递方法名和参数，
     * 格式为 jiuliclient:方法名?参数，sdk 解析后调用到具体的方法
     *
     * @param url 不同的方法名传递不同的参数
     *            <p>
     *            方法名 ：openAgreeDialog ，入参 否，打开用户协议弹窗 (协议弹窗打开后需要屏蔽返回键)
     *            方法名 ：closeAgreeDialog，入参 否，关闭用户协议弹窗 (协议弹窗关闭后需要恢复返回键)
     *            方法名 ：loginCallback，入参 ：是，登录成功结果，保存账号并回调登录结果
     *            方法名 ：registerLoginCallback，入参 ：是，登录成功结果，保存账号、截图后回调登录结果
     *            <p>
     *            方法名 ：sdkFinish,给js 发送未读消息，之后每次 onResume 时也发送
     *            方法名 ：copyClick,js 调用的复制方法
     *            方法名 ：openService,点击了客服的按钮后，js 通知sdk 的执行方法
     *            方法名 ：close， 点击了关闭用户中心的逻辑
     *            方法名 ：logout，退出登录后相关逻辑
     */
    public final void parseJsCall(String url) {
        // Ignores empty input and any URL lacking either ':' or '?'.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!(url.contains(":") && url.contains("?"))) {
            return;
        }
        // Example: "jiuliclient:copyClick?%7B%7D" gives start index 12 and end index 21, so
        // methodName is "copyClick" and the argument text is "%7B%7D".
        int startIndex = url.indexOf(":") + 1;
        int endIndex = url.indexOf("?");
        String methodName = url.substring(startIndex, endIndex);
        switch (methodName) {
            case "openAgreeDialog":
                agreeDialogOpen = true;
                break;
            case "closeAgreeDialog":
                agreeDialogOpen = false;
                break;
            // Same parsing and saving as loginCallback, but the callback and close wait until
            // after the screenshot step.
            case "registerLoginCallback":
                // Everything after the first '?'; an empty payload shows a toast and returns
                // without reporting a login, leaving the activity open.
                String loginCallbackParam = url.substring(endIndex + 1);
                if (TextUtils.isEmpty(loginCallbackParam)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }
                loginCallbackParam = decodeUrlParam(loginCallbackParam);
                Log.i("jiuli-test", "parseMethodForUrl: loginCallback");
                try {
                    // 封装用户信息返回给合作方
                    final JiuLiUser user = new JiuLiUser();
                    // A payload that is not a JSON object throws JSONException, which is caught
                    // below with a toast, so no login is reported.
                    JSONObject loginResult = new JSONObject(loginCallbackParam);
                    // "age" is 0 when the key is absent or not a number.
                    user.setAge(loginResult.optInt("age", 0));
                    // optString returns an empty string for a missing key, so absent rid,
                    // username, token, isnew or vsign become "", while time defaults to "0".
                    user.setUserId(loginResult.optString("rid"));
                    final String userName = loginResult.optString("username");
                    user.setUserName(userName);
                    final String token = loginResult.optString("token");
                    user.setToken(token);
                    user.setTime(loginResult.optString("time", "0"));
                    user.setIsNew(loginResult.optString("isnew"));
                    user.setSign(loginResult.optString("vsign"));
                    // 保存账号数据
                    String loginType = loginResult.optString("loginType", "0");
                    saveAccount(userName, token, loginType);
                    
                    // With permission already held, the screen is captured at once; the Runnable
                    // reports the user and starts the close, and saveBitmapToGallery runs it.
                    if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 已经有权限，直接截图
                        captureScreen(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().getLoginCallback().onPositive(user);
                                closeFromStatic(UserCenterActivity.this);
                            }
                        });
                    } else {
                        // Without permission, a rationale dialog is shown first and permission is
                        // requested only on confirm. A grant captures the screen before reporting;
                        // a denial reports and closes without a screenshot.
                        new PermissionDialog(this, "读取手机存储权限，用于保存注册账号截图，避免您因丢失账号造成损失", new PermissionDialog.Callback() {
                            @Override
                            public void onConfirm(View view) {
                                PermissionUtil.requestPermission(UserCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // Same capture path as captureScreen, reached through the
                                        // static forwarder from inside the nested callbacks.
                                        captureScreenFromStatic(UserCenterActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                SdkManager.getInstance().getLoginCallback().onPositive(user);
                                                closeFromStatic(UserCenterActivity.this);
                                            }
                                        });
                                    }
                                    
                                    @Override
                                    public void onPermissionDenied() {
                                        SdkManager.getInstance().getLoginCallback().onPositive(user);
                                        closeFromStatic(UserCenterActivity.this);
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
            // Reports the login immediately after saving, with no screenshot, then fades out.
            case "loginCallback":
                String params = url.substring(endIndex + 1);
                if (TextUtils.isEmpty(params)) {
                    ToastUtil.showToast(this, "登录信息没有返回");
                    return;
                }
                
                // 传回来的参数需要处理解析
                params = decodeUrlParam(params);
                Log.i("jiuli-test", "parseMethodForUrl: loginCallback");
                try {
                    final JiuLiUser user = new JiuLiUser();
                    JSONObject loginResult = new JSONObject(params);
                    user.setAge(loginResult.optInt("age", 0));
                    user.setUserId(loginResult.optString("rid"));
                    final String userName = loginResult.optString("username");
                    user.setUserName(userName);
                    final String token = loginResult.optString("token");
                    user.setToken(token);
                    user.setTime(loginResult.optString("time", "0"));
                    user.setIsNew(loginResult.optString("isnew"));
                    user.setSign(loginResult.optString("vsign"));
                    // 保存账号数据
                    String loginType = loginResult.optString("loginType", "0");
                    saveAccount(userName, token, loginType);
                    // 封装用户信息返回给合作方
                    SdkManager.getInstance().getLoginCallback().onPositive(user);
                    closeWithAnimation();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                }
                break;
            case "sdkFinish":
                // Marking the flag before sending means later resumes also resend, even when
                // nothing is stored right now.
                refreshOnResume = true;
                sendUnreadMessages();
                break;
            case "copyClick":
                //点击复制按钮，参数如 {"content":"...","toastMsg":"..."}
                String contentUrl = decodeUrlParam(url.substring(endIndex + 1));
                Log.i("jiuli-test", "parseMethodForUrl: copyClick = " + contentUrl);
                try {
                    JSONObject jsonObject = new JSONObject(contentUrl);
                    copyToClipboard(jsonObject.optString("content"), jsonObject.optString("toastMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openService":
                openCustomerService();
                break;
            case "close":
                closeWithAnimation();
                break;
            case "logout":
                // With no completion callback set, logout does nothing and the page stays.
                // Otherwise the fade starts first and the callback receives null before finish
                // runs at the animation's end.
                ICallback<Void> completionCallback = SdkManager.getInstance().getCompletionCallback();
                if (completionCallback != null) {
                    closeWithAnimation();
                    completionCallback.onPositive(null);
                }
                break;
            default:
                // Unknown names are logged with the method name as the message.
                Log.e("调用无效的方法名=", methodName);
                break;
        }
    }
    
    // 传回来的数据需要进行 utf-8 的解码才能得到正确内容
    public final String decodeUrlParam(String params) {
        try {
            return URLDecoder.decode(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return params;
    }
    
    // 处理本地保存的账号数据
    public final void saveAccount(String userName, String token, String loginType) {
        // The stored value is a JSON array of account objects kept under the key
        // "JL_saving_accounts".
        String accountList = SharedPreferenceHelper.getStringValue(this, "JL_saving_accounts");
        if (!TextUtils.isEmpty(accountList)) {
            
            // 本地有保存账号数据
            JSONArray targetArr;
            try {
                JSONArray sourceArr = new JSONArray(accountList);
                targetArr = new JSONArray();
                boolean found = false;
                // 遍历本地账号数据，找到对应的账号，更新其 autoLogin、token 和 time 的值
                for (int i = 0; i < sourceArr.length(); i++) {
                    // A JSONException here or in a put abandons the merge before the write,
                    // leaving the stored list as it was.
                    JSONObject jo = (JSONObject) sourceArr.get(i);
                    if (jo.optString("username").equals(userName)) {
                        // 找到同名账号
                        found = true;
                        jo.put("autoLogin", "true");
                        jo.put("token", token);
                        jo.put("time", getCurrentTime());
                    } else {
                        jo.put("autoLogin", "false");
                    }
                    targetArr.put(jo);
                }
                // 遍历查询完，本地数据都没有这个账号，那么就直接加入到 targetArr
                if (!found) {
                    JSONObject account = new JSONObject();
                    account.put("username", userName);
                    account.put("token", token);
                    account.put("autoLogin", "true");
                    account.put("loginType", loginType);
                    account.put("time", getCurrentTime());
                    targetArr.put(account);
                }
                // 保存回去
                SharedPreferenceHelper.putStringValue(this, "JL_saving_accounts", targetArr.toString());
                
                LogUtil.logDebug("=================================================================");
                LogUtil.logDebug(targetArr.toString());
                LogUtil.logDebug("=================================================================");
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        } else {
            // 本地没有保存账号数据
            try {
                JSONObject account = new JSONObject();
                account.put("username", userName);
                account.put("token", token);
                account.put("autoLogin", "true");
                account.put("loginType", loginType);
                account.put("time", getCurrentTime());
                String targetStr = new JSONArray().put(account).toString();
                SharedPreferenceHelper.putStringValue(this, "JL_saving_accounts", targetStr);
                LogUtil.logDebug(targetStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Static forwarder used from the login Runnables to start the fade-out close.
     */
    public static void closeFromStatic(UserCenterActivity activity) {
        activity.closeWithAnimation();
    }
    
    /**
     * Static forwarder to captureScreen, used from the permission-granted callback.
     */
    public static void captureScreenFromStatic(UserCenterActivity activity, Runnable onCompletion) {
        activity.captureScreen(onCompletion);
    }
    
    // 获取当前的时间日期
    public final String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }
    
    public final void captureScreen(Runnable onCompletion) {
        try {
            // Enabling the decor view's drawing cache lets getDrawingCache return a bitmap of the
            // whole window. onCompletion runs only from saveBitmapToGallery, so an exception
            // caught here leaves it unrun.
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            saveBitmapToGallery(this, getWindow().getDecorView().getDrawingCache(), onCompletion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The file is named after the current time in milliseconds with a ".png" suffix and placed in
     * the external storage root.
     */
    public void saveBitmapToGallery(Activity activity, Bitmap bitmap, Runnable onCompletion) {
        // With no bitmap, nothing is saved and onCompletion runs at once.
        if (activity == null || bitmap == null) {
            // A null activity or bitmap skips saving, but onCompletion still runs, so the login is
            // still reported.
            onCompletion.run();
            return;
        }
        // 首先保存图片
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + System.currentTimeMillis() + ".png";
        File file = new File(filePath);
        try {
            // A createNewFile failure is only printed; opening the stream below may still create
            // the file.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With no stream, the PNG step is skipped, but the broadcast, toast and onCompletion below
        // still run.
        if (fos != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        if (fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (fos != null) {
                // An IOException from close skips the scan broadcast, the toast and onCompletion.
                fos.close();
            }
            // 其次把文件插入到系统图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);
            Toast.makeText(activity, "注册界面已截屏，图片保存到手机相册里", Toast.LENGTH_SHORT).show();
            onCompletion.run();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    // 点击复制按钮
    public final void copyToClipboard(String originStr, String tipStr) {
        // Copies originStr as plain text under the label "text", replacing the current clipboard
        // content, then shows tipStr as given.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的文本clip对象
        ClipData clip = ClipData.newPlainText("text", originStr);
        // 把clip对象放在剪贴板中
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(this, tipStr);
    }
    
    // 渐隐动画结束后关闭页面
    public final void closeWithAnimation() {
        // Fades the container's alpha from 1 to 0 over 50 ms; finish runs in onAnimationEnd, so
        // the activity stays alive until the fade ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "alpha", 1, 0);
        animator.setDuration(50);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UserCenterActivity.this.finish();
            }
        });
        
        animator.start();
    }
}
