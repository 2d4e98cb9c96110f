/*
 * Reads and writes whole UTF-8 text files in the app's private storage by file name. readFile
 * returns "" rather than partial or null text, and writeFile returns whether the write completed.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.tortemex.miaole.net.IoUtils;

public class FileStore {
    public static String readFile(Context context, String fileName) {
        String text = "";
        if (context != null && !TextUtils.isEmpty(fileName)) {
            FileInputStream in = null;

            try {
                in = context.openFileInput(fileName);
                byte[] data = new byte[512];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                int count;
                // read returns -1 at end of file; each 512-byte chunk is appended to a growing
                // stream, so a file of any size is read whole.
                while ((count = in.read(data)) > -1) {
                    bytes.write(data, 0, count);
                }
                text = new String(bytes.toByteArray(), "utf-8");
            } catch (Exception e) {
                // 读取失败时不返回已读到的部分内容
                text = "";
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        return text;
    }

    public static boolean writeFile(Context context, String fileName, String content) {
        // Null or empty content, or an empty file name, returns false without touching storage.
        if (content != null && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(content)) {
            FileOutputStream out = null;

            boolean result;
            try {
                // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name; a
                // null context throws here, is caught, and yields false.
                out = context.openFileOutput(fileName, 0);
                out.write(content.getBytes("utf-8"));
                out.flush();
                result = true;
                // The finally block still closes the stream after this return.
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                IoUtils.closeQuietly(out);
            }

            return result;
        } else {
            return false;
        }
    }
}
