/*
 * Builds the parameters of an API request from app and device details, signs them and packs them
 * for sending. Subclasses supply getFullUrl and may extend buildParams. buildBundle calls
 * buildSignedParams, which calls buildParams (the override, if there is one), sorts the keys and
 * hashes the joined values to add a "sign" entry. The signed map is turned into JSON, then
 * Base64-encoded, then URL-encoded into a "data=" string in a Bundle. Fields whose value is empty
 * are dropped by ParamMap.putIfNotEmpty, so they appear neither in the request nor in the
 * signature.
 */
package com.tortemex.miaole.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tortemex.miaole.model2.EmulatorChecker;
import com.tortemex.miaole.util.AppMetaData;
import com.tortemex.miaole.util.CryptoUtil;
import com.tortemex.miaole.util.DeviceInfoHelper;
import com.tortemex.miaole.util.Md5Util;
import com.tortemex.miaole.util.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类：构建统一的签名参数与请求能力。
 */
public abstract class BaseRequest {
    /**
     * Set only by the Activity constructor, so it stays null when the request is built from a
     * plain Context.
     */
    protected Activity activity;
    protected Context context;

    /**
     * A null context leaves both fields null, and every getter below then hands null to the
     * helpers it calls.
     */
    public BaseRequest(Context context) {
        if (context == null)
            return;
        this.context = context;
    }

    /**
     * Fills both fields, so the Context-based helpers work for Activity-built requests too.
     */
    public BaseRequest(Activity activity) {
        if (activity == null)
            return;
        this.activity = activity;
        this.context = activity;
    }

    public abstract String getFullUrl();


    protected String getOs() {
        return "android";
    }

    protected String getPlatform() {
        return AppMetaData.getPlatform(context);
    }

    protected String getSdkVersion() {
        return "v1.0";
    }

    protected String getOsVersion() {
        return DeviceInfoHelper.getOsVersion();
    }

    protected String getDeviceId() {
        return DeviceInfoHelper.getDeviceId2(context);
    }

    /**
     * Renders the checker's boolean as "true" or "false", which is never empty, so "isemulator" is
     * always included.
     */
    private String getEmulatorFlag() {
        return "" + EmulatorChecker.getInstance().isEmulator(context);
    }

    protected String getGameId() {
        return AppMetaData.getGameId(context);
    }

    protected String getAdId() {
        return AppMetaData.getAdId(context);
    }

    protected String getAppVersion() {
        return DeviceInfoHelper.getVersionCode(context);
    }

    protected String getLang() {
        return DeviceInfoHelper.getLanguage2();
    }

    /**
     * Unix time in whole seconds: 12345678 ms becomes "12345".
     */
    protected String getTime() {
        return "" + System.currentTimeMillis() / 1000;
    }

    protected String getBrand() {
        return DeviceInfoHelper.getDeviceModel();
    }

    /**
     * Common fields shared by every request; subclasses call super and add their own keys.
     * "packagesize" and "applist" are given empty strings, so putIfNotEmpty leaves them out of the
     * map.
     */
    protected ParamMap buildParams() {
        ParamMap map = new ParamMap();
        map.putIfNotEmpty("gameid", getGameId());
        map.putIfNotEmpty("adid", getAdId());
        map.putIfNotEmpty("platform", getPlatform());
        map.putIfNotEmpty("body", "jiuli");
        map.putIfNotEmpty("appversion", getAppVersion());
        map.putIfNotEmpty("packagename", DeviceInfoHelper.getPackageName(context));
        map.putIfNotEmpty("packagesize","");
        map.putIfNotEmpty("deviceid", getDeviceId());
        map.putIfNotEmpty("imei", DeviceInfoHelper.getImei(context));
        map.putIfNotEmpty("oaid", PreferenceStore.loadOaid(context));
        map.putIfNotEmpty("mac", DeviceInfoHelper.getMacAddress(context));
        map.putIfNotEmpty("androidid", DeviceInfoHelper.getAndroidId(context));
        map.putIfNotEmpty("os", getOs());
        map.putIfNotEmpty("osversion", getOsVersion());
        map.putIfNotEmpty("sdkversion", getSdkVersion());
        map.putIfNotEmpty("lang", getLang());
        map.putIfNotEmpty("brand", getBrand());
        map.putIfNotEmpty("firstinstalltime", DeviceInfoHelper.getAppInstallTime(context));
        map.putIfNotEmpty("time", getTime());
        map.putIfNotEmpty("operators", DeviceInfoHelper.getMobileOperatorCode(context));
        map.putIfNotEmpty("isemulator", getEmulatorFlag());
        map.putIfNotEmpty("applist", "");
        return map;
    }

    /**
     * Reads a JSON string stored under bizName and copies the server and role fields under
     * lowercase keys. optString gives "" for a missing key, so that key is skipped. On malformed
     * JSON the trace is printed and params is returned as it stood.
     */
    protected ParamMap putRoleInfo(ParamMap params, String bizName) {
        String localStr = PreferenceStore.loadValue(context, bizName);
        if (!TextUtils.isEmpty(localStr)) {
            try {
                JSONObject json = new JSONObject(localStr);
                params.putIfNotEmpty("serverid", json.optString("serverId"));
                params.putIfNotEmpty("servername", json.optString("serverName"));
                params.putIfNotEmpty("roleid", json.optString("roleId"));
                params.putIfNotEmpty("rolename", json.optString("roleName"));
                params.putIfNotEmpty("rolelevel", json.optString("level"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * The signature input is the values of all keys, concatenated in sorted key order with no
     * separators. For example, {time:"5", os:"android"} yields "android5" followed by the fixed
     * suffix, which is then MD5-hashed. "sign" is put only after hashing, so it is not part of its
     * own input.
     */
    private ParamMap buildSignedParams() {
        ParamMap params = buildParams();
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        String paramString = "";
        for (String key : keys) {
            String value = params.get(key);
            // Password fields are replaced in the map by their encrypted form before being
            // appended, so the sent value and the signed value match.
            if ("password".equals(key) || "repassword".equals(key)) {
                value = CryptoUtil.encrypt(value + CryptoUtil.salt + value);
                params.putIfNotEmpty(key, value);
            }
            paramString += value;
        }
        // Changing this suffix, any key name or the sort order changes every sign value produced.
        paramString += "YOUR_SIGN_KEY";
        String sign = Md5Util.md5String(paramString);
        params.putIfNotEmpty("sign", sign);
        return params;
    }

    /**
     * The base endpoint ends in "?", so subclasses append only the query string in getFullUrl.
     */
    public String getUrl() {
        return "https://api.sdk.example/common/?";
    }

    public String getMethod() {
        return "POST";
    }

    /**
     * JSON goes to UTF-8 bytes, then to Base64 with NO_WRAP so it stays on one line. URL encoding
     * then escapes its '+', '/' and '='.
     */
    public Bundle buildBundle() {
        String jsonStr = new JSONObject(buildSignedParams()).toString();
        String data = "";
        try {
            data = URLEncoder.encode(new String(Base64.encode(jsonStr.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", "data=" + data);
        // Keeps the unencoded JSON alongside the encoded form.
        bundle.putString("rawRequest", jsonStr);
        return bundle;
    }

}
