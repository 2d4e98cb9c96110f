/*
 * String map that skips null or empty values, so callers can add optional fields without checks.
 */
package com.tortemex.miaole.net;

import android.text.TextUtils;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {

    public String putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return put(key, value);
        } else {
            return "";
        }
    }
}
