/*
 * Stand-in for the GDT (Tencent ads) action SDK (com.qq.gdt.action.GDTAction), reached only by
 * reflection from SWGDTActionSDKReflect. It keeps every call it is handed in a list a test can
 * read and sends nothing anywhere.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Static GDTAction calls; each is recorded as "name(arg, ...)". */
public class GDTAction {

    /** Test hook: every call handed to GDTAction, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        events.add("init(" + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void setUserUniqueId(String id) {
        events.add("setUserUniqueId(" + id + ")");
    }

    public static void logAction(String action) {
        events.add("logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject params) {
        events.add("logAction(" + action + ", " + params + ")");
    }
}
