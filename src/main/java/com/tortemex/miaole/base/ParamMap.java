/*
 * String-to-string HashMap whose putIfNotEmpty skips null or empty values, returning "" then
 * instead of a previous value.
 */
package com.tortemex.miaole.base;

import android.text.TextUtils;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
    public String putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);
        }
        return "";
    }
}
