/*
 * Sends an ApiRequest over HttpURLConnection and returns the response as a string. request picks a
 * path from the request method: POST uses the given mode, POST_ANTI forces the multipart mode, GET
 * goes to sendGet, and any other method returns an empty string. sendPost encodes the parameters,
 * writes them as either multipart/form-data or an urlencoded form, and reads the reply through
 * readResponse. Network and HTTP failures come back as strings starting with "Exception:" rather
 * than as thrown exceptions.
 */
package com.tortemex.miaole.report3;

import android.util.Log;

import com.tortemex.miaole.base.CloseUtils;
import com.tortemex.miaole.base.ServerUrl;
import com.tortemex.miaole.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HttpClient {

    /**
     * Pieces of the multipart framing: each part opens with "--" + boundary + CRLF and the body
     * ends with "--" + boundary + "--".
     */
    private static String lineEnd = "\r\n";
    private static String boundary = "******";
    private static String twoHyphens = "--";

    /**
     * Always uses mode 1, so a plain POST request goes out as an urlencoded form.
     */
    public static String send(final ApiRequest request) {
        return request(request, 1);
    }

    private static String sendGet(final ApiRequest request, final int mode) {
        return null;
    }

    /**
     * Mode 0 sends multipart/form-data and any other mode sends an urlencoded form. Returns the
     * body on HTTP 200, or "Exception:..." on errors, also when reading the response fails.
     */
    private static String sendPost(final ApiRequest request, final int mode) {
        DataOutputStream os = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        String strResult = "";
        StringBuilder paramsBuilder = new StringBuilder();
        String url = request.getUrl();
        boolean firstParam = true;
        HashMap<String, String> params = request.buildParams();
        ArrayList<String> arr = new ArrayList<String>(params.keySet());
        // Sorting the keys makes the urlencoded body deterministic; for example act=log and
        // type=pay give "act=log&type=pay", and a value "a b" is encoded as "a+b".
        Collections.sort(arr);
        for (String key : arr) {
            String value = params.get(key);
            try {
                // 对参数值进行URL编码
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The first pair goes without a leading "&", and each later pair is prefixed with one.
            if (!firstParam) {
                paramsBuilder.append(String.format("&%s=%s", key, value));
            } else {
                firstParam = false;
                paramsBuilder.append(String.format("%s=%s", key, value));
            }
        }


        Log.i("acme-test", "cps-requestParams: " + paramsBuilder.toString());

        try {
            switch (mode) {
                case 0: //混淆模式
                    // The connection goes to ServerUrl.rewrite(url), while the debug log below
                    // records the unrewritten url.
                    conn = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");

                    conn.setRequestProperty("Connection", "Keep-alive");// 维持长连接
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    out = conn.getOutputStream();
                    os = new DataOutputStream(out);
                    // 文本数据
                    StringBuilder sb = new StringBuilder();
                    // Fetches the parameters a second time, in HashMap order and without URL
                    // encoding, since each value sits in its own text/plain part; because
                    // buildParams reads the clock again, time and sign here can differ from the
                    // logged string.
                    HashMap<String, String> textParams = request.buildParams();
                    for (String inputName : textParams.keySet()) {
                        String inputValue = textParams.get(inputName);
                        sb.append(twoHyphens).append(boundary).append(lineEnd);
                        sb.append("Content-Disposition: form-data; name=\"").append(inputName).append("\"").append(lineEnd);
                        sb.append("Content-Type: text/plain; charset=").append("UTF-8").append(lineEnd);
                        sb.append(lineEnd);
                        sb.append(inputValue).append(lineEnd);
                    }
                    // The closing delimiter carries two trailing hyphens, which marks the end of
                    // the last part for the server.
                    os.write(sb.append(twoHyphens).append(boundary).append(twoHyphens)
                            .append(lineEnd).toString().getBytes());
                    os.flush();
                    strResult = readResponse(conn);
                    AppLogger.logDebug("requestUrl : " + url + "\nrequestParams : " + paramsBuilder.toString() + "\nresponse : " + strResult);
                    break;
                // Mode 1 and any other mode share this branch, posting the sorted urlencoded
                // string built above.
                case 1: //常规模式
                default:
                    conn = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");

                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    out = conn.getOutputStream();
                    os = new DataOutputStream(out);
                    // getBytes uses the platform default charset; encoded values are plain ASCII,
                    // so only the keys could depend on it.
                    os.write(paramsBuilder.toString().getBytes());
                    os.flush();
                    strResult = readResponse(conn);

                    AppLogger.logDebug("requestUrl : " + url + "\nrequestParams : " + paramsBuilder.toString() + "\nresponse : " + strResult);
                    break;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            strResult = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            strResult = "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            strResult = "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            strResult = "Exception:" + e.getLocalizedMessage();
        } finally {
            // Runs on success and failure alike, closing both streams and disconnecting when a
            // connection was opened.
            CloseUtils.closeQuietly(out);
            CloseUtils.closeQuietly(os);
            if (conn != null) conn.disconnect();
        }
        return strResult;
    }

    /**
     * An unknown method string returns "" without any network call.
     */
    public static String request(ApiRequest request, int mode) {
        String method = request.getMethod();
        if ("POST".equals(method)) {
            return sendPost(request, mode);
        } else if ("POST_ANTI".equals(method)) {
            return sendPost(request, 0);
        } else if ("GET".equals(method)) {
            return sendGet(request, mode);
        } else {
            return "";
        }
    }

    /**
     * Only HTTP 200 returns the body, decoded as UTF-8; any other code returns "Exception:" with
     * the code and message, as does an exception while reading.
     */
    private static String readResponse(HttpURLConnection conn) {
        ByteArrayOutputStream bout = null;
        InputStream is = null;
        String result;
        try {
            // For a non-200 code, for example 404 with message Not Found, the result is
            // "Exception:\n响应码：404\n返回信息：Not Found" and the body is not read.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bout = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream, ending the loop; bytes are gathered before
                // decoding so a UTF-8 character split across two 1024-byte reads still decodes
                // correctly.
                while ((len = is.read(buffer)) > 0) {
                    bout.write(buffer, 0, len);
                }
                result = new String(bout.toByteArray(), "utf-8");
            } else {
                result = "Exception:\n响应码：" + responseCode + "\n返回信息：" + conn.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "Exception:" + e.getLocalizedMessage();
        } finally {
            CloseUtils.closeQuietly(is);
            CloseUtils.closeQuietly(bout);
        }
        return result;
    }
}
