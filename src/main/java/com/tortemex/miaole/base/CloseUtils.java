/*
 * Closes a possibly null stream or connection, printing rather than throwing any IOException from
 * close.
 */
package com.tortemex.miaole.base;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
