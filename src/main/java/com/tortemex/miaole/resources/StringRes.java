/*
 * Holds one named int constant, which readers copy in when they compile.
 */
package com.tortemex.miaole.resources;

public final class StringRes {

    public static final int status_bar_notification_info_overflow = 2131427368;
}
