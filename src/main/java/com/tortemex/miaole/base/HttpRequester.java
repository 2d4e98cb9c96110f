/*
 * Sends a BaseRequest as an HTTP POST through HttpURLConnection and returns the reply body as a
 * String. execute goes through dispatch, which picks the body format from the request's method;
 * doPost then writes the body and reads the reply with readResponse. Errors during a POST are not
 * thrown to the caller but come back as strings starting with "Exception:", which ApiClient looks
 * for. buildQuery separately turns a map into a URL-encoded query, optionally ending in an MD5
 * sign.
 */
package com.tortemex.miaole.base;

import android.os.Bundle;

import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.Md5Util;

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
import java.util.List;
import java.util.Map;

public class HttpRequester {
    /**
     * Pieces of the multipart body; boundary must stay equal to the value sent in the Content-Type
     * header, since the server uses it to find where each part starts.
     */
    private static String CRLF = "\r\n";
    private static String twoHyphens = "--";
    private static String boundary = "******";

    /**
     * Passes flag 1, so a plain POST request is sent form-urlencoded.
     */
    public static String execute(BaseRequest baseRequest) {
        return dispatch(baseRequest, 1);
    }

    /**
     * Method names are compared exactly: POST uses the caller's flag, POST_ANTI always uses 0 for
     * multipart, and a name matching none of the three checks returns an empty string, which
     * ApiClient reports as no data.
     */
    public static String dispatch(BaseRequest baseRequest, int flag) {
        String method = baseRequest.getMethod();
        if ("POST".equals(method)) {
            return doPost(baseRequest, flag);
        } else if ("POST_ANTI".equals(method)) {
            return doPost(baseRequest, 0);
        } else if ("GET".equals(method)) {
            return doGet(baseRequest, flag);
        }
        return "";
    }

    private static String doGet(BaseRequest baseRequest, int flag) {
        return null;
    }

    /**
     * getResponseCode sends the request and waits for the reply. Only a 200 response has its body
     * read, in 1 KB chunks decoded as UTF-8; any other code becomes an "Exception:" string
     * carrying the code and the status message.
     */
    private static String readResponse(HttpURLConnection conn) {
        String response = "";
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                os = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                response = new String(os.toByteArray(), "utf-8");
            } else {
                response = "Exception:" + "\n响应码：" + code + "\n返回信息：" + conn.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = "Exception:" + e.getLocalizedMessage();
        } finally {
            CloseUtils.closeQuietly(is);
            CloseUtils.closeQuietly(os);
        }
        return response;
    }

    /**
     * @param flag        0=multipart/form-data，其他=application/x-www-form-urlencoded
     */
    private static String doPost(BaseRequest baseRequest, int flag) {
        // The bundle supplies the url-encoded body under data, and rawRequest is only logged; the
        // multipart branch ignores data and builds its parts from buildParams instead.
        String url = baseRequest.getFullUrl();
        Bundle bundle = baseRequest.buildBundle();
        String requestParams = bundle.getString("data");
        String rawRequest = bundle.getString("rawRequest");
        HttpURLConnection conn = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        String response = null;
        try {
            conn = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Connect and read timeouts are both 30 seconds; a timeout comes back from
            // readResponse as an "Exception:" string.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            if (flag == 0) {
                conn.setRequestProperty("Connection", "Keep-alive");
                conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
                os = conn.getOutputStream();
                dos = new DataOutputStream(os);
                StringBuilder sb = new StringBuilder();
                HashMap<String, String> params = baseRequest.buildParams();
                // Each parameter becomes one text part: a boundary line, its Content-Disposition
                // name, a UTF-8 text/plain type, a blank line, then the value. For {a=1} the body
                // is "--******", the two header lines, an empty line, "1", then the closing
                // "--******--", with each line ended by CRLF.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    sb.append(twoHyphens).append(boundary).append(CRLF);
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(CRLF);
                    sb.append("Content-Type: text/plain; charset=").append("UTF-8").append(CRLF);
                    sb.append(CRLF);
                    sb.append(value).append(CRLF);
                }
                // The closing delimiter adds a trailing "--" to the boundary, which marks the end
                // of all parts.
                dos.write(sb.append(twoHyphens).append(boundary).append(twoHyphens).append(CRLF).toString().getBytes());//内容是String类型的参数
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                os = conn.getOutputStream();
                dos = new DataOutputStream(os);
                // The body is the pre-encoded data string from buildBundle, written as it is.
                dos.write(requestParams.getBytes());
            }
            dos.flush();
            // The request is actually sent when readResponse asks for the response code.
            response = readResponse(conn);
            AppLogger.logDebug(String.format("requestUrl : %s \nrawRequest : %s \nrequestParams : %s \nresponse : %s ",
                    url, rawRequest, requestParams, response));
        } catch (ProtocolException e) {
            e.printStackTrace();
            response = "Exception:没有指定通信协议异常，" + e.getLocalizedMessage();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            response = "Exception:URL 异常，" + e.getLocalizedMessage();
        } catch (IOException e) {
            e.printStackTrace();
            response = "Exception:" + e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            response = "Exception:" + e.getLocalizedMessage();
        } finally {
            CloseUtils.closeQuietly(os);
            CloseUtils.closeQuietly(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, URL-encoding values as UTF-8 but
     * not keys. With signFlag, the raw unencoded values are concatenated in sorted key order,
     * hashed with Md5Util with no suffix, and appended as sign. For a map iterated as a=1, b=x y,
     * the result is a=1&b=x+y&sign= followed by the hash of "1x y".
     */
    public static String buildQuery(Map<String, String> params, boolean signFlag) {
        try {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) {
                    builder.append("&");
                }
                builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                i++;
            }
            if (signFlag) {
                List<String> keyList = new ArrayList<>(params.keySet());
                Collections.sort(keyList);
                StringBuilder paramBuilder = new StringBuilder();
                for (String key : keyList) {
                    paramBuilder.append(params.get(key));
                }
                String sign = Md5Util.md5String(paramBuilder.toString());
                // The & is skipped for an empty map, giving just the sign pair.
                if (i > 0) {
                    builder.append("&");
                }
                builder.append(String.format("sign=%s", sign));
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this wrap only satisfies the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
