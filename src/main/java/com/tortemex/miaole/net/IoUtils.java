/*
 * Closes a stream, ignoring null and printing the stack trace of any IOException instead of
 * throwing it; HttpClient calls it from its finally blocks.
 */
package com.tortemex.miaole.net;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void closeQuietly(Closeable resource) {
        if (null != resource) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
