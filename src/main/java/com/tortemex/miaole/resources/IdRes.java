/*
 * Maps twenty-eight names to distinct int constants that ascend in declaration order. The class
 * holds no methods or state, so code reads these numbers only by name.
 */
package com.tortemex.miaole.resources;

public final class IdRes {

    /**
     * The values step unevenly: this one is 2131230733 and the next is 2131230735. Neighbouring
     * names therefore do not imply neighbouring numbers.
     */
    public static final int action_container = 2131230733;
    public static final int action_divider = 2131230735;
    public static final int action_image = 2131230736;
    public static final int action_text = 2131230742;
    public static final int actions = 2131230743;
    public static final int async = 2131230749;
    public static final int blocking = 2131230751;
    public static final int chronometer = 2131230758;
    public static final int forever = 2131230777;
    public static final int icon = 2131230781;
    public static final int icon_group = 2131230782;
    public static final int info = 2131230787;
    public static final int italic = 2131230788;
    /**
     * line1 and line3 hold the consecutive numbers 2131230797 and 2131230798, and nothing here
     * takes the number between them.
     */
    public static final int line1 = 2131230797;
    public static final int line3 = 2131230798;
    public static final int normal = 2131230808;
    public static final int notification_background = 2131230809;
    public static final int notification_main_column = 2131230810;
    public static final int notification_main_column_container = 2131230811;
    public static final int right_icon = 2131230819;
    public static final int right_side = 2131230820;
    /**
     * The three tag_ constants use the consecutive values 2131230858 to 2131230860.
     */
    public static final int tag_transition_group = 2131230858;
    public static final int tag_unhandled_key_event_manager = 2131230859;
    public static final int tag_unhandled_key_listeners = 2131230860;
    public static final int text = 2131230861;
    public static final int text2 = 2131230862;
    public static final int time = 2131230865;
    public static final int title = 2131230866;
}
