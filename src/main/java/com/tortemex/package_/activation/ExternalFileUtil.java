/*
 * Writes and reads whole UTF-8 text files at paths relative to the external storage root. Both
 * methods first require the storage permission reported by PermissionUtil and a mounted storage
 * state. Writing reports any failure as false and reading reports it as an empty string, so a
 * reader cannot tell a missing file from an empty one.
 */
package com.tortemex.package_.activation;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortemex.request.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

public class ExternalFileUtil {
    /**
     * 写文件，以utf-8编码保存
     * @param context
     * @param fileName 文件名，相对外部存储根目录的路径
     * @param text 保存的字符串内容
     * @return boolean 判断文件写入成功或失败
     * */
    public static boolean writeExternalFile(Context context, String fileName, String text) {
        boolean result = false;

        // Null or empty text and empty names are rejected before storage is touched, so an empty
        // file is never written by this method.
        if(text==null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(text)){
            return false;
        }

        if (PermissionUtil.hasStoragePermission(context)==false){
            //没权限，不做事
            return false;
        }
        String externalState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(externalState)){//检测sdcard是否可用
            File sdCardDir = Environment.getExternalStorageDirectory();

            // fileName may include subdirectories: "a/b/c.txt" resolves under the storage root and
            // mkdirs creates a/b; the parent is at least the storage root, so it is never null.
            File newFile = new File(sdCardDir,fileName);
            //创建新文件和目录
            if(!newFile.exists()){
                newFile.getParentFile().mkdirs();
            }

            FileOutputStream fileOutputStream = null;
            try{
                // Opening without append truncates the file, so existing content is replaced
                // rather than extended; if the directories could not be created, this throws and
                // the method returns false.
                fileOutputStream = new FileOutputStream(newFile);
                fileOutputStream.write(text.getBytes("utf-8"));
                fileOutputStream.flush();
                result = true;
            }catch (Exception ex){
                ex.printStackTrace();
                result = false;
            }finally {
                IoUtil.closeQuietly(fileOutputStream);
            }
        }
        return  result;
    }
    /**
     * 读文件，以utf-8编码读取
     * @param context
     * @param fileName 文件名，相对外部存储根目录的路径
     * @return String 返回的字符串内容
     * */
    public static String readExternalFile(Context context,String fileName){
        String fileText = "";

        if(context == null){
            return  fileText;
        }
        if(TextUtils.isEmpty(fileName)){
            return fileText;
        }
        if (PermissionUtil.hasStoragePermission(context)==false){
            //没权限，不做事
            return fileText;
        }

        String externalState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(externalState)){//检测sdcard是否可用
            File sdCardDir = Environment.getExternalStorageDirectory();

            File newFile = new File(sdCardDir,fileName);

            // A directory at that path, or nothing at all, returns the empty string instead of
            // failing.
            if(!newFile.exists() || !newFile.isFile())
                return fileText;
            FileInputStream fileInputStream  = null;
            //先收集全部字节再解码，避免多字节字符被缓冲区截断
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            try{
                fileInputStream = new FileInputStream(newFile);
                byte[] bsBufferByte = new byte[512];
                int offset = 0;

                // read returns -1 only at end of stream, and each pass appends exactly the count
                // just read, never the whole buffer.
                while ((offset = fileInputStream.read(bsBufferByte))>-1){
                    byteStream.write(bsBufferByte,0,offset);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                IoUtil.closeQuietly(fileInputStream);
            }
            // Decoding runs even after a read error, so the bytes gathered before the failure are
            // still returned as partial text.
            try{
                fileText = byteStream.toString("utf-8");
            }catch (UnsupportedEncodingException ex){
                ex.printStackTrace();
            }
        }
        return fileText;
    }

}
