package com.tortemex.request;

import com.tortemex.miaole.base.CloseUtils;

/**
 * The quiet close helper under the name this package uses; closeQuietly is CloseUtils'.
 */
public class IoUtil extends CloseUtils {
}
