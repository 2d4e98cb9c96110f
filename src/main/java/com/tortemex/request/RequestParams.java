/*
 * A string HashMap whose putNonEmpty stores a value only if it is neither null nor empty.
 */
package com.tortemex.request;

import android.text.TextUtils;

import java.util.HashMap;

public class RequestParams extends HashMap<String, String>{
    public String putNonEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);
        }
        return "";
    }
}
