/*
 * Reads and writes UTF-8 text files under the external storage root, each addressed by a path
 * relative to that root. Both methods first need a non-empty path, a granted
 * WRITE_EXTERNAL_STORAGE permission (checked through PermissionUtil) and mounted storage. A
 * missing precondition or an I/O exception makes them return "" for a read or false for a write
 * instead of throwing. Each opened stream is closed with IoUtils.closeQuietly in a finally block.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.FileOutputStream;

import com.tortemex.miaole.net.IoUtils;

/**
 * 外部存储管理器，读写失败或其它原因，则返回空，字符串读取则返回空字符串
 * 字符串读写默认使用UTF-8编码
 */
public class ExternalFileUtil {

    /**
     * 读取外部存储文件，字符串形式
     * 需要外部存储权限，调用此函数前，必须申请外部存储权限
     *
     * @param context      上下文
     * @param relativePath 文件相对路径，相对于外部存储的根目录
     * @return 如果返回的是空串，则读取失败，或者文件内容真的是空；
     */
    public static String readExternalFile(Context context, String relativePath) {
        if (context == null || TextUtils.isEmpty(relativePath)) {
            return "";
        }
        String ret = "";
        FileInputStream in = null;
        // The read also tests the write permission, the only one this helper checks, so without it
        // the method returns "" even when the file is readable.
        if (PermissionUtil.hasWriteStoragePermission(context)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard, relativePath);
                // A missing path or a directory falls through to the initial "".
                if (file.exists() && file.isFile()) {
                    try {
                        in = new FileInputStream(file);
                        InputStreamReader reader = new InputStreamReader(in, "utf-8");
                        char[] tmp = new char[512];
                        int len = 0;
                        // read returns -1 only at end of file, so the loop appends each 512-char
                        // chunk until then.
                        while ((len = reader.read(tmp)) > -1) {
                            // Only the filled part of the buffer is copied: 1100 characters arrive
                            // as chunks of 512, 512 and 76. An exception partway through keeps the
                            // chunks already appended, so a partial string can be returned.
                            ret = ret + new String(tmp, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the underlying stream releases the file; the reader that wraps
                        // it is not closed on its own.
                        IoUtils.closeQuietly(in);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 写入外部存储文件，字符串形式
     * 需要外部存储权限，调用此函数前，必须申请外部存储权限
     *
     * @param context      上下文
     * @param relativePath 文件相对路径，相对于外部存储的根目录
     * @param content      文件内容，不能为空
     * @return false写入失败 true写入成功
     */
    public static boolean writeExternalFile(Context context, String relativePath, String content) {
        // Empty content is rejected, so this method never truncates an existing file to zero
        // length.
        if (null == content || TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean ret = false;
        FileOutputStream out = null;
        if (PermissionUtil.hasWriteStoragePermission(context)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard, relativePath);
                if (!file.exists()) {
                    // The result of mkdirs is ignored; if the directories can't be made, the
                    // FileOutputStream constructor throws, and the catch turns that into false.
                    file.getParentFile().mkdirs();
                }
                try {
                    // The stream opens without append, so any earlier content of the file is
                    // replaced.
                    out = new FileOutputStream(file);
                    out.write(content.getBytes("utf-8"));
                    out.flush();
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
        }
        return ret;
    }

}
