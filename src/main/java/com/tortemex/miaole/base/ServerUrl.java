package com.tortemex.miaole.base;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one setting that sends the SDK's HTTP requests to another server: the Java system property
 * "jiuli.server" (e.g. "http://127.0.0.1:8080"). The HTTP clients call rewrite() just before they
 * open a connection, so the URLs the code builds and compares stay as written.
 */
public class ServerUrl {
    public static final String PROPERTY = "jiuli.server";

    /**
     * With the property unset or empty, url itself. Otherwise the property value (trailing "/"
     * dropped) followed by url's path and query, so scheme, host and port are replaced.
     */
    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        try {
            return server.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
