package com.tortemex.miaole.util;

import android.net.Uri;
import android.webkit.WebView;

/**
 * The check the SDK's web screens make before a page's bridge command runs.
 */
public class PageOrigin {

    /**
     * True only while the page shown has the same scheme and host as the page the screen opened.
     * Scheme and host are compared case-insensitively, while path and query are ignored. If either
     * URL is still unknown, the answer is false.
     */
    public static boolean isFrom(WebView view, Uri page) {
        String current = view.getUrl();
        if (current == null || page == null) {
            return false;
        }
        Uri uri = Uri.parse(current);
        return page.getScheme() != null
            && page.getScheme().equalsIgnoreCase(uri.getScheme())
            && page.getHost() != null
            && page.getHost().equalsIgnoreCase(uri.getHost());
    }
}
