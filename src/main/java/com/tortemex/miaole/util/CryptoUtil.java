package com.tortemex.miaole.util;

/**
 * One-way encoding of password parameters before a request is signed: lower-case hex MD5 of the
 * value the caller builds as value + salt + value.
 */
public class CryptoUtil {
    public static final String salt = "YOUR_PASSWORD_SALT";

    public static String encrypt(String value) {
        return Md5Util.md5String(value);
    }
}
