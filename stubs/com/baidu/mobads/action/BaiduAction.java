/*
 * Stand-in for the Baidu action SDK (com.baidu.mobads.action.BaiduAction), reached only by
 * reflection from SWBaiDuActionSDKReflect. It keeps every call it is handed in a list a test can
 * read and sends nothing anywhere.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Static BaiduAction calls; each is recorded as "name(arg, ...)". */
public class BaiduAction {

    /** Test hook: every call handed to BaiduAction, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void setPrintLog(boolean print) {
        events.add("setPrintLog(" + print + ")");
    }

    public static void init(Context context, long userActionSetId, String secretKey) {
        events.add("init(" + userActionSetId + ", " + secretKey + ")");
    }

    public static void setActivateInterval(Context context, int days) {
        events.add("setActivateInterval(" + days + ")");
    }

    public static void setPrivacyStatus(int status) {
        events.add("setPrivacyStatus(" + status + ")");
    }

    public static void enableClip(boolean enable) {
        events.add("enableClip(" + enable + ")");
    }

    public static void logAction(String action) {
        events.add("logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject params) {
        events.add("logAction(" + action + ", " + params + ")");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        events.add("onRequestPermissionsResult(" + requestCode + ")");
    }
}
