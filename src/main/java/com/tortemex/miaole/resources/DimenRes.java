/*
 * Holds a flat table of public static final int constants, each pairing a name with a distinct
 * number. There are no methods and no state, so callers only read these values by name, and the
 * values ascend in declaration order.
 */
package com.tortemex.miaole.resources;

public final class DimenRes {

    /**
     * Each of these is a compile-time constant, so the compiler copies the number into every class
     * that reads it. A changed value takes effect only once those readers are recompiled.
     */
    public static final int compat_button_inset_horizontal_material = 2131099723;
    public static final int compat_button_inset_vertical_material = 2131099724;
    public static final int compat_button_padding_horizontal_material = 2131099725;
    public static final int compat_button_padding_vertical_material = 2131099726;
    public static final int compat_control_corner_material = 2131099727;
    public static final int compat_notification_large_icon_max_height = 2131099728;
    public static final int compat_notification_large_icon_max_width = 2131099729;
    /**
     * Numbering skips here: the previous constant is 2131099729 and this one is 2131099742, a gap
     * of 13.
     */
    public static final int notification_action_icon_size = 2131099742;
    public static final int notification_action_text_size = 2131099743;
    public static final int notification_big_circle_margin = 2131099744;
    public static final int notification_content_margin_start = 2131099745;
    public static final int notification_large_icon_height = 2131099746;
    public static final int notification_large_icon_width = 2131099747;
    public static final int notification_main_column_padding_top = 2131099748;
    public static final int notification_media_narrow_margin = 2131099749;
    public static final int notification_right_icon_size = 2131099750;
    public static final int notification_right_side_padding_top = 2131099751;
    public static final int notification_small_icon_background_padding = 2131099752;
    public static final int notification_small_icon_size_as_large = 2131099753;
    public static final int notification_subtext_size = 2131099754;
    public static final int notification_top_pad = 2131099755;
    public static final int notification_top_pad_large_text = 2131099756;
}
