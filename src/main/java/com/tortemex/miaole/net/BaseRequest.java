/*
 * Base for signed API requests: subclasses supply an endpoint path and may add parameters on top
 * of the shared device and app fields. buildBundle drives the flow: it calls buildParams (possibly
 * overridden), signs the sorted values with MD5, then turns the map into JSON, Base64 and URL
 * encoding for a form body. Getters read app metadata and device info through the context, and a
 * request built with a null context or activity keeps both fields null.
 */
package com.tortemex.miaole.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tortemex.miaole.model2.EmulatorChecker;
import com.tortemex.miaole.util2.DeviceInfo;
import com.tortemex.miaole.util2.MetaDataUtil;
import com.tortemex.miaole.util.CryptoUtil;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util2.Md5Utils;
import com.tortemex.miaole.util2.PrefsStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    public Context context;
    public Activity activity;

    public BaseRequest(Activity activity) {
        // Sets both fields, so activity-based requests can use either one.
        if (activity == null)
            return;

        this.activity = activity;
        this.context = activity;
    }

    public BaseRequest(Context context) {
        if (context == null)
            return;

        this.context = context;
    }

    public Bundle buildBundle() {
        // 1. 获取请求参数
        ParamMap params = signedParams();
        JSONObject jobj = new JSONObject(params);
        String jString = jobj.toString();

        // 2. 对请求参数进行编码
        String data = "";
        try {
            // Base64 output may contain '+', '/' and '=', so it is URL-encoded to survive form
            // decoding; NO_WRAP keeps it on one line.
            data = new String(Base64.encode(jString.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            data = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java requires UTF-8 support, so this branch is not expected; it would send an empty
            // data value.
            data = "";
        }
        // 3. 保存到 bundle 当中
        Bundle bundle = new Bundle();
        // Holds a ready form body, 'data=<encoded>', while rawRequest keeps the unencoded JSON.
        bundle.putString("data", "data" + "=" + data);
        bundle.putString("rawRequest", jString);
        return bundle;
    }

    public abstract String getApiPath();

    private ParamMap signedParams() {         //获取请求参数并签名
        ParamMap paramMap = buildParams();
        //生成签名
        ArrayList<String> keyList = new ArrayList<>(paramMap.keySet());
        // Sorting makes the signature independent of HashMap order: for {b=2, a=1} the string is
        // '12' followed by the key suffix.
        Collections.sort(keyList);                                            //key排序
        String paramString = "";
        for (String key : keyList) {                                          //遍历拼接参数值
            String value = paramMap.get(key);
            // Password fields are replaced by their encrypted form in both the map and the signed
            // string, so the server receives and verifies the same value.
            if ("password".equals(key) || "repassword".equals(key)) {
                value = CryptoUtil.encrypt(value + CryptoUtil.salt + value);
                paramMap.putIfNotEmpty(key, value);
            }
            paramString += value;
        }
        paramString += "YOUR_SIGN_KEY";
        String md5Value = Md5Utils.md5String(paramString);
        // sign is added after hashing, so it is never part of its own input.
        paramMap.putIfNotEmpty("sign", md5Value);
        return paramMap;
    }

    public ParamMap buildParams() {
        ParamMap map = new ParamMap();
        map.putIfNotEmpty("gameid", getGameId());
        map.putIfNotEmpty("adid", getAdId());
        map.putIfNotEmpty("platform", getPlatform());
        map.putIfNotEmpty("body", "examplevendor");
        map.putIfNotEmpty("appversion", getAppVersion());
        map.putIfNotEmpty("packagename", DeviceInfo.getPackageName(context));
        // Empty values are dropped by putIfNotEmpty, so packagesize and applist never appear in
        // the request.
        map.putIfNotEmpty("packagesize", "");
        map.putIfNotEmpty("deviceid", getDeviceId());
        map.putIfNotEmpty("imei", DeviceInfo.getImei(context));
        map.putIfNotEmpty("oaid", PreferenceStore.loadOaid(context));
        map.putIfNotEmpty("mac", DeviceInfo.getMacAddress(context));
        map.putIfNotEmpty("androidid", DeviceInfo.getAndroidId(context));
        map.putIfNotEmpty("os", getOs());
        map.putIfNotEmpty("osversion", getOsVersion());
        map.putIfNotEmpty("sdkversion", getSdkVersion());
        map.putIfNotEmpty("lang", getLang());
        map.putIfNotEmpty("brand", getBrand());
        map.putIfNotEmpty("firstinstalltime", DeviceInfo.getInstallTime(context));
        map.putIfNotEmpty("time", getTime());
        map.putIfNotEmpty("operators", DeviceInfo.getSimOperatorType(context));
        map.putIfNotEmpty("isemulator", isEmulator());
        map.putIfNotEmpty("applist", "");
        return map;
    }

    public String getCommonUrl() {
        // Ends with '?' so subclasses append their query, e.g. 'ct=system&ac=adReport'.
        return "https://api.sdkhost.example/common/?";
    }

    public String getGameId() {
        return MetaDataUtil.getGameId(context);
    }

    public String getAdId() {
        return MetaDataUtil.getAdId(context);
    }

    public String getPlatform() {
        return MetaDataUtil.getPlatform(context);
    }

    public String getAppVersion() {
        return DeviceInfo.getVersionCode(context);
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceId3(context);
    }

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    public String getSdkVersion() {
        return "v3.0";
    }

    public String getLang() {
        return DeviceInfo.getLanguage3();
    }

    public String getBrand() {
        return DeviceInfo.getDeviceModel();
    }

    public String getTime() {
        // Unix seconds as text; e.g. 1234567 ms gives "1234".
        return System.currentTimeMillis() / 1000 + "";
    }

    public String getHttpMethod() {
        return "POST";
    }

    private String isEmulator() {
        return EmulatorChecker.getInstance().isEmulator(context) + "";
    }

    public ParamMap fillRoleInfo(ParamMap param, String userId) {
        // Role data is stored per user id as JSON; missing keys come back from optString as empty
        // strings and are therefore skipped.
        String cdata = PrefsStore.getPref(context, userId);
        if (!TextUtils.isEmpty(cdata)) {
            try {
                JSONObject rolesJObj = new JSONObject(cdata);
                param.putIfNotEmpty("serverid", rolesJObj.optString("serverId"));
                param.putIfNotEmpty("servername", rolesJObj.optString("serverName"));
                param.putIfNotEmpty("roleid", rolesJObj.optString("roleId"));
                param.putIfNotEmpty("rolename", rolesJObj.optString("roleName"));
                param.putIfNotEmpty("rolelevel", rolesJObj.optString("level"));
            } catch (JSONException e) {
                // Malformed JSON throws before any put, so the map is returned unchanged.
                e.printStackTrace();
            }
        }
        return param;
    }

    public String getRebateUrl() {
        return "https://api.sdkhost.example/rebate/?";
    }
}
