/*
 * Sends a request.BaseRequest through miaole.base.ApiClient by wrapping it in a RequestView, which
 * answers ApiClient's questions from the wrapped request: URL, method, parameters and encoded
 * body. All five public entry points only call send, so they behave the same. The showLoading
 * flags are passed to ApiClient.requestWithLoading unchanged. The shared gson starts as
 * ApiClient's instance, so callbacks decode results the same way the client does.
 */
package com.tortemex.request;

import android.os.Bundle;

import com.google.gson.Gson;
import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.base.ParamMap;

/**
 * Static HTTP client of request.BaseRequest. It sends through miaole.base.ApiClient (optional
 * loading dialog, response envelope, sign check, answer on the main thread), with the request
 * seen as a miaole.base.BaseRequest.
 */
public class ActivateService {

    /**
     * Holds the same instance as ApiClient.gson; assigning a new value here does not change
     * ApiClient's field.
     */
    public static Gson gson = ApiClient.gson;

    public static void send(BaseRequest request, ICallback<String> callback, boolean... showLoading) {
        ApiClient.requestWithLoading(new RequestView(request), callback, showLoading);
    }

    public static void execute(BaseRequest request, ICallback<String> callback, boolean... showLoading) {
        send(request, callback, showLoading);
    }

    public static void activate(BaseRequest request, ICallback<String> callback, boolean... showLoading) {
        send(request, callback, showLoading);
    }

    public static void request(BaseRequest request, ICallback<String> callback, boolean... showLoading) {
        send(request, callback, showLoading);
    }

    public static void sendWithOption(BaseRequest request, ICallback<String> callback, boolean... showLoading) {
        send(request, callback, showLoading);
    }

    /**
     * A request.BaseRequest as a miaole.base.BaseRequest: same activity, context, URL, method,
     * parameters and encoded body.
     */
    private static class RequestView extends com.tortemex.miaole.base.BaseRequest {
        private final BaseRequest request;

        /**
         * Super receives only the context, so the activity is copied from the wrapped request
         * afterwards.
         */
        RequestView(BaseRequest request) {
            super(request.mContext);
            this.activity = request.mActivity;
            this.request = request;
        }

        @Override
        public String getFullUrl() {
            return request.getRequestUrl();
        }

        @Override
        public String getMethod() {
            return request.getRequestMethod();
        }

        @Override
        protected ParamMap buildParams() {
            // A fresh ParamMap filled with the wrapped request's parameters. super.buildParams is
            // not called, so only what the request builds itself is sent.
            ParamMap params = new ParamMap();
            params.putAll(request.buildRequestParams());
            return params;
        }

        @Override
        public Bundle buildBundle() {
            return request.getRequestAndOriginParams();
        }
    }
}
