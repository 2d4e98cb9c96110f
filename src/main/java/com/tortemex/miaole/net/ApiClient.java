/*
 * Sends a BaseRequest on a background pool, then checks the reply and hands it to a ResultCallback
 * on the main thread. sendOn may show a LoadingDialog and store it in the shared static
 * loadingDialog field, then runs HttpClient.send on fixedPool or cachedPool. The worker first
 * posts the dialog dismissal to the main thread and only then looks at the reply. A reply that
 * starts with "Exception:", is empty or unparseable, fails validateSign or has a state other than
 * 1 goes to postError and reaches onNegative as a Bundle. Otherwise the "data" object, with "msg"
 * merged in, reaches onPositive as a string.
 */
package com.tortemex.miaole.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;
import com.tortemex.miaole.adapter.BigDecimalAdapter;
import com.tortemex.miaole.adapter.BooleanAdapter;
import com.tortemex.miaole.adapter.DoubleAdapter;
import com.tortemex.miaole.adapter.FloatAdapter;
import com.tortemex.miaole.adapter.IntegerAdapter;
import com.tortemex.miaole.adapter.LongAdapter;
import com.tortemex.miaole.adapter.StringAdapter;
import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.util2.Logger;
import com.tortemex.miaole.util2.Md5Utils;
import com.tortemex.miaole.util2.SdkConfig;
import com.tortemex.miaole.util2.ToastUtil;
import com.tortemex.clogic.in.widget.loading.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 网络请求类
 * </pre>
 */

public class ApiClient {

    /**
     * Used when poolIndex is 0, the default through send; at most five requests run at once and
     * the rest wait in its queue.
     */
    public static final ExecutorService fixedPool = Executors.newFixedThreadPool(5);

    /**
     * Used for any poolIndex other than 0; it adds threads as needed, so requests here never wait
     * behind the fixed pool.
     */
    public static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * 全局异常状态码
     */
    private static final int EXCEPTION_ERROR = -1;

    /**
     * Built once in the static block; it is public and not final, so other code can replace it.
     */
    public static Gson gson = null;
    /**
     * Appended after the concatenated values before hashing in validateSign, so it must match the
     * value the server signs with.
     */
    private static final String SALT = "YOUR_SIGN_SALT";

    /**
     * 主线程Handler：用来将消息发送到UI主线程处理
     */
    public static final Handler mainHandler;
    /**
     * Holds the dialog shown most recently by any request, because each sendOn with loading
     * overwrites it. A finished request compares its own dialog with this field to decide what to
     * dismiss.
     */
    public static LoadingDialog loadingDialog = null;

    static {
        // TypeAdapters.newFactory with a primitive and a boxed class registers each adapter for
        // both forms, for example int and Integer. String and BigDecimal each have only one form.
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(TypeAdapters.newFactory(Boolean.TYPE, Boolean.class, new BooleanAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(Integer.TYPE, Integer.class, new IntegerAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(Long.TYPE, Long.class, new LongAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(Float.TYPE, Float.class, new FloatAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(Double.TYPE, Double.class, new DoubleAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, new StringAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(BigDecimal.class, new BigDecimalAdapter()))
                .create();

        // Bound to the main Looper, so work posted from any pool thread runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 取消加载框
     */
    public static void dismissLoading() {


        // The field stays null until a sendOn call shows a dialog, and it is not cleared here. The
        // isShowing check skips a dialog that is already closed.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            Logger.logDebug("loading dismiss-> " + loadingDialog.toString());
            loadingDialog.dismiss();
        }

        // 横竖屏总开关
        SdkConfig.getInstance().setLandscape(false);
    }

    /**
     * A null response passes, and a missing or empty "sign" fails. Otherwise every other key whose
     * value ParamMap.putIfNotEmpty accepts is sorted, only the values are joined, SALT is
     * appended, and the MD5 of the result must equal "sign" exactly. Example:
     * {"b":"2","a":"1","sign":s} hashes "12" followed by SALT.
     */
    public static boolean validateSign(JSONObject response) {
        if (null == response) {
            Logger.logError("the data of response is null, so no need to validate sign");
            return true;
        }

        String serverSign = response.optString("sign", "");
        if (TextUtils.isEmpty(serverSign)) {
            return false;
        }

        // JSONObject key order is not specified, which is why the keys are sorted before joining.
        Iterator<String> keys = response.keys();
        ParamMap paramMap = new ParamMap();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"sign".equals(key)) {
                paramMap.putIfNotEmpty(key, response.optString(key, ""));
            }
        }

        // Collections.sort uses natural String order by UTF-16 code unit, so "B" sorts before "a".
        List<String> keyList = new ArrayList<String>(paramMap.keySet());

        // 将Key按照从小到大排序
        Collections.sort(keyList);

        StringBuilder builder = new StringBuilder();

        for (String sortKey : keyList) {

            // 遍历取值
            String value = paramMap.get(sortKey);

            // 依次取值连接到builder
            builder.append(value);
        }

        // 对应拼接盐
        boolean result = serverSign.equals(Md5Utils.md5String(builder + SALT));

        if (result) {
            Logger.logDebug("validate sign successfully");
        } else {
            Logger.logDebug("validate sign failed");
        }

        return result;
    }


    /**
     * Uses pool 0; when isLoading is omitted a dialog is shown.
     */
    public static void send(BaseRequest request, ResultCallback<String> callback, boolean... isLoading) {
        sendOn(0, request, callback, isLoading);
    }

    public static void execute(BaseRequest request, ResultCallback<String> callback, boolean... isLoading) {
        send(request, callback, isLoading);
    }

    /**
     * No loading flag is passed, so the dialog is shown whenever the request has an activity.
     */
    public static void getUserDetail(BaseRequest request, ResultCallback<String> callback) {
        send(request, callback);
    }

    /**
     * 隐藏转菊花
     */
    public static void hideLoading() {
        dismissLoading();
    }

    /**
     * Does nothing when callback is null, because postError checks for it.
     */
    public static void deliverError(ResultCallback callback, int httpStatus, int responseState, String errorMessage) {
        postError(callback, httpStatus, responseState, errorMessage);
    }

    /**
     * 将异常信息转换为用户提示语
     */
    public static String localizeError(String errorMessage) {
        return mapErrorMessage(errorMessage);
    }

    /**
     * Checks run in order and the first match wins, so "java.net.SocketTimeoutException: timeout"
     * takes the first branch. All checks are case-sensitive, and text that matches nothing comes
     * back unchanged.
     */
    public static String mapErrorMessage(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return "无法获取异常数据，请稍后再试";
        }

        if (errorMessage.contains("SocketTimeoutException")) {
            return "请求连接超时，请稍后再试";
        } else if (errorMessage.contains("JsonSyntaxException")) {
            return "数据格式出错，请稍后再试";
        } else if (errorMessage.contains("IllegalStateException")) {
            return "非法数据，请稍后再试";
        } else if (errorMessage.contains("timeout")) {
            return "请求连接超时，请稍后再试";
        } else if (errorMessage.contains("HTTP 404 Not Found")) {
            return "请求404失败，请稍后再试";
        } else if (errorMessage.contains("No address associated with hostname")) {
            return "请检查设备网络连接状态";
        } else if (errorMessage.contains("ConnectException")) {
            return "连接失败，请检查设备网络连接状态";
        } else if (errorMessage.contains("Internal Server Error")) {
            return "请求500失败，请稍后再试";
        }

        return errorMessage;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Only the first flag in isLoading is read. The callback receives onPositive or onNegative on
     * the main thread, except when the data string turns out empty; then a toast is shown and the
     * callback is not called.
     */
    public static void sendOn(final int poolIndex, final BaseRequest request, final ResultCallback<String> callback, boolean... isLoading) {
        // 横竖屏总开关
        SdkConfig.getInstance().setLandscape(true);

        LoadingDialog requestDialog = null;
        // With no activity no dialog is made, whatever the flag says.
        if ((isLoading.length > 0 ? isLoading[0] : true) && null != request.activity) {
            requestDialog = new LoadingDialog(request.activity);
            loadingDialog = requestDialog;
            // A dialog made for a finishing activity is still stored in loadingDialog but is never
            // shown.
            if (!request.activity.isFinishing()) {
                requestDialog.show();
                Logger.logDebug("loading show -> " + requestDialog.toString());
            }
        }
        // The anonymous Runnable below can capture only a final local, so the dialog is copied
        // here.
        final LoadingDialog ownDialog = requestDialog;

        (poolIndex == 0 ? fixedPool : cachedPool).execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread until the request ends. The result may be a body, an
                // "Exception:" text, an empty string or null, and TextUtils.isEmpty below treats
                // null and empty alike.
                String responseText = HttpClient.send(request);

                // Posted before the reply is examined, so the dialog closes on every outcome,
                // including the early returns below.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If a newer request has replaced loadingDialog, only this request's
                        // dialog is closed and the newer one stays up. Otherwise hideLoading
                        // closes the shared dialog and also resets the landscape flag.
                        if (null != ownDialog && ownDialog != loadingDialog) {
                            if (ownDialog.isShowing()) {
                                ownDialog.dismiss();
                            }
                        } else {
                            hideLoading();
                        }
                    }
                });

                if (!TextUtils.isEmpty(responseText) && responseText.startsWith("Exception:")) {
                    Log.e("xqx-test", "exception happen with:" + responseText);
                    // 10 is the length of "Exception:". For example
                    // "Exception:java.net.ConnectException: x" becomes "java.net.ConnectException:
                    // x", which maps to the connection-failure text.
                    String errorMessage = localizeError(responseText.substring(responseText.indexOf("Exception:") + 10));
                    deliverError(callback, -1, -1, errorMessage);
                    return;
                }

                if (TextUtils.isEmpty(responseText)) {
                    Log.e("xqx-test", "没有数据返回");
                    deliverError(callback, EXCEPTION_ERROR, EXCEPTION_ERROR, "没有数据返回");
                    return;
                }

                JSONObject responseJson = null;

                // 数据有问题，直接返回结果，以防做无用功，并防止空指针
                try {
                    // A parse failure leaves responseJson null, which is handled just below.
                    responseJson = new JSONObject(responseText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == responseJson) {
                    deliverError(callback, EXCEPTION_ERROR, EXCEPTION_ERROR, "请求返回数据错误=" + responseText);
                    return;
                }

                // A missing code or state reads as 0, so a reply without "state" ends in the error
                // branch.
                int responseCode = responseJson.optInt("code", 0);
                int responseState = responseJson.optInt("state", 0);
                String errorMessage = responseJson.optString("msg", "");
                // data may be null; validateSign(null) passes, and the state check below then
                // sends the null-data case to deliverError.
                JSONObject data = responseJson.optJSONObject("data");

                if (!validateSign(data)) {
                    deliverError(callback, EXCEPTION_ERROR, EXCEPTION_ERROR, "数据验证失败" + responseText);
                    return;
                }

                // Success needs both state 1 and a data object.
                if (responseState == 1 && null != data) {
                    if (null != callback) {
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on the main thread after the signature check and
                                    // replaces any "msg" key already present in data.
                                    data.put("msg", errorMessage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String response = data.toString();

                                if (TextUtils.isEmpty(response)) {
                                    Log.e("xqx-test", "return response Data --> " + responseText);
                                    ToastUtil.showToast(request.context, "请求返回data数据为空，请重新尝试");
                                    return;
                                }
                                callback.onPositive(response);
                            }
                        });
                    }
                } else {
                    // The server's code goes into the httpStatus slot, so onNegative sees it under
                    // "code".
                    deliverError(callback, responseCode, responseState, errorMessage);
                }
            }
        });
    }

    /**
     * Packs the values into a Bundle under "code", "state" and "errorMessage"; the parameter named
     * responseCode is stored under "state". The callback is posted so that onNegative always runs
     * on the main thread.
     */
    public static void postError(final ResultCallback<String> callback, final int httpStatus, final int responseCode, final String errorMessage) {
        if (null != callback) {
            final Bundle errorBundle = new Bundle();
            errorBundle.putInt("code", httpStatus);
            errorBundle.putInt("state", responseCode);
            errorBundle.putString("errorMessage", errorMessage);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNegative(errorBundle);
                }
            });
        }
    }
}
