/*
 * Gson-mapped response of server-supplied URLs and a native pay switch. nativePay starts as "0",
 * so it keeps that value when the key is missing, while every other field stays null.
 */
package com.tortemex.package_.netparams;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

/**
 * 接口返回的 URL 等参数信息
 */
public class NetParamsData extends BaseTask {

    @SerializedName("loginurl")
    public String loginUrl;

    @SerializedName("centerurl")
    public String centerUrl;

    @SerializedName("payurl")
    public String payUrl;

    /**
     * 是否开启原生支付
     */
    @SerializedName("nativepay")
    public String nativePay = "0";

    @SerializedName("normalcenterurl")
    public String normalCenterUrl;

    /**
     * normalFloatUrl and rebateFloatUrl have no getters; callers read the public fields.
     */
    @SerializedName("normalfloaturl")
    public String normalFloatUrl;

    @SerializedName("rebatefloaturl")
    public String rebateFloatUrl;

    public String getCenterUrl() {
        return centerUrl;
    }

    public String getNativePay() {
        return nativePay;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getNormalCenterUrl() {
        return normalCenterUrl;
    }

    @Override
    public String toString() {
        // Prints every field, including the two float URLs that have no getters.
        return "NetParamsReturnData{" +
                "loginUrl='" + loginUrl + '\'' +
                ", centerUrl='" + centerUrl + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", nativePay='" + nativePay + '\'' +
                ", normalCenterUrl='" + normalCenterUrl + '\'' +
                ", normalFloatUrl='" + normalFloatUrl + '\'' +
                ", rebateFloatUrl='" + rebateFloatUrl + '\'' +
                '}';
    }

    public String getPayUrl() {
        return payUrl;
    }
}
