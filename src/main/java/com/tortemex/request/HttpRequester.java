/*
 * Sends a BaseRequest over HttpURLConnection and returns the response body as a string.
 * encodeByMethod picks a path from the request's method string. postRequest then writes either the
 * request's "data=" form body or, in mode 0, a multipart body built by hand from the unsigned
 * params. readResponse collects the reply. Errors caught during the exchange come back as text
 * starting with "Exception:" rather than as thrown exceptions, so callers must check for that
 * prefix. buildQuery separately builds a URL query with an optional MD5 sign.
 */
package com.tortemex.request;

import android.os.Bundle;

import com.tortemex.miaole.base.ServerUrl;
import com.tortemex.package_.activation.LogUtil;
import com.tortemex.package_.activation.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.Set;

public class HttpRequester {
    /**
     * In multipart framing, each part starts with boundaryPrefix plus boundary, and every line
     * ends in CRLF; the closing line adds another boundaryPrefix after the boundary.
     */
    public static String lineBreak = "\r\n";
    public static String boundary = "******";//分隔符的值
    public static String boundaryPrefix = "--";

    /**
     * Mode 1 means a "POST" request is sent form-urlencoded.
     */
    public static String encodeRequest(BaseRequest br) {
        int params_ = 1;

        return encodeByMethod(br, params_);
    }

    /**
     * "POST" keeps the given mode, "POST_ANTI" forces mode 0 (multipart), "GET" goes to
     * getRequest, and any other method returns "".
     */
    public static String encodeByMethod(BaseRequest br, int params_) {
        String method = br.getRequestMethod();
        if ("POST".equals(method)) {
            return postRequest(br, params_);
        } else if ("POST_ANTI".equals(method)) {
            return postRequest(br, 0);
        } else if ("GET".equals(method)) {
            return getRequest(br, params_);
        }
        return "";
    }

    public static String getRequest(BaseRequest br, int mode) {
        return null;
    }

    /**
     * Mode 0 sends a multipart body; any other mode sends the Base64 "data=" string as
     * form-urlencoded. Both use 30-second connect and read timeouts. The bundle is built before
     * the try, so an exception while building it reaches the caller instead of becoming an
     * "Exception:" string.
     */
    public static String postRequest(BaseRequest br, int mode) {

        HttpURLConnection conn = null;
        String result = "";
        DataOutputStream ds = null;

        OutputStream out = null;
        String url_ = br.getRequestUrl();
        Bundle bundle = br.getRequestAndOriginParams();
        String data = bundle.getString("data");
        String rawRequest = bundle.getString("rawRequest");
        try {
            //创建url对象
            URL url = new URL(ServerUrl.rewrite(url_));
            //创建连接
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);//读取超时
            conn.setRequestMethod("POST");//设置模式
            if (mode == 0) {

                conn.setRequestProperty("Connection", "Keep-alive");// 维持长连接
                //分隔符
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                out = conn.getOutputStream();
                ds = new DataOutputStream(out);
                //数据编码
                StringBuilder sb = new StringBuilder();


                // This branch reads buildRequestParams directly, so its parts are not the signed
                // map and have no "sign" entry; the parts follow HashMap iteration order.
                HashMap<String, String> params = br.buildRequestParams();
                Set<String> keys = params.keySet();

                for (String key : keys) {
                    String value = params.get(key);
                    sb.append(boundaryPrefix).append(boundary).append(lineBreak);
                    sb.append("Content-Disposition: form-data; name=\"").append(key)
                            .append("\"").append(lineBreak);
                    sb.append("Content-Type: text/plain; charset=").append("UTF-8")
                            .append(lineBreak);
                    sb.append(lineBreak);
                    sb.append(value).append(lineBreak);
                }


                // The closing delimiter, "--******--" followed by CRLF, ends the multipart body.
                sb.append(boundaryPrefix).append(boundary).append(boundaryPrefix).append(lineBreak);

                ds.write(sb.toString().getBytes());
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                out = conn.getOutputStream();
                ds = new DataOutputStream(out);
                //封字节
                ds.write(data.getBytes());
            }
            //flush
            ds.flush();

            //接收响应
            String response = readResponse(conn);
            LogUtil.logDebug(String.format("requestUrl : %s \n" +
                            "rawRequest : %s \n" +
                            "requestParams : %s \n" +
                            "response : %s "
                    , url_
                    , rawRequest
                    , data
                    , response));

            // readResponse's string is returned as it is, so it may itself be an "Exception:"
            // message for a non-200 status.
            return response;

        } catch (ProtocolException e) {
            e.printStackTrace();
            result = "Exception:" + "没有指定通信协议异常，" + e.getLocalizedMessage();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "Exception:" + "URL 异常，" + e.getLocalizedMessage();

        } catch (IOException e) {
            e.printStackTrace();
            result = "Exception:" + e.getLocalizedMessage();

        } catch (Exception e) {
            e.printStackTrace();
            result = "Exception:" + e.getLocalizedMessage();

        } finally {
            //清除资源
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(ds);

            //关闭连接
            if (conn != null) {
                // conn stays null only when building the URL or opening the connection failed, and
                // then there is nothing to disconnect.
                conn.disconnect();
            }
        }
        return result;
    }


    //读取网络响应
    public static String readResponse(HttpURLConnection con) {
        // Only status 200 has its body read, decoded as UTF-8. Other statuses give "Exception:"
        // with the code and the status message, and thrown errors give "Exception:" plus their
        // message.
        String result = "";
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            int code = con.getResponseCode();
            if (code == 200) {
                in = con.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                result = new String(bos.toByteArray(), "utf-8");
            } else {
                result = "Exception:" + "\n" + "响应码：" + code + "\n" + "返回信息：" + con.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "Exception:" + e.getLocalizedMessage();
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(bos);
        }
        return result;
    }


    /**
     * Joins the params as key=value pairs in the map's own iteration order, URL-encoding only the
     * values. When isSort is true, it appends "sign=" with the MD5 hex of the values joined in
     * sorted key order, with no key names and no suffix; for example {b=2, a=1} signs "12". Any
     * exception, including checked ones from URLEncoder, is rethrown unchecked.
     */
    public static String buildQuery(Map<String, String> params_, boolean isSort) {
        StringBuilder query_sb = new StringBuilder();
        try {
            int i = 0;
            for (String key : params_.keySet()) {
                if (i > 0) {
                    query_sb.append("&");
                }

                query_sb.append(String.format("%s=%s", key, URLEncoder.encode(params_.get(key), "utf-8")));
                i++;
            }
            if (isSort) {

                List<String> keys = new ArrayList<>(params_.keySet());
                Collections.sort(keys);
                String params = "";

                for (String key : keys) {
                    String value = params_.get(key);
                    params = params + value;
                }
                String sign = Md5Utils.md5HexString(params);

                // i counts the pairs already written, so "&" is added only after at least one
                // pair; with no params the result is just "sign=" plus the hash.
                if (i > 0) {
                    query_sb.append("&");
                }

                query_sb.append(String.format("sign=%s", sign));
            }

        } catch (Throwable ex) {
            throw sneakyThrow(ex);

        }
        return query_sb.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception object is thrown as it is;
        // the RuntimeException return type only lets callers write "throw sneakyThrow(ex)".
        throw (T) thrown;
    }


}
