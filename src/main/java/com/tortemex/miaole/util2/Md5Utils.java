/*
 * Computes MessageDigest hashes, MD5 by default, over a checked slice of a byte array and renders
 * them as lowercase hex. md5String is the usual entry point: it takes the UTF-8 bytes and passes
 * them to md5Hex, giving 32 hex characters, or null for null or empty text.
 */
package com.tortemex.miaole.util2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] value) {
        if (value != null && value.length > 0) {
            int size = value.length;
            StringBuilder sb = new StringBuilder(size * 2);

            for (int i = 0; i < size; ++i) {
                byte v = value[i];
                // Masking with 240 and 15 takes the high and low nibble of the sign-extended byte,
                // so 0xAB, stored as -85, gives 'a' then 'b'.
                sb.append(hexDigits[(v & 240) >>> 4]);
                sb.append(hexDigits[v & 15]);
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns null when the range check fails or the algorithm name is unknown.
     */
    public static byte[] digest(byte[] data, int offset, int count, String algorithm) {
        if (!checkRange(data, offset, count)) {
            return null;
        } else {
            byte[] result = null;

            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(data, offset, count);
                result = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    public static String md5String(String text) {
        String digestString = null;
        if (text != null && !"".equals(text)) {
            try {
                byte[] bytes = text.getBytes("utf-8");
                digestString = md5Hex(bytes, 0, bytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return digestString;
    }

    public static byte[] md5(byte[] data, int offset, int count) {
        return digest(data, offset, count, "MD5");
    }

    public static String md5Hex(byte[] data, int offset, int count) {
        byte[] md5 = md5(data, offset, count);
        return toHex(md5);
    }

    /**
     * Accepts a slice only if it is non-empty and lies inside the array: with length 16, index 0
     * and count 16 give 15 <= 15, true, while count 17 gives 16 <= 15, false.
     */
    public static boolean checkRange(byte[] data, int index, int count) {
        if (data != null && index >= 0 && count > 0) {
            int length = data.length;
            if (length <= 0) {
                return false;
            } else {
                int end = length - 1;
                return index > end ? false : index + count - 1 <= end;
            }
        } else {
            return false;
        }
    }
}
