/*
 * Gson-mapped pay status reply. It carries the payment time, price, pay type and an integer
 * status, plus a report field that holds a JSON array encoded as a string.
 */
package com.tortemex.miaole.paystatus;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tortemex.clogic.in.task.BaseTask;
import com.tortemex.miaole.base.ApiClient;

import java.util.List;

public class PayStatusResponse extends BaseTask {

    @SerializedName("paytime")
    private String payTime;

    @SerializedName("price")
    private String price;

    @SerializedName("paytype")
    private String payType;

    @SerializedName("status")
    private int status;

    @SerializedName("report")
    private String report;

    public String getPayTime() {
        return payTime;
    }

    public String getPrice() {
        return price;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * The report arrives as a JSON string, so each call parses it again with the shared
     * ApiClient.gson into PayReportItem objects. An empty or missing report yields null, not an
     * empty list, and malformed JSON makes Gson throw.
     */
    public List<PayReportItem> getReports() {
        if (TextUtils.isEmpty(report)) {
            return null;
        }
        return ApiClient.gson.fromJson(report, new TypeToken<List<PayReportItem>>() {
        }.getType());
    }

    public int getStatus() {
        return status;
    }
}
