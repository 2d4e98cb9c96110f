/*
 * Runs SDK HTTP requests off the main thread and turns their replies into callback results.
 * request shows an optional loading dialog, hands the request to HttpRequester on one of two
 * pools, removes the dialog, then checks the reply. Error strings, non-JSON text, a failed sign
 * check or a state other than 1 go through notifyError, and a good reply passes its data object as
 * a string to onPositive. Results are posted to the main thread through mainHandler, except for
 * one fixed endpoint whose raw reply is returned directly. SessionManager's ignoreFlag is set true
 * when a request starts and reset by dismissLoading once the reply arrives, while loadFloatIcon
 * separately picks and downloads the floating icon image.
 */
package com.tortemex.miaole.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;
import com.tortemex.clogic.in.widget.loading.LoadingDialog;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.intro.UrlParamsData;
import com.tortemex.miaole.adapter.BigDecimalAdapter;
import com.tortemex.miaole.adapter.BooleanAdapter;
import com.tortemex.miaole.adapter.DoubleAdapter;
import com.tortemex.miaole.adapter.FloatAdapter;
import com.tortemex.miaole.adapter.IntegerAdapter;
import com.tortemex.miaole.adapter.LongAdapter;
import com.tortemex.miaole.adapter.StringAdapter;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.Md5Util;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Pool for requestWithLoading and loadFloatIcon: at most five tasks run at once, and later
     * ones wait in its queue.
     */
    private static final ExecutorService fixedPool = Executors.newFixedThreadPool(5);

    /**
     * Pool for requestSilently; it creates threads as needed, so silent requests do not wait
     * behind the five fixed-pool threads.
     */
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * Shared Gson instance whose handling of booleans, numbers, String and BigDecimal is replaced
     * by the project's own adapters; where two classes are given, one adapter is bound to both the
     * primitive and its wrapper type.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class, new BooleanAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, new IntegerAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, new LongAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class, new FloatAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, new DoubleAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, new StringAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(BigDecimal.class, new BigDecimalAdapter()))
            .create();

    /**
     * Handler bound to the main looper; callbacks are posted here so callers can touch the UI.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a raw exception text to a user-facing message by substring checks in order, so the
     * first match wins; an empty input gets a generic message, and text matching none of the
     * checks is returned unchanged. For example "java.net.SocketTimeoutException: timeout" matches
     * the first check and never reaches the plain "timeout" one.
     */
    private static String toFriendlyError(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "无法获取异常数据，请稍后再试";
        } else if (errorMessage.contains("SocketTimeoutException")) {
            errorMessage = "请求连接超时，请稍后再试";
        } else if (errorMessage.contains("JsonSyntaxException")) {
            errorMessage = "数据格式出错，请稍后再试";
        } else if (errorMessage.contains("IllegalStateException")) {
            errorMessage = "非法数据，请稍后再试";
        } else if (errorMessage.contains("timeout")) {
            errorMessage = "请求连接超时，请稍后再试";
        } else if (errorMessage.contains("HTTP 404 Not Found")) {
            errorMessage = "请求404失败，请稍后再试";
        } else if (errorMessage.contains("No address associated with hostname")) {
            errorMessage = "请检查设备网络连接状态";
        } else if (errorMessage.contains("ConnectException")) {
            errorMessage = "连接失败，请检查设备网络连接状态";
        } else if (errorMessage.contains("Internal Server Error")) {
            errorMessage = "请求500失败，请稍后再试";
        }
        return errorMessage;
    }

    /**
     * Closes the dialog only if it exists and is still showing, since request may build it without
     * showing it for a finishing activity. The ignoreFlag reset runs in every case, including
     * requests that had no dialog, and undoes the true set at the start of request.
     */
    private static void dismissLoading(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            AppLogger.logDebug("loading dismiss-> " + dialog.toString());
            dialog.dismiss();
        }

        SessionManager.getInstance().ignoreFlag(false);
    }

    /**
     * Packs the failure into a Bundle under the keys code, state and errorMessage and delivers it
     * to onNegative on the main thread; with a null callback nothing is sent.
     */
    private static void notifyError(final ICallback<String> callback, int code, int state, String errorMessage) {
        if (callback != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putInt("state", state);
            bundle.putString("errorMessage", errorMessage);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNegative(bundle);
                }
            });
        }
    }

    /**
     * Checks the sign field of the response data object: every other key's value, read as a
     * string, is passed to putIfNotEmpty, the collected keys are sorted, and their values are
     * concatenated with no keys or separators. A fixed suffix is appended, and the MD5 of that
     * text is compared with sign. For data {"b":"2","a":"1","sign":s} the hashed text is "12"
     * followed by the suffix.
     */
    public static boolean validateSign(JSONObject data) {
        if (data == null) {
            AppLogger.logError("the data of response is null, so no need to validate sign");
            // A reply with no data object passes here, but request still fails it, because success
            // also needs data to be non-null.
            return true;
        }

        String sign = data.optString("sign", "");
        if (TextUtils.isEmpty(sign)) {
            // A missing or empty sign fails whatever the other fields hold.
            return false;
        }

        Iterator<String> iterator = data.keys();
        ParamMap params = new ParamMap();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("sign".equals(key)) {
                continue;
            }
            params.putIfNotEmpty(key, data.optString(key, ""));
        }

        List<String> keyList = new ArrayList<>(params.keySet());
        Collections.sort(keyList);
        StringBuilder paramBuilder = new StringBuilder();
        for (String key : keyList) {
            paramBuilder.append(params.get(key));
        }

        String requestSign = sign;
        String localSign = Md5Util.md5String(paramBuilder + "YOUR_SIGN_SALT");

        // String.equals is exact, so the server's sign must match Md5Util's output character for
        // character, including letter case.
        boolean isValidate = requestSign.equals(localSign);

        if (!isValidate) {
            AppLogger.logDebug("validate sign failed");
        } else {
            AppLogger.logDebug("validate sign successfully");
        }

        return isValidate;
    }

    /**
     * Shared body of the public entry points: type 0 selects the fixed pool and any other value
     * the cached pool. The first showLoading value, when given, decides whether a dialog is shown,
     * and it defaults to true; a null request.activity means no dialog is made.
     */
    private static void request(int type, final BaseRequest request, final ICallback<String> callback, boolean... showLoading) {
        // Set before anything else so the flag stays true for the whole request; dismissLoading
        // clears it on the worker thread once the reply is back.
        SessionManager.getInstance().ignoreFlag(true);

        boolean isNeedLoading = true;
        if (showLoading.length > 0) {
            isNeedLoading = showLoading[0];
        }

        final LoadingDialog requestDialog;
        if (isNeedLoading && request.activity != null) {
            requestDialog = new LoadingDialog(request.activity);
            // The dialog is created even for a finishing activity but not shown, so
            // dismissLoading's isShowing check skips it.
            if (!request.activity.isFinishing()) {
                requestDialog.show();
                AppLogger.logDebug("loading show -> " + requestDialog.toString());
            }
        } else {
            requestDialog = null;
        }

        (type == 0 ? fixedPool : cachedPool).execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread until HttpRequester returns; failures come back as text
                // beginning with "Exception:" rather than as thrown exceptions.
                final String response = HttpRequester.execute(request);

                // The dialog is removed before the reply is checked, so it is gone on every
                // outcome, including the early returns below.
                dismissLoading(requestDialog);

                // This endpoint gets the raw response, without parsing or sign check
                if ("https://sdk.gamesdk.example/common/index.php/ct/response/ac/fusion/kyPlatform/huawei2".equals(request.getFullUrl())) {
                    // Unlike the other outcomes of request, this calls onPositive directly on the
                    // pool thread instead of through mainHandler.
                    callback.onPositive(response);
                    return;
                }

                int code, state;
                final String msg;
                // HttpRequester's error strings are recognised by this prefix.
                if (!TextUtils.isEmpty(response) && response.startsWith("Exception:")) {
                    Log.e("sdk-test", "exception happen with:" + response);
                    code = -1;
                    state = -1;
                    // The offset 10 is the length of "Exception:", leaving only the detail; for
                    // "Exception:java.net.SocketTimeoutException" the detail maps to the timeout
                    // message.
                    msg = response.substring(response.indexOf("Exception:") + 10);
                    String errorMessage = toFriendlyError(msg);
                    notifyError(callback, code, state, errorMessage);
                    return;
                } else if (TextUtils.isEmpty(response)) {
                    Log.e("sdk-test", "没有数据返回");
                    code = -1;
                    state = -1;
                    notifyError(callback, code, state, "没有数据返回");
                    return;
                }

                // A parse failure leaves json null, and the error is reported with the raw reply
                // appended.
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    notifyError(callback, -1, -1, "请求返回数据错误=" + response);
                    return;
                }
                // A missing code or state reads as 0, and a missing msg as an empty string.
                code = json.optInt("code", 0);
                state = json.optInt("state", 0);
                msg = json.optString("msg", "");
                final JSONObject data = json.optJSONObject("data");
                // The sign is checked before state, so a reply whose data fails the check is
                // rejected even when state is 1.
                if (!validateSign(data)) {
                    notifyError(callback, -1, -1, "数据验证失败" + response);
                    return;
                }

                // Success needs both state 1 and a data object; for example, state 1 with no data
                // passes validateSign but lands in the else branch with the server's code, state
                // and msg.
                if (state == 1 && data != null) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The top-level msg is copied into data, replacing any msg key
                                    // data already had, so onPositive sees it alongside the
                                    // payload.
                                    data.put("msg", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final String dataStr = data.toString();
                                if (!TextUtils.isEmpty(dataStr)) {
                                    callback.onPositive(dataStr);
                                } else {
                                    Log.e("sdk-test", "return response Data --> " + response);
                                    ToastUtil.showToast(request.context, "请求返回data数据为空，请重新尝试");
                                }
                            }
                        });
                    }
                } else {
                    // Server-side failures pass the server's own msg through without
                    // toFriendlyError.
                    notifyError(callback, code, state, msg);
                }
            }
        });
    }

    /**
     * Runs on the fixed pool and shows a loading dialog unless false is passed.
     */
    public static void requestWithLoading(BaseRequest request, ICallback<String> callback, boolean... showLoading) {
        request(0, request, callback, showLoading);
    }

    /**
     * Runs on the cached pool and never shows a dialog.
     */
    public static void requestSilently(BaseRequest request, ICallback<String> callback) {
        request(1, request, callback, false);
    }

    /**
     * Downloads the floating icon on the fixed pool and reports it on the main thread: a decoded
     * Bitmap goes to onPositive, and any failure, including an image BitmapFactory cannot decode,
     * goes to onNegative with an empty Bundle.
     */
    public static void loadFloatIcon(final ICallback<Bitmap> callback) {
        fixedPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    String floatIconUrl = "https://cdn.gamesdk.example/float/sdk_float_icon.png";
                    UrlParamsData taskListener = SessionManager.getInstance().getTaskListener();
                    // Without a task listener the default icon is used. With one, a session
                    // without a role uses the normal icon URL if it is set. A session with a role
                    // switches to the rebate icon URL, or a built-in rebate icon when that URL is
                    // empty, only when isFinally is true, and otherwise keeps the default.
                    if (taskListener != null) {
                        if (SessionManager.getInstance().getRole() == null) {
                            if (!TextUtils.isEmpty(taskListener.getNormalFloatUrl())) {
                                floatIconUrl = taskListener.getNormalFloatUrl();
                            }
                        } else {
                            boolean isFinally = SessionManager.getInstance().isFinally();
                            if (isFinally) {
                                if (TextUtils.isEmpty(taskListener.getRebateFloatUrl())) {
                                    floatIconUrl = "https://cdn.gamesdk.example/float/rebate_sdk_float_icon.png";
                                } else {
                                    floatIconUrl = taskListener.getRebateFloatUrl();
                                }
                            }
                        }
                    }

                    // The chosen URL goes through ServerUrl.rewrite first, as the API requests in
                    // HttpRequester do.
                    URL url = new URL(ServerUrl.rewrite(floatIconUrl));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // Copied to a final local so the posted Runnable can read it.
                final Bitmap bitmap1 = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap1 != null) {
                            callback.onPositive(bitmap1);
                        } else {
                            callback.onNegative(new Bundle());
                        }
                    }
                });
            }
        });
    }
}
