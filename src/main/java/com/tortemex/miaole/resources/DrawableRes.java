/*
 * Lists twelve named int constants whose distinct values run without gaps from 2131165284 to
 * 2131165295 in declaration order.
 */
package com.tortemex.miaole.resources;

public final class DrawableRes {

    /**
     * Readers compile in the literal number itself, so an edit here needs them rebuilt.
     */
    public static final int notification_action_background = 2131165284;
    public static final int notification_bg = 2131165285;
    public static final int notification_bg_low = 2131165286;
    public static final int notification_bg_low_normal = 2131165287;
    public static final int notification_bg_low_pressed = 2131165288;
    public static final int notification_bg_normal = 2131165289;
    public static final int notification_bg_normal_pressed = 2131165290;
    public static final int notification_icon_background = 2131165291;
    public static final int notification_template_icon_bg = 2131165292;
    public static final int notification_template_icon_low_bg = 2131165293;
    public static final int notification_tile_bg = 2131165294;
    public static final int notify_panel_notification_icon_bg = 2131165295;
}
