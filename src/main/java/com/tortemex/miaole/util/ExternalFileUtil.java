/*
 * Reads and writes UTF-8 text files at paths relative to the external storage root, and each call
 * first checks storage permission and that the storage is mounted. A read returns the whole file
 * as a String, or an empty string on a null context, an empty path, missing permission, unmounted
 * storage, a missing file or a read error. A write returns true only after all bytes are written
 * and flushed, and it replaces any content already in the file.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortemex.miaole.base.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class ExternalFileUtil {
    //读取 返回String
    public static String readExternalFile(Context context, String filePath) {
        // Stays empty unless a read runs; if an error comes after some chunks, the text read up to
        // that point is returned.
        String data = "";
        if (context == null || TextUtils.isEmpty(filePath)) {
            return data;
        }
        //1、检查权限
        if (!PermissionUtil.hasStoragePermission(context)) {

        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File root = Environment.getExternalStorageDirectory();
                // The path is resolved under the storage root, so "a/b.txt" becomes root/a/b.txt.
                File file = new File(root, filePath);
                if (file != null && file.exists() && file.isFile()) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        InputStreamReader reader = new InputStreamReader(fis, "utf-8");
                        int temp = 0;
                        int bufferSize = 512;
                        char[] buffer = new char[bufferSize];
                        // read
                        while ((temp = reader.read(buffer)) > -1) {
                            String tempData = new String(buffer, 0, temp);
                            data = data + tempData;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the underlying stream releases the file; the reader is not
                        // closed on its own.
                        CloseUtils.closeQuietly(fis);
                    }
                }

            }
        }
        return data;
    }

    //写入 返回boolean
    public static boolean writeExternalFile(Context context, String filePath, String data) {
        boolean flag = false;
        // Null or empty data is rejected, so this method never creates an empty file.
        if (data == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(data)) {
            return flag;
        }
        //1、检查权限
        if (!PermissionUtil.hasStoragePermission(context)) {

        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File root = Environment.getExternalStorageDirectory();
                File file = new File(root, filePath);
                if (!file.exists()) {
                    // Creates any missing parent directories; the result of mkdirs is not checked,
                    // so a failure shows up as an exception from FileOutputStream below, which is
                    // caught.
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = null;
                try {
                    // The stream opens without append mode, so an existing file is truncated.
                    fos = new FileOutputStream(file);
                    fos.write(data.getBytes("utf-8"));
                    fos.flush();
                    // Set only after both write and flush succeed; any exception leaves it false.
                    flag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeQuietly(fos);
                }
            }
        }
        return flag;
    }
}
