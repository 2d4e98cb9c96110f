/*
 * Holds one named int constant, which readers copy in when they compile.
 */
package com.tortemex.miaole.resources;

public final class IntegerRes {

    public static final int status_bar_notification_info_maxnum = 2131296260;
}
