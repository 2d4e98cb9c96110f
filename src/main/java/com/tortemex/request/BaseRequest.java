/*
 * Collects device, app and channel fields into a RequestParams map, signs them and encodes the
 * result for the endpoint a subclass names. buildRequestParams gathers the fields.
 * signRequestParams rewrites password entries and adds an MD5 "sign" over the sorted values.
 * getRequestParams and getRequestAndOriginParams turn the signed map into a JSON, Base64 and
 * URL-encoded "data=" body. Each call rebuilds the map, so the timestamp and signature are new
 * every time.
 */
package com.tortemex.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tortemex.clogic.in.helper.SharedPreferenceHelper;
import com.tortemex.package_.activation.ChannelUtils;
import com.tortemex.package_.activation.DeviceInfoHelper;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.Md5Utils;
import com.tortemex.miaole.model2.EmulatorChecker;
import com.tortemex.miaole.util.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    public Context mContext;
    /**
     * Only the Activity constructor sets this; the Context constructor leaves it null, and a null
     * argument leaves both fields null for every device lookup below.
     */
    public Activity mActivity;


    public BaseRequest(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = activity;
        mContext = activity;
    }

    public BaseRequest(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
    }

    /**
     * Builds a new map on each call. putNonEmpty drops null or empty values, so the literal ""
     * entries for packagesize and applist are never stored. Any field whose lookup comes back
     * empty is left out of both the request and the signature.
     */
    public RequestParams buildRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.putNonEmpty("gameid", getGameId());
        requestParams.putNonEmpty("adid", getAdId());
        requestParams.putNonEmpty("platform", getPlatform());
        requestParams.putNonEmpty("body", "lion");
        requestParams.putNonEmpty("appversion", getAppVersion());
        requestParams.putNonEmpty("packagename", DeviceInfoHelper.getPackageName(mContext));
        requestParams.putNonEmpty("packagesize", "");
        requestParams.putNonEmpty("deviceid", getDeviceId());
        requestParams.putNonEmpty("imei", DeviceInfoHelper.getImei(mContext));
        requestParams.putNonEmpty("oaid", SharedPreferenceHelper.getOaid(mContext));
        requestParams.putNonEmpty("mac", DeviceInfoHelper.getMacAddress(mContext));
        requestParams.putNonEmpty("androidid", DeviceInfoHelper.getAndroidId(mContext));
        requestParams.putNonEmpty("os", getOs());
        requestParams.putNonEmpty("osversion", getOsVersion());
        requestParams.putNonEmpty("sdkversion", getSDKVersion());
        requestParams.putNonEmpty("lang", getLang());
        requestParams.putNonEmpty("brand", getBrand());
        requestParams.putNonEmpty("firstinstalltime", DeviceInfoHelper.getInstallTime(mContext));
        requestParams.putNonEmpty("time", getTimestamp());
        requestParams.putNonEmpty("operators", DeviceInfoHelper.getOperatorType(mContext));
        requestParams.putNonEmpty("isemulator", isEmulator());
        requestParams.putNonEmpty("applist", "");
        return requestParams;
    }

    /**
     * Sends the check as the text "true" or "false", so this field is always present.
     */
    private String isEmulator() {
        EmulatorChecker checker = EmulatorChecker.getInstance();
        boolean isEmulator = checker.isEmulator(mContext);
        return isEmulator + "";
    }

    public String getSDKVersion() {
        return "v1.0";
    }

    public String getLang() {
        return DeviceInfoHelper.getLanguage4();
    }

    public String getBrand() {
        return DeviceInfoHelper.getDeviceModel();
    }

    /**
     * Unix time in whole seconds, for example 12345 ms becomes "12".
     */
    public String getTimestamp() {
        long millis = System.currentTimeMillis();
        return (millis / 1000L) + "";
    }

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        return DeviceInfoHelper.getOsVersion();
    }

    public String getDeviceId() {
        return DeviceInfoHelper.getDeviceId4(mContext);
    }

    public String getPlatform() {
        return ChannelUtils.getPlatform(mContext);
    }

    public String getAppVersion() {
        return DeviceInfoHelper.getVersionCode(mContext);
    }

    public String getAdId() {
        return ChannelUtils.getAdId(mContext);
    }

    public String getGameId() {
        return ChannelUtils.getGameId(mContext);
    }

    /**
     * Sorts the keys, joins their values in that order, appends a fixed suffix and stores the MD5
     * hex of the whole as "sign". For gameid=5 and os=android the hashed text is "5android" plus
     * the suffix. "sign" is added after hashing, so it is not part of its own input.
     */
    private RequestParams signRequestParams() {

        RequestParams requestParams = buildRequestParams();
        List<String> keys = new ArrayList<>(requestParams.keySet());
        Collections.sort(keys); // 排序
        String auth = "";
        for (String key : keys) {
            String value = requestParams.get(key);
            // password fields are replaced by their encoded form before signing
            if ("password".equals(key) || "repassword".equals(key)) {
                // The encoded form overwrites the plain value, so it is both the value that is
                // hashed and the value that is sent.
                value = CryptoUtil.encrypt(value + CryptoUtil.salt + value);
                requestParams.putNonEmpty(key, value);
            }
            auth += value;
        }
        auth += "SIGN_SECRET_PLACEHOLDER";
        String sign = Md5Utils.md5HexString(auth);
        requestParams.putNonEmpty("sign", sign);

        return requestParams;
    }

    /**
     * Copies the server and role fields stored for appKey into br and returns the same map. With
     * nothing stored, br comes back untouched. Keys missing from the JSON give "" from optString,
     * which putNonEmpty skips. Unparsable JSON is only logged, and br stays unchanged because only
     * the JSONObject constructor can throw here.
     */
    public RequestParams resetCacheRoleInfo(RequestParams br, String appKey) {
        String userJson = SharedPreferenceHelper.getRebateNeededRoleInfo(mContext, appKey);
        if (TextUtils.isEmpty(userJson)) {
            return br;
        }
        try {
            JSONObject js = new JSONObject(userJson);

            String serverId = js.optString("serverId");
            String serverName = js.optString("serverName");
            String roleId = js.optString("roleId");
            String roleName = js.optString("roleName");
            String roleLevel = js.optString("level");

            br.putNonEmpty("serverid", serverId);
            br.putNonEmpty("servername", serverName);
            br.putNonEmpty("roleid", roleId);
            br.putNonEmpty("rolename", roleName);
            br.putNonEmpty("rolelevel", roleLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return br;
    }

    /**
     * Turns the signed map into JSON, then UTF-8 bytes, single-line Base64, then URL encoding,
     * prefixed with "data=". A map that serialised to "{}" would give "data=e30%3D", because URL
     * encoding turns Base64's "=" padding into %3D. If the encoding fails, the body becomes just
     * "data=".
     */
    public String getRequestParams() {
        RequestParams params = signRequestParams();
        JSONObject js = new JSONObject(params);
        String rawRequest = js.toString();
        LogUtil.logDebug("url:" + getRequestUrl() + "\n" + "rawRequest : " + rawRequest);
        String data3 = "";
        try {
            byte[] data6 = rawRequest.getBytes("utf-8");
            byte[] data5 = Base64.encode(data6, Base64.NO_WRAP);
            String data4 = new String(data5, "utf-8");
            data3 = URLEncoder.encode(data4, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data3 = "";
        }
        String requestParams = "data=" + data3;

        return requestParams;
    }

    public String baseUrl() {
        return "https://sdk.example/common/?";
    }

    public String baseRebateUrl() {
        return "https://sdk.example/rebate/?";
    }

    /**
     * Uses the same encoding as getRequestParams and also returns the plain JSON as "rawRequest".
     * Both values come from one signRequestParams call, so they share the same timestamp and sign.
     */
    public Bundle getRequestAndOriginParams() {
        RequestParams params = signRequestParams();
        JSONObject js = new JSONObject(params);
        String rawRequest = js.toString();
        String data3 = "";
        try {
            byte[] data6 = rawRequest.getBytes("utf-8");
            byte[] data5 = Base64.encode(data6, Base64.NO_WRAP);
            String data4 = new String(data5, "utf-8");
            data3 = URLEncoder.encode(data4, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data3 = "";
        }
        String requestParams = "data=" + data3;

        Bundle bundle = new Bundle();
        bundle.putString("data", requestParams);
        bundle.putString("rawRequest", rawRequest);
        return bundle;
    }

    /**
     * HttpRequester passes this URL through ServerUrl.rewrite before connecting.
     */
    public abstract String getRequestUrl();


    /**
     * HttpRequester dispatches on this string: "POST", "POST_ANTI" or "GET"; any other value
     * yields an empty response without a connection.
     */
    public String getRequestMethod() {
        return "POST";
    }

}
