/*
 * Computes message digests, MD5 by default, and formats them as lowercase hex. md5HexString takes
 * a string through UTF-8 bytes, md5HexRange, digest and toHex, and invalid input becomes null
 * along the way.
 */
package com.tortemex.package_.activation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};


    /**
     * Each byte becomes two characters, high nibble first, so the byte 0xAF (-81 in Java) gives
     * "af" and the output is twice the input length. Null or empty input returns null.
     */
    public static String toHex(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }

        final int nLength = data.length;
        StringBuilder sBuffer = new StringBuilder(nLength * 2);
        byte mByte;
        char mChar;
        for (int i = 0; i < nLength; i++) {
            mByte = data[i];
            mChar = HEX_DIGITS[(mByte & 0xf0) >>> 4];
            sBuffer.append(mChar);
            mChar = HEX_DIGITS[mByte & 0xf];
            sBuffer.append(mChar);
        }
        return sBuffer.toString();
    }



    /**
     * Checks that offset through offset+len-1 lies inside the array: for a 4-byte array, offset 2
     * with len 2 ends at index 3 and passes, while len 3 ends at 4 and fails.
     */
    public static boolean isValidRange(byte[] data, int offset, int len) {
        if (data == null || offset < 0 || len <= 0) {
            return false;
        }

        int nArrayLen = data.length;
        if (nArrayLen <= 0) {
            return false;
        }

        int nEndPos = nArrayLen - 1;
        if (offset > nEndPos) {
            return false;
        }
        int nEndPhase = offset + len - 1;
        return nEndPhase <= nEndPos;
    }


    public static String md5HexRange(byte[] md5Data, int pos, int len) {
        byte[] md5 = md5(md5Data, pos, len);
        return toHex(md5) ;
    }



    /**
     * Returns null when the range is invalid or MessageDigest does not know the algorithm name.
     */
    public static byte[] digest(byte[] data, int off, int len,final String algorithm){
        if(!isValidRange(data,off,len)){
            return null ;
        }

        byte[] dest = null ;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm) ;
            md.update(data,off,len);
            dest = md.digest() ;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return dest ;
    }

    public static byte[] md5(byte[] data, int off, int len) {
        return digest(data,off,len,"MD5");
    }




    /**
     * The 16-byte MD5 result becomes a 32-character string; null or empty input gives null.
     */
    public static String md5HexString(String source){
        if(source == null || "".equals(source)){
            return null ;
        }

        try {
            byte[] srcData = source.getBytes("utf-8");
            return md5HexRange(srcData,0, srcData.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null ;
        }catch (Exception e){
            e.printStackTrace();
            return null ;
        }

    }
}
