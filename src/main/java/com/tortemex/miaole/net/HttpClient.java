/*
 * Performs a blocking HTTP POST for a BaseRequest with HttpURLConnection and returns the reply as
 * a String. Failures come back as text starting with "Exception:" instead of being thrown, and
 * ApiClient.sendOn looks for that prefix. dispatch picks the body format from the request's method
 * name: "POST" sends the url-encoded "data" string, and "POST_ANTI" sends buildParams as
 * multipart/form-data. Only a 200 status yields a body; any other status is turned into an
 * "Exception:" text.
 */
package com.tortemex.miaole.net;

import android.os.Bundle;

import com.tortemex.miaole.base.ServerUrl;
import com.tortemex.miaole.util2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

/**
 * <pre>
 *     desc   : 网络通信类
 * </pre>
 */

public class HttpClient {
    /**
     * These three strings frame multipart parts. Each part opens with TWO_HYPHENS + BOUNDARY +
     * LINE_END, and the body ends with TWO_HYPHENS + BOUNDARY + TWO_HYPHENS.
     */
    public static String LINE_END = "\r\n";
    public static String BOUNDARY = "******";
    public static String TWO_HYPHENS = "--";


    /**
     * Passes encodeFlag 1, so a "POST" request is sent url-encoded.
     */
    public static String send(BaseRequest request) {
        return dispatch(request, 1);
    }

    /**
     * For "POST", an encodeFlag of 0 means multipart and any other value means url-encoded.
     * "POST_ANTI" always uses multipart, and an unknown method name returns "".
     */
    public static String dispatch(BaseRequest request, int encodeFlag) {
        String httpMethod = request.getHttpMethod();
        if ("POST".equals(httpMethod)) {
            return doPost(request, encodeFlag);
        } else if ("POST_ANTI".equals(httpMethod)) {
            // POST请求，以multipart/form-data方式提交
            return doPost(request, 0);
        } else if ("GET".equals(httpMethod)) {
            return doGet(request, encodeFlag);
        }

        return "";
    }

    public static String doGet(BaseRequest httpRequestInfo, int encodeFlag) {
        return null;
    }

    public static String doPost(BaseRequest baseRequest, int encodeFlag) {
        DataOutputStream dos = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        String response = "";

        String requestUrl = baseRequest.getApiPath();

        // "data" must already be the encoded form body for the url-encoded branch; "rawRequest" is
        // used only in the debug log.
        Bundle post_params = baseRequest.buildBundle();
        String requestParams = post_params.getString("data");
        String rawRequest = post_params.getString("rawRequest");

        try {
            URL url = new URL(ServerUrl.rewrite(requestUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 设置连接超时时间和读取超时时间均为30秒
            conn.setConnectTimeout(1000 * 30);
            // Both timeouts are 30000 ms; when one expires, the SocketTimeoutException ends up in
            // the IOException catch.
            conn.setReadTimeout(1000 * 30);
            conn.setRequestMethod("POST");// Post请求

            if (encodeFlag == 0) {
                //POST ANTI
                conn.setRequestProperty("Connection", "Keep-alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                os = conn.getOutputStream();
                dos = new DataOutputStream(os);

                StringBuilder sb = new StringBuilder();

                // HashMap order is not specified, so the parts can appear in any order. For
                // {"uid":"7"} the body is one part with name="uid", a blank line and 7, followed
                // by the closing boundary line.
                HashMap<String, String> p = baseRequest.buildParams();
                Set<String> keys = p.keySet();
                for (String key : keys) {
                    String value = p.get(key);
                    sb.append(TWO_HYPHENS);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append("UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(value);
                    sb.append(LINE_END);
                }

                sb.append(TWO_HYPHENS);
                sb.append(BOUNDARY);
                sb.append(TWO_HYPHENS);
                sb.append(LINE_END);

                // The whole multipart body is built in memory and written in one call.
                dos.write(sb.toString().getBytes());
            } else {
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                os = conn.getOutputStream();
                dos = new DataOutputStream(os);
                // If "data" is missing, getBytes throws and the generic catch returns an
                // "Exception:" text.
                dos.write(requestParams.getBytes());
            }

            dos.flush();
            // getResponseCode inside readResponse makes the connection send the body and wait for
            // the reply.
            response = readResponse(conn);

            //log出请求和结果
            Logger.logDebug(String.format("requestUrl : %s \nrawRequest : %s \nrequestParams : %s \nresponse : %s ", requestUrl, rawRequest, requestParams, response));
        } catch (ProtocolException e) {
            e.printStackTrace();
            // ProtocolException and MalformedURLException are subclasses of IOException, so their
            // catches must come first. Each one keeps the "Exception:" prefix so sendOn treats it
            // as a failure.
            return "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception:" + e.getLocalizedMessage();
        } finally {
            // Runs on success and on every early return; closeQuietly skips nulls, so a failure
            // before the stream was opened is handled too.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(dos);
            if (null != conn) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Reads the body only for a 200 status. Any other status, including other 2xx codes, returns
     * an "Exception:" text holding the code and the status message.
     */
    public static String readResponse(HttpURLConnection conn) {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        String response = "";

        try {
            int http_code = conn.getResponseCode();// 获取状态码，方便查错

            if (http_code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                // Bytes are gathered first and decoded as UTF-8 only once all are read, so a
                // multibyte character split between two 1024-byte reads still decodes correctly.
                while ((len = is.read(buf)) > 0) {
                    bos.write(buf, 0, len);
                }
                response = new String(bos.toByteArray(), "utf-8");
            } else {
                String msg = conn.getResponseMessage();// 获取返回后结果，方便查错
                // The text starts with "Exception:\n", so after sendOn strips the prefix the
                // message begins with a newline.
                response = "Exception:\n响应码：" + http_code + "\n返回信息：" + msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = "Exception:" + e.getLocalizedMessage();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bos);
        }

        return response;
    }
}
