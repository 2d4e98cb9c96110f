/*
 * Hosts a full-screen login page in a WebView and turns special navigations from that page into
 * native actions. onCreate builds the container view, then initWebView configures the settings,
 * installs the client and loads the login page with parameters from SdkManager. A URL containing
 * "jiuliclient" goes through forwardUrl to dispatchJsCall only while the current page is on the
 * expected https host. dispatchJsCall picks an action from the text between the first colon and
 * the first question mark, and parses the decoded query as JSON. Login results are saved by
 * saveAccount and handed to the SdkManager login callback, and then the screen fades out and
 * finishes.
 */
package com.tortemex.clogic.in.h5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.clogic.out.JiuLiAppDelegate;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.package_.activation.ActivateLoginFlagUtil;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.PermissionUtil;
import com.tortemex.package_.activation.SdkManager;
import com.tortemex.package_.activation.ToastUtil;
import com.tortemex.request.ActivateService;
import com.tortemex.package_.webview.WebContainerView;
import com.tortemex.core.user.UserDetailRequest;
import com.tortemex.core.report.RegisterReportRequest;
import com.tortemex.core.activate.ActivateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * isSdkPage compares this host, ignoring case, and also requires the https scheme.
     */
    private static final String SDK_PAGE_HOST = "sdk-h5.vendor.example";

    public WebView webView;
    /**
     * Created in onCreate; closeWithAnimation fades this whole container, not only the WebView.
     */
    public WebContainerView contentView;

    /**
     * Only the "sdkFinish" action sets this flag. Until then, onResume does not push unread
     * messages to the page.
     */
    public boolean sdkFinished = false;

    /**
     * Both override overloads share the same rules, so the request-based and the String-based
     * platform callbacks behave alike.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Below Lollipop this defers to the superclass. Otherwise it returns null, so the
            // WebView performs the request itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String s = request.getUrl().toString();
            // 查询参数可能含登录token，不写入日志
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + (s.contains("?") ? s.substring(0, s.indexOf("?")) : s));
            // A URL containing "jiuliclient" anywhere is treated as a native call and is never
            // loaded. If the page currently shown is not the SDK page, the call is dropped
            // silently.
            if (s.contains("jiuliclient")) {
                if (!isSdkPage(view.getUrl())) {
                    return true;
                }
                forwardUrl(LoginActivity.this, s);
                // After dispatching, returning true keeps the WebView from loading the URL.
                return true;
            }
            // Any other URL is loaded in this same WebView. Returning true stops the default
            // handling, so the URL is not opened elsewhere or loaded twice.
            view.loadUrl(s);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 查询参数可能含登录token，不写入日志
            Log.i("jiuli-test", "shouldOverrideUrlLoading: " + (url.contains("?") ? url.substring(0, url.indexOf("?")) : url));
            // Same rule as the request-based overload, for platforms that call the String variant.
            if (url.contains("jiuliclient")) {
                if (!isSdkPage(view.getUrl())) {
                    return true;
                }
                forwardUrl(LoginActivity.this, url);
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    };

    public static void forwardUrl(LoginActivity loginActivity, String url) {
        loginActivity.dispatchJsCall(url);
    }

    /**
     * A null page URL, such as before any page has committed, counts as not the SDK page. A plain
     * http URL to the same host also fails, because the scheme must be https.
     */
    private static boolean isSdkPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        return "https".equalsIgnoreCase(uri.getScheme()) && SDK_PAGE_HOST.equalsIgnoreCase(uri.getHost());
    }

    /**
     * 获取未读消息发送给h5sdk
     */
    public final void sendUnreadMessages() {
        // The stored string is placed as-is inside the JavaScript call, so it must already be a
        // valid script expression such as JSON text. Null or empty means nothing is sent.
        String qiYuUnreadMessage = SharedPreferenceHelper.getQiYuUnreadMessage(this);
        Log.i("jiuli-test", "获取未读信息 ： getUnreadMessageAndSendToH5Sdk: " + qiYuUnreadMessage);
        if (TextUtils.isEmpty(qiYuUnreadMessage)) {
            return;
        }
        webView.loadUrl("javascript:getUnreadMessages(" + qiYuUnreadMessage + ")");
    }

    /**
     * 获取当前时间
     */
    public final String getCurrentTime() {
        // Uses a 24-hour clock in the device's default time zone; saveAccount stores the result as
        // each account's "time".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Requires webView to be assigned already; onCreate sets it from the container just before
     * calling this.
     */
    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 禁止通过JS自动打开新窗口
        webSettings.setJavaScriptEnabled(true); // 启用JS脚本
        webSettings.setUserAgentString("h5-vendor");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDomStorageEnabled(false);
        // With LOAD_NO_CACHE, every page load goes to the network instead of reusing cached
        // responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the alert to the WebView's default handling.
                return false;
            }
        });
        // The result of buildParams is inserted into the "param" query value without further
        // encoding here.
        String url = String.format("https://sdk-h5.vendor.example/vendor/index.html?type=swLogin&param=%s", SdkManager.getInstance().buildParams());
        webView.loadUrl(url);
        LogUtil.logDebug("open url -> " + url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws; that is
        // why these calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        contentView = new WebContainerView(this);
        setContentView(contentView);

        webView = contentView.webView;

        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user leaves this screen only through page actions such
        // as close, login or logout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下back键时，不退出Activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so that permission requests started through PermissionUtil receive
        // their answers.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this activity re-sends unread messages, but only after the page has sent
        // "sdkFinish".
        if (sdkFinished) {
            sendUnreadMessages();
        }
    }


    /**
     * Asks the server for user details and opens the customer service window with the "totalpay"
     * value. If the request fails, the window opens with "0".
     */
    public final void openCustomerService() {
        //查询总充值金额并传递到客服系统
        ActivateService.send(new UserDetailRequest(this), new ICallback<String>() {
            @Override
            public void onPositive(String param) {
                String totalPay;
                try {
                    JSONObject json = new JSONObject(param);
                    // optString returns "" when the key is missing, so totalPay can be empty. Only
                    // invalid JSON falls back to "0".
                    totalPay = json.optString("totalpay");
                } catch (JSONException e) {
                    e.printStackTrace();
                    totalPay = "0";
                }
                SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(LoginActivity.this, totalPay);
            }

            @Override
            public void onNegative(Bundle param) {
                SWQiYuImpLoader.getTargetSdk().showCustomerServiceWindow(LoginActivity.this, "0");
            }
        });
    }

    /**
     * Null or empty URLs are ignored, and so are URLs that lack either ":" or "?".
     */
    public final void dispatchJsCall(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains(":") && url.contains("?")) {
            // For example, "jiuliclient:close?x" gives the name "close". The first ":" must come
            // before the first "?", or substring throws.
            String methodName = url.substring(url.indexOf(":") + 1, url.indexOf("?"));
            switch (methodName) {
                case "loginCallback": {
                    // Everything after the first "?" is taken as a single URL-encoded JSON object,
                    // not as key=value pairs.
                    String result = url.substring(url.indexOf("?") + 1);
                    if (TextUtils.isEmpty(result)) {
                        //登录信息没有返回
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }
                    result = urlDecode(result);
                    Log.i("jiuli-test", "parseMethodForUrl: loginCallback");

                    try {
                        JiuLiUser user = new JiuLiUser();
                        JSONObject json = new JSONObject(result);
                        user.setAdult(json.optInt("adult", 0));
                        // A missing, empty or non-numeric "age" gives 0.
                        user.setAge(json.optInt("age", 0));
                        user.setUserId(json.optString("rid"));
                        String username = json.optString("username");
                        user.setUserName(username);
                        String token = json.optString("token");
                        user.setToken(token);
                        user.setTime(json.optString("time", "0"));
                        user.setIsNew(json.optString("isnew"));
                        user.setSign(json.optString("vsign"));

                        // A missing "loginType" is stored as "0".
                        String loginType = json.optString("loginType", "0");

                        //保存账号到本地
                        saveAccount(username, token, loginType);

                        // The callback runs after the account is saved, and before the fade
                        // starts.
                        SdkManager.getInstance().getLoginCallback().onPositive(user);

                        // The activity finishes only when the 50 ms fade ends, not immediately.
                        closeWithAnimation();
                    } catch (JSONException e) {
                        // On malformed JSON the user sees a toast and the activity stays open; the
                        // login callback is not called.
                        e.printStackTrace();
                        //登录失败
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                }
                case "close": {
                    closeWithAnimation();
                    break;
                }
                case "openService": {
                    openCustomerService();
                    break;
                }
                case "isNewAccountLogin": {
                    // Passes the position of the first "?", so the handler can cut out the query
                    // itself.
                    handleNewAccountLogin(url, url.indexOf("?"));
                    break;
                }
                case "registerLoginCallback": {
                    // Handled exactly like "loginCallback": the same fields are read, the account
                    // is saved, the callback is called and the page closes.
                    String result = url.substring(url.indexOf("?") + 1);
                    if (TextUtils.isEmpty(result)) {
                        //登录信息没有返回
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }
                    result = urlDecode(result);
                    Log.i("jiuli-test", "parseMethodForUrl: loginCallback");

                    try {
                        JiuLiUser user = new JiuLiUser();
                        JSONObject json = new JSONObject(result);
                        user.setAdult(json.optInt("adult", 0));
                        user.setAge(json.optInt("age", 0));
                        user.setUserId(json.optString("rid"));
                        String username = json.optString("username");
                        user.setUserName(username);
                        String token = json.optString("token");
                        user.setToken(token);
                        user.setTime(json.optString("time", "0"));
                        user.setIsNew(json.optString("isnew"));
                        user.setSign(json.optString("vsign"));

                        String loginType = json.optString("loginType", "0");

                        //保存账号到本地
                        saveAccount(username, token, loginType);

                        SdkManager.getInstance().getLoginCallback().onPositive(user);

                        closeWithAnimation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //登录失败
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                }
                case "copyClick": {
                    // The query is not checked for emptiness here. An empty query fails JSON
                    // parsing, and the exception is only printed, so nothing is copied.
                    String result = url.substring(url.indexOf("?") + 1);
                    result = urlDecode(result);
                    Log.i("jiuli-test", "parseMethodForUrl: copyClick = " + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String content = json.optString("content");
                        String toastMsg = json.optString("toastMsg");
                        copyToClipboard(content, toastMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "logout": { // 退出账号
                    // Logout acts only when a completion callback is registered; otherwise this
                    // action does nothing. The fade starts first, and the callback runs while it
                    // is still in progress.
                    ICallback<Void> completionCallback = SdkManager.getInstance().getCompletionCallback();
                    if (completionCallback != null) {
                        closeWithAnimation();
                        completionCallback.onPositive(null);
                    }
                    break;
                }
                case "sdkFinish": {
                    // The flag is set before the push, so every later onResume repeats it.
                    sdkFinished = true;
                    sendUnreadMessages();
                    break;
                }
                default: {
                    // Unknown action names are only logged; the page gets no reply.
                    Log.e("调用无效的方法名=", methodName);
                    break;
                }
            }
        }
    }

    /**
     * Decodes %XX sequences as UTF-8 and turns '+' into a space. If decoding throws, the input is
     * returned unchanged.
     */
    public final String urlDecode(String result) {
        try {
            result = URLDecoder.decode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return result;
    }

    /**
     * 处理新账号登录：保存账号信息，上报注册，新用户调用激活
     */
    public final void handleNewAccountLogin(String url, int queryIndex) {
        // dispatchJsCall only calls this when "?" is present, so queryIndex is never -1 there.
        String result = url.substring(queryIndex + 1);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        result = urlDecode(result);
        Log.i("jiuli-test", "parseMethodForUrl: isNewAccountLogin");

        try {
            JSONObject json = new JSONObject(result);

            String rid = json.optString("rid");
            String username = json.optString("username");
            String newAccount = json.optString("isnew");

            // The user id is stored before reportRegister, because hasRegisterReported reads the
            // stored id to build its key.
            SharedPreferenceHelper.putUserId(this, rid);
            SharedPreferenceHelper.putUsername(this, username);

            // 上报新注册用户
            reportRegister(this);

            // 如果是新用户，就调用激活接口
            if ("1".equalsIgnoreCase(newAccount)) {
                // Activation runs only when "isnew" equals "1", ignoring case. A missing or other
                // value skips it.
                ActivateHelper.getInstance().activate(this);
            }

            String token = json.optString("token");
            // Unlike the login callbacks, this path neither notifies SdkManager nor closes the
            // page; it only saves the account.
            String loginType = json.optString("loginType", "0");

            //保存账号到本地
            saveAccount(username, token, loginType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报注册用户
     */
    public final void reportRegister(Activity activity) {
        // Prefers the application-wide context and falls back to the activity's application
        // context. If both are null, no report is sent.
        Context context = JiuLiAppDelegate.context;
        if (context == null) {
            if (activity == null) {
                return;
            }
            context = activity.getApplicationContext();
        }
        LogUtil.logDebug("registerReport is called");
        Log.d("jiuli-test", "registerReport is called");
        // A report is skipped once this game, ad and user combination has been marked as reported.
        if (hasRegisterReported(context)) {
            LogUtil.logDebug("this account had registerReport");
            Log.d("jiuli-test", "this account had registerReport");
            return;
        }

        RegisterReportRequest request = new RegisterReportRequest(context);

        // A final copy, so the anonymous callback can use the chosen context.
        final Context reportContext = context;

        ICallback<String> cb = new ICallback<String>() {

            @Override
            public void onPositive(String param) {
                LogUtil.logDebug("registerReport successfully");
                Log.d("jiuli-test", "registerReport successfully");
                // The flag is saved only on success, so a failed report is tried again the next
                // time reportRegister runs.
                ActivateLoginFlagUtil.saveRegisterReportFlag4(reportContext);
            }

            @Override
            public void onNegative(Bundle param) {
                LogUtil.logDebug("registerReport failed:" + param.toString());
                Log.d("jiuli-test", "registerReport failed:" + param.toString());
            }

        };

        ActivateService.send(request, cb, false);
    }

    /**
     * 判断当前账号是否上报注册
     */
    public final boolean hasRegisterReported(Context context) {
        //注册上报标记
        String registerReportFlag = ActivateLoginFlagUtil.getRegisterReportFlag4(context);
        String userId = SharedPreferenceHelper.getUserId(context);
        // The key joins the game id, ad id and user id. For example, "g1", "a2" and "u3" give
        // "g1a2u3", and the saved flag must equal it exactly. A null part is written as "null".
        String registerReportAccount = String.format("%s%s%s", ChannelUtils.getGameId(context), ChannelUtils.getAdId(context), userId);
        // String.format never returns null. This check fails only when all three parts are empty
        // or whitespace, and then the account counts as not reported.
        if (registerReportAccount != null && !"".equals(registerReportAccount.trim().toString())) {
            return registerReportAccount.equals(registerReportFlag);
        }
        return false;
    }

    /**
     * 保存账号到本地
     */
    public final void saveAccount(String username, String token, String loginType) {
        // The saved list is a JSON array of objects with username, token, autoLogin, loginType and
        // time fields.
        String oldAccounts = SharedPreferenceHelper.getStringValue(this, "JL_saving_accounts");
        if (!TextUtils.isEmpty(oldAccounts)) {
            try {
                JSONArray jsonArray = new JSONArray(oldAccounts);
                //更新旧账号
                JSONArray array = new JSONArray();
                boolean exists = false;
                // Entries whose username matches get autoLogin "true", the new token and the
                // current time. All other entries get "false", so the latest login is the one
                // marked for auto-login. The loginType of a matching entry keeps its stored value.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = (JSONObject) jsonArray.get(i);
                    if (jo.optString("username").equals(username)) {
                        //账号存在
                        exists = true;
                        jo.put("autoLogin", "true");
                        jo.put("token", token);
                        jo.put("time", getCurrentTime());
                    } else {
                        jo.put("autoLogin", "false");
                    }
                    array.put(jo);
                }
                // Presence is decided by the stored username fields only.
                if (!exists) {
                    //之前保存过别的账号，该账号是新账号，追加到末尾
                    String accountInfo = String.format("{\"username\":%s,\"token\":%s,\"autoLogin\":\"true\",\"loginType\":%s,\"time\":%s}", JSONObject.quote(username), JSONObject.quote(token), JSONObject.quote(loginType), JSONObject.quote(getCurrentTime()));
                    // JSONObject.quote escapes each value, so quotes or backslashes in a username
                    // or token cannot break the built JSON.
                    JSONObject newJo = new JSONObject(accountInfo);
                    array.put(newJo);
                }
                // The whole list is rewritten in its original order, with a new account appended
                // at the end.
                SharedPreferenceHelper.putStringValue(this, "JL_saving_accounts", array.toString());
                LogUtil.logDebug("=================================================================");
                LogUtil.logDebug("saved accounts: " + array.length());
                LogUtil.logDebug("=================================================================");
            } catch (JSONException e) {
                // If the stored text is not a valid array, nothing is written; the old list stays
                // and the new account is not saved.
                e.printStackTrace();
            }
        } else {
            //之前还没保存过账号，该账号是新账号
            String accountInfo = String.format("[{\"username\":%s,\"token\":%s,\"autoLogin\":\"true\",\"loginType\":%s,\"time\":%s}]", JSONObject.quote(username), JSONObject.quote(token), JSONObject.quote(loginType), JSONObject.quote(getCurrentTime()));
            // The first saved account is written as a one-element array in the same format as the
            // appended entries.
            SharedPreferenceHelper.putStringValue(this, "JL_saving_accounts", accountInfo);
            LogUtil.logDebug("saved account: " + username);
        }
    }

    /**
     * Copies the content as plain text labelled "text", then shows toastMsg even when it is empty.
     */
    public final void copyToClipboard(String content, String toastMsg) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("text", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtil.showToast(LoginActivity.this, toastMsg);
    }

    public final void closeWithAnimation() {
        // Fades the container's alpha from 1 to 0 over 50 ms. finish runs in onAnimationEnd, so
        // the activity closes only after the animation ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f);
        anim.setDuration(50);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        anim.start();
    }
}
