/*
 * Reads and writes whole UTF-8 text files in the app's private files directory through
 * Context.openFileOutput and openFileInput, reporting failure through return values instead of
 * exceptions.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.request.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AppFileHelper {
    /**
     * Replaces the file's whole content, since MODE_PRIVATE truncates. Returns false without
     * opening the file for a null or empty value or name, and on any I/O error. The stream is
     * closed in finally on every path.
     */
    public static boolean writeFile(Context context, String fileName, String value) {
        if (value == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(value)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(value.getBytes("utf-8"));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(out);
        }
        return false;
    }

    /**
     * Returns "" for a null context, an empty name, a missing file or any read error; it never
     * returns null.
     */
    public static String readFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }

        String text = "";
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            byte[] buffer = new byte[512];
            int readCount = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads 512-byte chunks until read signals end of stream with -1, so files of any
            // length are collected.
            while ((readCount = in.read(buffer)) > -1) {
                bytes.write(buffer, 0, readCount);
            }
            text = new String(bytes.toByteArray(), "utf-8");
        } catch (Exception e) {
            text = "";
        } finally {
            IoUtil.closeQuietly(in);
        }
        return text;
    }
}
