/*
 * Carries the URLs and native-pay flag that Gson maps from the intro response's lowercase JSON
 * keys. Every field is a string read through a plain getter, and toString prints them all under
 * the label NetParamsReturnData.
 */
package com.tortemex.miaole.intro;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

/**
 * 接口返回的内容
 */
public class UrlParamsData extends BaseTask {

    /**
     * 登录跳转地址
     */
    @SerializedName("loginurl")
    private String loginUrl;
    /**
     * 个人中心跳转地址
     */
    @SerializedName("centerurl")
    private String centerUrl;
    /**
     * Pay page address taken from payurl; like the other URL fields, it stays null when the key is
     * missing.
     */
    @SerializedName("payurl")
    private String payUrl;

    /**
     * 是否原生支付
     */
    @SerializedName("nativepay")
    private String nativePay = "0";

    /**
     * 正常大游戏跳转地址
     */
    @SerializedName("normalcenterurl")
    private String normalCenterUrl;

    /**
     * 浮标地址
     */
    @SerializedName("normalfloaturl")
    private String normalFloatUrl;


    @SerializedName("rebatefloaturl")
    private String rebateFloatUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public String getCenterUrl() {
        return centerUrl;
    }


    public String getRebateFloatUrl() {
        return rebateFloatUrl;
    }

    /**
     * Defaults to "0" when the response has no nativepay key, because Gson builds the object
     * through its implicit no-argument constructor before filling fields.
     */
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

    public String getNormalFloatUrl() {
        return normalFloatUrl;
    }
}
