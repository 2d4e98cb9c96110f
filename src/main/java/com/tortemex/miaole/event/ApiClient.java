/*
 * Gives the rebate screens one shared entry point for a set of server calls. Each public method
 * builds a request object and hands it to the network class's static execute together with a
 * ResultCallback. It then decodes the returned JSON with that class's shared Gson and reports
 * either the model or an ApiError to the caller's AsyncCallback, skipping the report when that
 * callback is null. Several responses carry nested lists as raw JSON strings, which are decoded in
 * a second pass and set back on the model. When queryDetails or queryHoliday get an empty roleId,
 * they first fetch a hid, and a private chain callback stores it in the shared hid field before
 * sending the real request; the methods that take a recordId fall back to that stored hid when
 * their recordId is empty, so they depend on such a chain having finished first.
 */
package com.tortemex.miaole.event;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortemex.miaole.callback.AsyncCallback;
import com.tortemex.miaole.error.ApiError;
import com.tortemex.miaole.info.RebateParamsRequest;
import com.tortemex.miaole.model3.ResultCallback;
import com.tortemex.miaole.rebate.BonusAllList2;
import com.tortemex.miaole.rebate.RebateAliAuth2;
import com.tortemex.miaole.rebate.RebateAuthStatus2;
import com.tortemex.miaole.rebate.RebateExchange2;
import com.tortemex.miaole.rebate.RebateExchangeGrab2;
import com.tortemex.miaole.rebate.RebateExchangeLog2;
import com.tortemex.miaole.rebate.RebateInit2;
import com.tortemex.miaole.rebate.RebateReceive2;
import com.tortemex.miaole.rebate.RebateShow2;
import com.tortemex.miaole.rebate.RebateStore2;
import com.tortemex.miaole.rebate.RebateStoreCode2;
import com.tortemex.miaole.rebate.RebateStoreReceive2;
import com.tortemex.miaole.rebate.RebateUser2;
import com.tortemex.miaole.rebate3.AliAuthRequest;
import com.tortemex.miaole.rebate3.AuthStatusRequest;
import com.tortemex.miaole.rebate3.ExchangeAliRequest;
import com.tortemex.miaole.rebate3.ExchangeConfGrabRequest;
import com.tortemex.miaole.rebate3.ExchangeLogRequest;
import com.tortemex.miaole.rebate3.InitRequest;
import com.tortemex.miaole.rebate3.ReceiveRequest;
import com.tortemex.miaole.rebate3.ShowRequest;
import com.tortemex.miaole.rebate3.StatusRequest;
import com.tortemex.miaole.rebate3.StoreCodeRequest;
import com.tortemex.miaole.rebate3.StoreReceiveRequest;
import com.tortemex.miaole.rebate3.StoreRequest;
import com.tortemex.miaole.rebate3.UserRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the network-layer class com.tortemex.miaole.net.ApiClient, which has the same simple name.
 * Each query builds a request, sends it, decodes the JSON response into a model, and reports the
 * result through an AsyncCallback.
 */
public class ApiClient {

    public String defaultId;
    /**
     * Holds the hid last stored by HolidayCallback or InfoChainCallback; fetchHid alone never
     * writes it. The recordId methods read it as their fallback, so it is null until one chain
     * succeeds, and each later chain overwrites it.
     */
    public String hid;

    /**
     * Lazily creates the single instance with double-checked locking. The first unsynchronized
     * check avoids taking the class lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Must stay volatile for the double-checked locking above, so that a thread reading it outside
     * the lock never sees a partly constructed object.
     */
    public static volatile ApiClient instance;

    /**
     * Sends a RebateParamsRequest and passes the response's hid string to the callback. A body
     * without a hid key yields an empty string as a success, not a failure, so callers can receive
     * "" from onSuccess.
     */
    public void fetchHid(Activity activity, AsyncCallback<String> callback, boolean... opts) {
        // The optional trailing flag becomes execute's loading argument; with no flag it is true,
        // and values after the first are ignored. For example, fetchHid(a, cb) sends with true and
        // fetchHid(a, cb, false) with false; every query method below reads it the same way.
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new RebateParamsRequest(activity), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String hid = jsonObject.optString("hid", "");
                    if (callback != null) {
                        callback.onSuccess(hid);
                    }
                } catch (JSONException e) {
                    // Reached only when the body is not a JSON object; it is reported with a null
                    // bundle, so the caller sees code -1000 from toResult.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    // The network layer's failure bundle is turned into an ApiError that keeps its
                    // code and errorMessage when they can be read.
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Delivers a RebateInit2 whose rebateTypeList is decoded from its raw rebateType string. An
     * empty or null roleId first runs fetchHid with loading off and leaves the init request to
     * InfoChainCallback; any other roleId sends InitRequest at once.
     */
    public void queryDetails(Activity activity, String roleId, String gameServerId, AsyncCallback<RebateInit2> callback, boolean... opts) {
        boolean loading = opts.length > 0 ? opts[0] : true;
        if (TextUtils.isEmpty(roleId)) {
            // The chain callback receives roleId even though it is empty here, and the follow-up
            // request puts the fetched hid where roleId would go.
            fetchHid(activity, new InfoChainCallback(this, activity, roleId, gameServerId, callback, loading), false);
        } else {
            com.tortemex.miaole.net.ApiClient.execute(new InitRequest(activity, roleId, gameServerId), new ResultCallback<String>() {
                @Override
                public void onPositive(String json) {
                    try {
                        RebateInit2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateInit2.class);
                        // rebateType arrives as JSON text inside the response, so it is decoded a
                        // second time. The TypeToken keeps the List element type, which a plain
                        // List.class would lose to erasure, leaving Gson without the RebateType
                        // class for each element.
                        Type type = new TypeToken<List<RebateInit2.RebateType>>() {
                        }.getType();
                        List<RebateInit2.RebateType> list = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getRebateType(), type);
                        data.setRebateTypeList(list);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } catch (Exception e) {
                        // Catches every exception from both decoding passes, including a
                        // NullPointerException when Gson yields no model for an empty body. The
                        // failure is reported with a null bundle, so the caller gets code -1000
                        // and no partial model.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(toResult(null));
                        }
                    }
                }

                @Override
                public void onNegative(Bundle bundle) {
                    if (callback != null) {
                        callback.onFailure(toResult(bundle));
                    }
                }
            }, loading);
        }
    }

    public String getDefaultId() {
        return defaultId;
    }

    /**
     * Reports whether the server's holidayStatus is the string "1". With an empty roleId, the hid
     * is fetched first using the caller's loading flag, and HolidayCallback then sends the
     * StatusRequest with loading off. This is the reverse of how queryDetails assigns the flag.
     */
    public void queryHoliday(Activity activity, String roleId, String gameServerId, AsyncCallback<Boolean> callback, boolean... opts) {
        boolean loading = opts.length > 0 ? opts[0] : true;
        if (TextUtils.isEmpty(roleId)) {
            fetchHid(activity, new HolidayCallback(this, activity, gameServerId, callback), loading);
        } else {
            com.tortemex.miaole.net.ApiClient.execute(new StatusRequest(activity, roleId, gameServerId), new ResultCallback<String>() {
                @Override
                public void onPositive(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing key defaults to "0", so only an explicit "1" gives true; for
                        // example, "2" or "" both give false.
                        String holidayStatus = jsonObject.optString("holidayStatus", "0");
                        if (callback != null) {
                            callback.onSuccess("1".equals(holidayStatus));
                        }
                    } catch (JSONException e) {
                        // An unparsable body is reported as onSuccess(false) rather than
                        // onFailure, so the caller gets the same result as a status of "0".
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    }
                }

                @Override
                public void onNegative(Bundle bundle) {
                    if (callback != null) {
                        callback.onFailure(toResult(bundle));
                    }
                }
            }, loading);
        }
    }

    /**
     * Sends an ExchangeAliRequest with the given fields and decodes the whole body as a
     * RebateExchange2, with no nested-list pass.
     */
    public void queryUser(Activity activity, String roleId, String recordId, String accountId, String accountName, String type, String amount, String content, String extended, String aliAccount, String aliName, AsyncCallback<RebateExchange2> callback, boolean... opts) {
        // An empty or null recordId is replaced by the stored hid, which is still null if no chain
        // has stored one yet. Only the local parameter changes; the same fallback appears in every
        // method that takes a recordId.
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new ExchangeAliRequest(activity, roleId, recordId, accountId, accountName, type,
                amount, content, extended, aliAccount, aliName), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateExchange2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateExchange2.class);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends an ExchangeConfGrabRequest and decodes the body straight into RebateExchangeGrab2; it
     * has the same recordId fallback and error handling as queryUser.
     */
    public void queryAccount(Activity activity, String roleId, String recordId, String accountId, String accountName, String type, String amount, String content, String extended, AsyncCallback<RebateExchangeGrab2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new ExchangeConfGrabRequest(activity, roleId, recordId, accountId, accountName, type, amount, content, extended), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateExchangeGrab2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateExchangeGrab2.class);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Follows the same flow with an AuthStatusRequest carrying a remark, decoded as
     * RebateAuthStatus2.
     */
    public void queryCredit(Activity activity, String roleId, String recordId, String accountId, String accountName, String type, String amount, String remark, AsyncCallback<RebateAuthStatus2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new AuthStatusRequest(activity, roleId, recordId, accountId, accountName, type, amount, remark), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateAuthStatus2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateAuthStatus2.class);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends a UserRequest and builds a RebateUser2 in three decoding steps. First comes the
     * top-level body, then the money list held as a raw string, then a per-type bonus list that is
     * walked by hand with org.json.
     */
    public void queryTypes(Activity activity, String roleId, String recordId, String accountId, String accountName, String type, String amount, String content, AsyncCallback<RebateUser2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new UserRequest(activity, roleId, recordId, accountId, accountName, type, amount, content), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateUser2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateUser2.class);
                    Type type1 = new TypeToken<List<RebateUser2.MoneyList>>() {
                    }.getType();
                    // The money list is decoded the same way as rebateType in queryDetails: Gson
                    // reads the raw string with a List TypeToken, and the result is set back on
                    // the model.
                    List<RebateUser2.MoneyList> data1 = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getMoneyListRaw(), type1);
                    data.setMoneyList(data1);
                    String bonusAllListRaw = data.getBonusAllListRaw();
                    // The per-type bonus list must be a JSON array of objects, each with typeid,
                    // typename and bonuslist keys. A non-object element makes the cast throw
                    // ClassCastException, which the catch below reports as failure, so one bad
                    // entry fails the whole call.
                    JSONArray jsonArray = new JSONArray(bonusAllListRaw);
                    List<BonusAllList2> bonusAllLists = new ArrayList<>();
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        BonusAllList2 item = new BonusAllList2();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // optString returns an empty string for a missing key, so an absent typeid
                        // or typename becomes "" instead of failing the parse.
                        item.setTypeId(jsonObject.optString("typeid"));
                        item.setTypeName(jsonObject.optString("typename"));
                        // bonuslist may be a nested array or a string holding one, and optString
                        // yields JSON text in both cases. For example,
                        // {"typeid":"3","typename":"x","bonuslist":[...]} becomes one
                        // BonusAllList2 with typeId "3" and the list decoded by Gson.
                        String bonusList = jsonObject.optString("bonuslist");
                        Type bListType = new TypeToken<List<RebateUser2.BonusList>>() {
                        }.getType();
                        List<RebateUser2.BonusList> bonusLists = com.tortemex.miaole.net.ApiClient.gson.fromJson(bonusList, bListType);
                        item.setBonusAllLists(bonusLists);
                        bonusAllLists.add(item);
                    }
                    // The built list keeps the array's order; an empty array gives an empty list
                    // rather than null.
                    data.setBonusAllList(bonusAllLists);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    // This one catch covers every decoding step above, so a fault in any nested
                    // list reports -1000 and the caller never receives a half-filled model.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends an AliAuthRequest carrying only roleId, recordId and type, and decodes the body as
     * RebateAliAuth2.
     */
    public void queryProfile(Activity activity, String roleId, String recordId, String type, AsyncCallback<RebateAliAuth2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new AliAuthRequest(activity, roleId, recordId, type), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateAliAuth2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateAliAuth2.class);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends a ShowRequest and returns a RebateShow2 whose rebate list is decoded from its raw
     * string in a second Gson pass.
     */
    public void queryBalance(Activity activity, String roleId, String recordId, String accountId, String accountName, String type, AsyncCallback<RebateShow2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new ShowRequest(activity, roleId, recordId, accountId, accountName, type), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateShow2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateShow2.class);
                    Type type1 = new TypeToken<List<RebateShow2.RebateListItem>>() {
                    }.getType();
                    List<RebateShow2.RebateListItem> data1 = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getRebateListRaw(), type1);
                    data.setRebateList(data1);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends a StoreRequest; the store list inside RebateStore2 is decoded from its raw string and
     * set back before the callback runs.
     */
    public void queryRewards(Activity activity, String roleId, String recordId, String accountId, String accountName, String type, AsyncCallback<RebateStore2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new StoreRequest(activity, roleId, recordId, accountId, accountName, type), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateStore2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateStore2.class);
                    Type type1 = new TypeToken<List<RebateStore2.StoreItem>>() {
                    }.getType();
                    List<RebateStore2.StoreItem> data1 = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getStoreListRaw(), type1);
                    data.setStoreList(data1);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends an ExchangeLogRequest; the exchange log string is decoded into a list of log items and
     * stored on the model.
     */
    public void queryRecords(Activity activity, String roleId, String recordId, String accountId, String accountName, AsyncCallback<RebateExchangeLog2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new ExchangeLogRequest(activity, roleId, recordId, accountId, accountName), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateExchangeLog2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateExchangeLog2.class);
                    Type type = new TypeToken<List<RebateExchangeLog2.RebateExchangeLogItem>>() {
                    }.getType();
                    List<RebateExchangeLog2.RebateExchangeLogItem> data1 = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getExchangeLog(), type);
                    data.setExchangeLogList(data1);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends a StoreCodeRequest and decodes the gift list string into a list on the
     * RebateStoreCode2 model.
     */
    public void queryItems(Activity activity, String roleId, String recordId, String accountId, String accountName, AsyncCallback<RebateStoreCode2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new StoreCodeRequest(activity, roleId, recordId, accountId, accountName), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateStoreCode2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateStoreCode2.class);
                    Type type1 = new TypeToken<List<RebateStoreCode2.GiftList>>() {
                    }.getType();
                    List<RebateStoreCode2.GiftList> data1 = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getGiftListRaw(), type1);
                    data.setGiftLists(data1);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Sends a ReceiveRequest with role details and a code; the body is decoded straight into
     * RebateReceive2 without a nested-list pass.
     */
    public void queryInfo(Activity activity, String roleId, String recordId, String accountId, String accountName, String roleName, String info, String roleLevel, String code, AsyncCallback<RebateReceive2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new ReceiveRequest(activity, roleId, recordId, accountId, accountName, roleName, info, roleLevel, code), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateReceive2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateReceive2.class);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Takes the same arguments as queryInfo but sends them as a StoreReceiveRequest and decodes
     * the body as RebateStoreReceive2.
     */
    public void queryOrder(Activity activity, String roleId, String recordId, String accountId, String accountName, String roleName, String info, String roleLevel, String code, AsyncCallback<RebateStoreReceive2> callback, boolean... opts) {
        if (TextUtils.isEmpty(recordId)) {
            recordId = hid;
        }
        boolean loading = opts.length > 0 ? opts[0] : true;
        com.tortemex.miaole.net.ApiClient.execute(new StoreReceiveRequest(activity, roleId, recordId, accountId, accountName, roleName, info, roleLevel, code), new ResultCallback<String>() {
            @Override
            public void onPositive(String json) {
                try {
                    RebateStoreReceive2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateStoreReceive2.class);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(toResult(null));
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                if (callback != null) {
                    callback.onFailure(toResult(bundle));
                }
            }
        }, loading);
    }

    /**
     * Turns a failure bundle into an ApiError. A readable bundle keeps its code, defaulting to -1
     * when absent, and its errorMessage, defaulting to empty. If reading throws, the result is
     * -1000 with one fixed message; a null bundle gives -1000 with a second fixed message, so the
     * two cases differ only by text. Every decoding failure in this class passes null.
     */
    private ApiError toResult(Bundle bundle) {
        ApiError result = new ApiError();
        if (bundle != null) {
            try {
                result.setCode(bundle.getInt("code", -1));
                result.setErrorMessage(bundle.getString("errorMessage", ""));
            } catch (Exception e) {
                // Overwrites any code already set when getString is the call that threw.
                result.setCode(-1000);
                result.setErrorMessage("未知异常1");
            }
        } else {
            result.setCode(-1000);
            result.setErrorMessage("未知异常2");
        }
        return result;
    }

    // Stores the fetched hid, then requests the holiday status with it.
    private static class HolidayCallback implements AsyncCallback<String> {

        private final ApiClient apiClient;
        private final Activity activity;
        private final String serverId;
        /**
         * The callback is raw-typed, so HolidayStatusHandler can hand it a Boolean without a cast.
         */
        private final AsyncCallback callback;

        public HolidayCallback(ApiClient apiClient, Activity activity, String serverId, AsyncCallback callback) {
            this.apiClient = apiClient;
            this.activity = activity;
            this.serverId = serverId;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String hid) {
            apiClient.hid = hid;
            // Passing this object to the handler lets it reach the outer callback and client
            // through their private fields, which works because both classes are nested in
            // ApiClient. Loading is false here whatever the caller asked for.
            com.tortemex.miaole.net.ApiClient.execute(new StatusRequest(activity, apiClient.hid, serverId), new HolidayStatusHandler(this), false);
        }

        /**
         * If the hid fetch fails, the chain ends here and the failure is passed on to the
         * caller's callback.
         */
        @Override
        public void onFailure(ApiError result) {
            if (callback != null) {
                callback.onFailure(result);
            }
        }
    }

    /**
     * Finishes the queryHoliday chain with the same parsing as the direct path. "1" gives true, a
     * missing key or any other value gives false, and an unparsable body gives onSuccess(false)
     * rather than a failure.
     */
    private static class HolidayStatusHandler implements ResultCallback<String> {
        private final HolidayCallback holidayCallback;

        public HolidayStatusHandler(HolidayCallback holidayCallback) {
            this.holidayCallback = holidayCallback;
        }

        @Override
        public void onPositive(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String holidayStatus = jsonObject.optString("holidayStatus", "0");
                if (holidayCallback.callback != null) {
                    holidayCallback.callback.onSuccess("1".equals(holidayStatus));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (holidayCallback.callback != null) {
                    holidayCallback.callback.onSuccess(false);
                }
            }
        }

        @Override
        public void onNegative(Bundle bundle) {
            if (holidayCallback.callback != null) {
                // toResult is a private instance method, so it is reached through the client
                // stored in the chain.
                holidayCallback.callback.onFailure(holidayCallback.apiClient.toResult(bundle));
            }
        }
    }

    // Stores the fetched hid, then sends the init request with the original arguments.
    private static class InfoChainCallback implements AsyncCallback<String> {
        private final ApiClient apiClient;
        private final Activity activity;
        private final String roleId;
        private final String gameServerId;
        private final AsyncCallback<RebateInit2> callback;
        /**
         * Holds the caller's flag until the second request, because the hid fetch in queryDetails
         * was started with false.
         */
        private final boolean loading;

        public InfoChainCallback(ApiClient apiClient, Activity activity, String roleId, String gameServerId, AsyncCallback<RebateInit2> callback, boolean loading) {
            this.apiClient = apiClient;
            this.activity = activity;
            this.roleId = roleId;
            this.gameServerId = gameServerId;
            this.callback = callback;
            this.loading = loading;
        }

        @Override
        public void onSuccess(String hid) {
            apiClient.hid = hid;
            // The caller's loading flag is applied to this second request, since queryDetails ran
            // the hid fetch with loading off. The fetched hid goes into the slot the direct path
            // fills with roleId, as in HolidayCallback.
            com.tortemex.miaole.net.ApiClient.execute(new InitRequest(activity, apiClient.hid, gameServerId), new InfoResponseHandler(this), loading);
        }

        /**
         * If the hid fetch fails, the chain ends here and the failure is passed on to the
         * caller's callback.
         */
        @Override
        public void onFailure(ApiError result) {
            if (callback != null) {
                callback.onFailure(result);
            }
        }
    }

    /**
     * Finishes the queryDetails chain with the same two-pass decoding as the direct path,
     * delivering a RebateInit2 or an ApiError to the callback stored in the chain.
     */
    private static class InfoResponseHandler implements ResultCallback<String> {
        private final InfoChainCallback chainCallback;

        public InfoResponseHandler(InfoChainCallback chainCallback) {
            this.chainCallback = chainCallback;
        }

        @Override
        public void onPositive(String json) {
            try {
                RebateInit2 data = com.tortemex.miaole.net.ApiClient.gson.fromJson(json, RebateInit2.class);
                Type type = new TypeToken<List<RebateInit2.RebateType>>() {
                }.getType();
                List<RebateInit2.RebateType> list = com.tortemex.miaole.net.ApiClient.gson.fromJson(data.getRebateType(), type);
                data.setRebateTypeList(list);
                if (chainCallback.callback != null) {
                    chainCallback.callback.onSuccess(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (chainCallback.callback != null) {
                    // A decoding fault, including a null model from an empty body, is reported
                    // through a null bundle, giving code -1000 as on the direct path.
                    chainCallback.callback.onFailure(chainCallback.apiClient.toResult(null));
                }
            }
        }

        @Override
        public void onNegative(Bundle bundle) {
            if (chainCallback.callback != null) {
                // A failure of the init request itself keeps the network layer's code and message
                // when the bundle can be read.
                chainCallback.callback.onFailure(chainCallback.apiClient.toResult(bundle));
            }
        }
    }
}
