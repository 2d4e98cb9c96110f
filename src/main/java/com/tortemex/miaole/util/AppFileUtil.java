/*
 * Reads and writes whole UTF-8 strings in the app's private internal storage through
 * Context.openFileInput and openFileOutput. readFile returns an empty string for a null context,
 * an empty name, a missing file or any error. writeFile returns false without touching the file
 * when the content or name is null or empty. Otherwise MODE_PRIVATE replaces any existing content.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.miaole.base.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AppFileUtil {

    /**
     * 由文件名读取文件内容
     */
    public static String readFile(Context context, String fileName) {
        String content = "";
        if (context == null) {
            return content;
        }
        if (TextUtils.isEmpty(fileName)) {
            return content;
        }
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            byte[] buffer = new byte[512];
            int len = 0;
            // read returns -1 at end of stream. Chunks of up to 512 bytes are collected and the
            // whole content is decoded once at the end.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Chunks are gathered as raw bytes and decoded once, so a multi-byte UTF-8 character
            // split across two 512-byte reads still decodes correctly.
            while ((len = fis.read(buffer)) > -1) {
                bos.write(buffer, 0, len);
            }
            content = bos.toString("utf-8");
        } catch (Exception e) {
            // Any read failure, including a missing file, is reported as empty content rather than
            // thrown.
            content = "";
        } finally {
            CloseUtils.closeQuietly(fis);
        }
        return content;
    }

    /**
     * 把内容写入文件名为指定名称的文件中
     */
    public static boolean writeFile(Context context, String fileName, String content) {
        boolean result = false;
        if (content == null) {
            return result;
        }
        if (TextUtils.isEmpty(fileName)) {
            return result;
        }
        // Empty content is never written, so the copy-back steps in the flag helpers cannot
        // overwrite an existing file with an empty value.
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes("utf-8"));
            fos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fos);
        }
        return result;
    }
}
