/*
 * Holds app info read by Gson from app_key, app_id, list and type; list arrives as JSON text that
 * getList parses into AdConfigItem objects on demand.
 */
package com.tortemex.miaole.ad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tortemex.clogic.in.task.BaseTask;
import com.tortemex.miaole.base.ApiClient;

import java.util.List;

/**
 * 获取应用基本信息返回实体类
 */

public class AppInfoResponse extends BaseTask {
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("list")
    private String list;
    @SerializedName("type")
    private String type;

    /**
     * Parses anew on each call, so callers get a fresh list; null or empty text yields null rather
     * than an empty list.
     */
    public List<AdConfigItem> getList() {
        if (TextUtils.isEmpty(list)){
            return null;
        }
        return ApiClient.gson.fromJson(list, new
                TypeToken<List<AdConfigItem>>(){}.getType());
    }

    public String getAppKey() { return appKey; }

    public String getAppId() { return appId; }


    public String getType2() { return type; }
}
