/*
 * Runs the login flow inside a full-screen web page and takes the page's commands from navigations
 * to specially marked URLs. onCreate builds the view, and setupWebView loads the portal page and
 * records its Uri in pageUri. The WebViewClient catches every navigation and passes marked URLs
 * through handleUrl to dispatchUrlMethod, but only when PageOrigin.isFrom matches the current page
 * against pageUri. The dispatcher takes a command name and a URL-encoded JSON payload from the
 * URL. Depending on the command, it saves accounts in PrefsStore, notifies SDK callbacks, copies
 * text, opens customer service, or sends data back into the page as JavaScript, and it closes the
 * screen with a short fade.
 */
package com.alrerix.clogic.in.h5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

import com.tortemex.miaole.cpsplugin.CpsSdkLoader;
import com.tortemex.miaole.model3.GlobalState;
import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.model3.SwUser;
import com.tortemex.miaole.net.ApiClient;
import com.tortemex.miaole.qiyu.QiyuSdkLoader;
import com.tortemex.miaole.userdetail.UserDetailRequest;
import com.tortemex.miaole.userreport.UserRegisterReportRequest;
import com.tortemex.miaole.util.PageOrigin;
import com.tortemex.miaole.util2.MetaDataUtil;
import com.tortemex.miaole.util2.PermissionUtil;
import com.tortemex.miaole.util2.PrefsStore;
import com.tortemex.miaole.util2.Logger;
import com.tortemex.miaole.util2.RegisterReportFlagUtil;
import com.tortemex.miaole.util2.SdkConfig;
import com.tortemex.miaole.util2.ToastUtil;
import com.tortemex.miaole.webview.FixedSizeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state shared by onCreate, the WebViewClient and the command handlers, so the fields below
 * are read from several of these paths.
 */
public class LoginActivity extends Activity {
    /**
     * Taken from rootView instead of being created here, so it is null until onCreate has run.
     */
    public WebView webView;
    /**
     * Uri of the portal page, set in setupWebView just before loading. The origin check compares
     * against it, and no command passes before it is set.
     */
    private Uri pageUri;
    public FixedSizeWebView rootView;
    /**
     * Set by the sdkFinish command and never cleared in this class. Once it is true, every
     * onResume sends the unread messages again.
     */
    public boolean finishRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window rejects a feature request after content has been added, so this must come
        // before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = new FixedSizeWebView(this);
        setContentView(rootView);
        webView = rootView.webView;

        // Runs last because it reads webView, which is only assigned from rootView on the line
        // above.
        setupWebView();
    }

    /**
     * Routes every navigation of the page: marked URLs are used as commands, and all other URLs
     * are loaded in this same view.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // No branch replaces any response. Both the default implementation and a null return
            // let the WebView fetch the resource itself.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldInterceptRequest(view, url);
            } else if (Build.VERSION.SDK_INT > 21) {
                return null;
            } else {
                return null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the text before the first '?' is logged, so the JSON payload is kept out of the
            // log. For example, "x:loginCallback?%7B...%7D" logs as "x:loginCallback".
            Log.i("xqx-test", "shouldOverrideUrlLoading: " + url.split("\\?")[0]);
            // A marked URL is always consumed by returning true, even when the origin check fails.
            // A command from another page is then dropped, not loaded.
            if (url.contains("suwanclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleUrl(LoginActivity.this, url);
                }
                return true;
            } else {
                // Other URLs are loaded explicitly and consumed, which keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        }

        // The request-based overload used from API 21. It routes exactly like the String overload,
        // using the request's URL as a string.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i("xqx-test", "shouldOverrideUrlLoading: " + url.split("\\?")[0]);
            if (url.contains("suwanclient")) {
                if (PageOrigin.isFrom(view, pageUri)) {
                    handleUrl(LoginActivity.this, url);
                }
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    };

    /**
     * 处理从 H5 传过来的消息
     * @param url 包含 H5SDK 多种命令
     */
    public static void handleUrl(LoginActivity loginWebActivity, String url) {
        // The caller must pass a non-null activity, since the call goes straight to its instance
        // dispatcher.
        loginWebActivity.dispatchUrlMethod(url);
    }

    /**
     * 调用不同的方法来处理不同的命令
     * @param url 包含 H5SDK 多种命令
     */
    private void dispatchUrlMethod(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // URLs without both a ':' and a '?' are ignored. The command name is the text between the
        // first ':' and the first '?'. For "app:close?", the ':' is at index 3, so beginIndex
        // becomes 4; the '?' is at index 9, and substring(4, 9) gives "close".
        if (url.contains(":") && url.contains("?")) {
            int beginIndex = url.indexOf(":");
            beginIndex++;
            int stopIndex = url.indexOf("?");
            String method = url.substring(beginIndex, stopIndex);
            switch (method) {
                case "close":
                    fadeOutAndFinish();
                    break;
                case "sdkFinish":
                    // The flag is set before sending, so the page gets unread messages now and
                    // again each time the activity resumes.
                    finishRequested = true;
                    sendUnreadMessages();
                    break;
                case "logout":
                    // The logout notice goes to the callback returned by getPayCallback. When none
                    // is registered, the page stays open and nothing else happens.
                    ResultCallback<Void> logoutCallback = SdkConfig.getInstance().getPayCallback();
                    if (logoutCallback != null) {
                        fadeOutAndFinish();
                        logoutCallback.onPositive(null);
                    }
                    break;
                case "openService":
                    openCustomerService();
                    break;
                case "isNewAccountLogin":
                    // stopIndex points at the '?', and the handler reads the payload from the
                    // character after it.
                    handleNewAccountLogin(url, stopIndex);
                    break;
                case "loginCallback":
                    // Moves past the '?'. A URL ending in '?' leaves an empty payload, which shows
                    // a toast and returns without calling the login callback.
                    stopIndex++;
                    String params1 = url.substring(stopIndex);
                    if (TextUtils.isEmpty(params1)) {
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }

                    params1 = decodeUrl(params1);
                    Log.i("xqx-test", "parseMethodForUrl: loginCallback");
                    try {
                        SwUser swUser = new SwUser();
                        JSONObject obj = new JSONObject(params1);
                        // optInt and optString fall back to defaults for missing keys. Here adult
                        // becomes 0, age becomes "0", time becomes "0", and keys given without a
                        // default become "".
                        int adult = obj.optInt("adult", 0);
                        swUser.setAgeIgnored(adult);
                        String age = obj.optString("age", "0");
                        swUser.setAge(parseAge(age));
                        swUser.setUserId(obj.optString("rid"));
                        String username = obj.optString("username");
                        swUser.setUserName(username);
                        String token = obj.optString("token");
                        swUser.setToken(token);
                        String time = obj.optString("time", "0");
                        swUser.setTime(time);
                        String isnew = obj.optString("isnew");
                        swUser.setIsNew(isnew);
                        String vsign = obj.optString("vsign");
                        swUser.setSign(vsign);

                        String loginType = obj.optString("loginType", "0");
                        // The account is saved before the callback runs, so the stored list
                        // already holds this user when the host is notified.
                        saveAccount(username, token, loginType);

                        SdkConfig.getInstance().getLoginCallback().onPositive(swUser);
                        // Closes only after the callback returns. The fade takes 50 ms before
                        // finish().
                        fadeOutAndFinish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                case "registerLoginCallback":
                    // Same parsing as loginCallback. The only difference is that stopIndex + 1 is
                    // used inline instead of incrementing stopIndex.
                    params1 = url.substring(stopIndex + 1);
                    if (TextUtils.isEmpty(params1)) {
                        ToastUtil.showToast(this, "登录信息没有返回");
                        return;
                    }

                    params1 = decodeUrl(params1);
                    Log.i("xqx-test", "parseMethodForUrl: loginCallback");
                    try {
                        SwUser swUser = new SwUser();
                        JSONObject obj = new JSONObject(params1);
                        int adult = obj.optInt("adult", 0);
                        swUser.setAgeIgnored(adult);
                        String age = obj.optString("age", "0");
                        swUser.setAge(parseAge(age));
                        swUser.setUserId(obj.optString("rid"));
                        String username = obj.optString("username");
                        swUser.setUserName(username);
                        String token = obj.optString("token");
                        swUser.setToken(token);
                        String time = obj.optString("time", "0");
                        swUser.setTime(time);
                        String isnew = obj.optString("isnew");
                        swUser.setIsNew(isnew);
                        String vsign = obj.optString("vsign");
                        swUser.setSign(vsign);

                        String loginType = obj.optString("loginType", "0");
                        saveAccount(username, token, loginType);

                        SdkConfig.getInstance().getLoginCallback().onPositive(swUser);
                        fadeOutAndFinish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(this, "登录失败:" + e.getMessage());
                    }
                    break;
                case "copyClick":
                    // The payload carries the text to copy and the toast to show. If the JSON
                    // cannot be parsed, the error is only printed and nothing is copied.
                    String encodeParams = url.substring(stopIndex+1);
                    String params2 = decodeUrl(encodeParams);
                    Log.i("xqx-test", "parseMethodForUrl: copyClick = " + params2);
                    try {
                        JSONObject json = new JSONObject(params2);
                        String content = json.optString("content");
                        String toastMsg = json.optString("toastMsg");
                        copyToClipboard(content, toastMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    // Unknown command names are logged and ignored, and the page stays open.
                    Log.e("调用无效的方法名=", method);
                    break;
            }
        }
    }

    /**
     * Records a newly logged-in account without calling the login callback and without closing the
     * screen. The user id and username are stored before registerReport runs, because
     * isReportRegistered builds its key from the stored user id. A missing payload or malformed
     * JSON stores nothing.
     */
    private void handleNewAccountLogin(String url, int stopIndex) {
        String params1 = url.substring(stopIndex+1);

        if (TextUtils.isEmpty(params1)) {
            return;
        }
        params1 = decodeUrl(params1);
        Log.i("xqx-test", "parseMethodForUrl: isNewAccountLogin");
        try {
            JSONObject obj = new JSONObject(params1);

            String rid = obj.optString("rid");
            PrefsStore.setUserId(this, rid);

            String username = obj.optString("username");
            PrefsStore.setUserName(this, username);

            String token = obj.optString("token");

            registerReport(this);

            String isnew = obj.optString("isnew");
            // The comparison ignores case, so "1" is the only value that triggers caching; any
            // other value, or a missing key, skips it.
            if ("1".equalsIgnoreCase(isnew)) {
                CpsSdkLoader.load().cache(this);
            }

            String loginType = obj.optString("loginType", "0");
            saveAccount(username, token, loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存账号信息
     * 明文保存token是有安全问题的，请注意
     * 存储格式采用json数组，当中一个属性:autoLogin表示自动登录,所有记录中只能有一个记录自动登录,新的记录的autoLogin=true, 而之前的记录都=false
     *
     */
    private void saveAccount(String username, String token, String loginType) {
        // The whole array is rewritten on each login. For example, if the store holds a and b and
        // b logs in, a gets autoLogin "false" and b gets "true" with a new token and time. If c
        // logs in instead, a and b become "false" and c is appended. A matching entry keeps its
        // old loginType, and every entry with the same username is updated.
        String accountsInfo = PrefsStore.readString(this, "SW_saving_accounts");
        if (!TextUtils.isEmpty(accountsInfo)) {
            try {
                JSONArray oldAccounts = new JSONArray(accountsInfo);
                JSONArray newAccounts = new JSONArray();
                boolean found = false;

                for (int i = 0; i < oldAccounts.length(); i++) {
                    JSONObject item = (JSONObject) oldAccounts.get(i);
                    if (item.optString("username").equals(username)) {
                        //匹配到同一个用户名 则设置为自动登录，并更新token、time
                        found = true;
                        item.put("autoLogin", "true");
                        item.put("token", token);
                        item.put("time", getCurrentTime());
                    } else {
                        item.put("autoLogin", "false");
                    }
                    newAccounts.put(item);
                }

                //只有不存在这个账号才添加进去
                if (!found) {
                    newAccounts.put(buildAccount(username, token, loginType));
                }

                // Written only after the loop finishes. If the stored text fails to parse, nothing
                // is written and the old value stays.
                PrefsStore.writeString(this, "SW_saving_accounts", newAccounts.toString());
                Logger.logDebug("=================================================================");
                Logger.logDebug("saved accounts: " + newAccounts.length());
                Logger.logDebug("=================================================================");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A missing or empty store starts a new array that holds just this account.
                JSONArray accounts = new JSONArray();
                accounts.put(buildAccount(username, token, loginType));
                PrefsStore.writeString(this, "SW_saving_accounts", accounts.toString());
                Logger.logDebug("saved accounts: 1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Flags are stored as the strings "true" and "false", not JSON booleans, and readers compare
     * them as text.
     */
    private JSONObject buildAccount(String username, String token, String loginType) throws JSONException {
        JSONObject account = new JSONObject();
        account.put("username", username);
        account.put("token", token);
        account.put("autoLogin", "true");
        account.put("loginType", loginType);
        account.put("time", getCurrentTime());
        return account;
    }

    /**
     * Any text that is not an integer maps to 0. For example, "18" gives 18, while "" or "18y"
     * give 0.
     */
    private int parseAge(String age) {
        try {
            return Integer.parseInt(age);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sends the register report at most once per key built by isReportRegistered. The context
     * comes from GlobalState.appContext, then falls back to the activity's application context;
     * with neither, it returns. The flag is saved only on success, so a failed report is tried
     * again on the next call.
     */
    private void registerReport(Activity activity) {
        Context ctx = GlobalState.appContext;
        if (ctx == null) {
            if (activity != null) {
                ctx = activity.getApplicationContext();
            } else {
                return;
            }
        }

        // A final copy is needed because the anonymous callback below reads it.
        final Context registerContext = ctx;
        Logger.logDebug("registerReport is called");
        Log.d("xqx-test", "registerReport is called");
        if (isReportRegistered(registerContext)) {
            Logger.logDebug("this account had registerReport");
            Log.d("xqx-test", "this account had registerReport");
            return;
        }
        ApiClient.send(new UserRegisterReportRequest(ctx), new ResultCallback<String>() {
            @Override
            public void onPositive(String result) {
                Logger.logDebug("registerReport successfully");
                Log.d("xqx-test", "registerReport successfully");
                RegisterReportFlagUtil.saveRegisterReportFlag3(registerContext);
            }

            @Override
            public void onNegative(Bundle args) {
                Logger.logDebug("registerReport failed:" + args.toString());
                Log.d("xqx-test", "registerReport failed:" + args.toString());
            }
        }, false);
    }

    private void sendUnreadMessages() {
        // A missing or empty user key means no call reaches the page.
        String userKey = PrefsStore.getUserKey(LoginActivity.this);
        Log.i("xqx-test", "获取未读信息 ： getUnreadMessageAndSendToH5Sdk: " + userKey);
        if (TextUtils.isEmpty(userKey)) {
            return;
        }

        // The key is placed in the JavaScript source without quotes, so the page receives whatever
        // literal its text forms. For example, a key of 12345 arrives as a number.
        webView.loadUrl("javascript:getUnreadMessages(" + userKey + ")");
    }

    /**
     * 对参数进行 URL 解码（utf-8），解码失败时返回原字符串
     *
     * @param params 需要转换的字符串
     * @return 已经转换好的字符串
     */
    private String decodeUrl(String params) {
        String decodeParams = params;
        try {
            // Percent escapes are decoded as UTF-8 and '+' becomes a space. For example,
            // "%7B%22a%22%3A1%7D" becomes {"a":1}.
            decodeParams = URLDecoder.decode(decodeParams, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return decodeParams;
    }

    private boolean isReportRegistered(Context context) {
        String registerReportFlag3 = RegisterReportFlagUtil.getRegisterReportFlag3(context);
        String userId = PrefsStore.getUserId(context);
        // The key joins the game id, ad id and user id with no separator. The account counts as
        // reported only when this key equals the saved flag, and a blank key counts as not
        // reported.
        String value = String.format("%s%s%s", MetaDataUtil.getGameId(context), MetaDataUtil.getAdId(context), userId);
        if (value == null || "".equals(value.trim().toString())) {
            return false;
        } else {
            return value.equals(registerReportFlag3);
        }
    }

    /**
     * 淡出页面并finish()
     */
    private void fadeOutAndFinish() {
        // Fades rootView from opaque to transparent in 50 ms. The activity finishes only when the
        // animation ends, not when this method returns.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
        animator.setDuration(50);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // JavaScript is needed both for the portal page and for the javascript: calls that
        // sendUnreadMessages makes.
        webSettings.setJavaScriptEnabled(true);
        // Replaces the whole default user agent with this fixed value instead of appending to it.
        webSettings.setUserAgentString("h5-suwan");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDomStorageEnabled(false);
        // With no cache, each opening fetches the portal page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });
        String params = SdkConfig.getInstance().buildParams();
        // The parameters from SdkConfig go into the query exactly as returned, with no encoding
        // added here.
        String url = String.format("https://sdk-h5.example/portal/index.html?type=swLogin&param=%s", params);
        // Set before loading, so the origin check already has it when the page sends its first
        // command.
        pageUri = Uri.parse(url);
        webView.loadUrl(url);
        Logger.logDebug("open url -> "+url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so only a page command such as close or login can end this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtil after the framework has handled it.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void copyToClipboard(String content, String toastMsg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies under the label "text". The toast is shown even if content is empty.
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtil.showToast(this, toastMsg);
    }

    private void openCustomerService() {
        // Looks up the user's details so the customer service window can receive the total paid
        // amount.
        ApiClient.send(new UserDetailRequest(this), new ResultCallback<String>() {

            @Override
            public void onPositive(String result) {
                String totalPay = "0";
                try {
                    JSONObject json = new JSONObject(result);
                    // A valid response without "totalpay" gives "", while a response that is not
                    // JSON keeps the default "0".
                    totalPay = json.optString("totalpay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                QiyuSdkLoader.load().showCustomerServiceWindow(LoginActivity.this, totalPay);
            }

            @Override
            public void onNegative(Bundle result) {
                // When the request fails, the window still opens with "0" as the amount.
                QiyuSdkLoader.load().showCustomerServiceWindow(LoginActivity.this, "0");
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentTime() {
        // Formats local time as year-month-day and 24-hour hours:minutes:seconds in the device's
        // default time zone. A new formatter is built on each call.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date(System.currentTimeMillis()));//接受 long 参数。将该参数转化成指定格式
        return time;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After sdkFinish, every return to the foreground sends the unread messages to the page
        // again.
        if (finishRequested) {
            sendUnreadMessages();
        }
    }
}
