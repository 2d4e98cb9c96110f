/*
 * Computes MD5 digests of byte ranges or UTF-8 strings and formats them as lowercase hex.
 * md5String encodes the text and hands the whole array to md5Hex; md5Hex digests the range through
 * get, which first checks it with isValidRange; toHexString turns the 16 digest bytes into 32
 * characters. Null or empty text, a rejected range, or a missing algorithm yields null.
 */
package com.tortemex.miaole.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static String toHexString(byte[] data)
    {
        if ((data == null) || (data.length <= 0))
        {
            return null;
        }
        
        int len = data.length;
        // Two hex characters per byte, so the capacity equals the final length.
        StringBuilder buffer = new StringBuilder(len << 1);
        int i = 0;
        int tmp = 0;
        for (i = 0; i < len; i++)
        {
            // The byte is sign-extended into the int, but the masks keep only its low eight bits;
            // e.g. byte -1 gives (tmp & 0xF0) >>> 4 = 15 and tmp & 0xF = 15, so "ff".
            tmp = data[i];
            buffer.append(HEX_DIGITS[((tmp & 0xF0) >>> 4)]);
            buffer.append(HEX_DIGITS[(tmp & 0xF)]);
        }
        
        return buffer.toString();
    }

    private static byte[] get(byte[] data, int offset, int len, String algorithm)
    {
        if (!(isValidRange(data, offset, len)))
        {
            return null;
        }

        byte[] tmp = null;
        try
        {
            MessageDigest digest = null;
            digest = MessageDigest.getInstance(algorithm);
            digest.update(data, offset, len);
            tmp = digest.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return tmp;
    }

    public static String md5String(String text)
    {
        String result = null;
        
        // Null or empty text returns null instead of a digest.
        if ((text == null) || (("").equals(text)))
        {
            return null;
        }
        try
        {
            byte[] tmp = text.getBytes("utf-8");
            result = md5Hex(tmp, 0, tmp.length);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public static byte[] md5Digest(byte[] data, int offset, int len)
    {
        return get(data, offset, len, "MD5");
    }
    
    public static String md5Hex(byte[] data, int offset, int len)
    {
        byte[] tmp = md5Digest(data, offset, len);
        return toHexString(tmp);
    }

    /**
     * Example: for a 10-byte array, offset 8 with len 3 ends at index 10, past the last index 9,
     * so the range is rejected; offset 7 with len 3 passes.
     */
    public static boolean isValidRange(byte[] data, int offset, int len)
    {
        // A zero or negative length is rejected here, so no empty range reaches the digest.
        if ((data == null) || (offset < 0) || (len <= 0))
        {
            return false;
        }
        
        int dataLen = data.length;
        if (dataLen <= 0)
        {
            return false;
        }
        
        int lastInd = dataLen - 1;
        if (offset > lastInd)
        {
            return false;
        }
        
        if (offset + len - 1 > lastInd)
        {
            return false;
        }

        return true;
    }
}
