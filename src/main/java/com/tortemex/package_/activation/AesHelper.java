/*
 * Turns one fixed embedded key into an encrypt cipher and a decrypt cipher built in the
 * constructor, and converts strings to and from Base64 text without line breaks. Every failure is
 * caught and printed, and the methods return null instead of throwing, so callers treat null as no
 * value.
 */
package com.tortemex.package_.activation;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    public SecretKeySpec keySpec;
    public Cipher decryptCipher;
    public Cipher encryptCipher;
    public AesHelper() {
        initCiphers();
    }

    /**
     * If setup throws, the exception is only printed and the ciphers stay null. Later calls then
     * fail inside their own try blocks and return null.
     */
    public final void initCiphers() {
        try {
            // The key string is 16 ASCII characters, giving a 16-byte AES key.
            byte[] raw = "AES_KEY_16_CHARS".getBytes("ASCII");
            this.keySpec = new SecretKeySpec(raw, "AES");
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Encodes as UTF-8, encrypts, and Base64-encodes with NO_WRAP. An empty string returns null,
     * because encryptBytes rejects zero-length input.
     */
    public String encryptString(String clearText) {
        if (clearText == null) {
            return null;
        }
        try {
            byte[] clearBuffer = clearText.getBytes("utf-8");
            byte[] cipherBuffer = encryptBytes(clearBuffer);
            if (cipherBuffer != null && cipherBuffer.length > 0) {
                return Base64.encodeToString(cipherBuffer, Base64.NO_WRAP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty input returns null rather than ciphertext.
     */
    public byte[] encryptBytes(byte[] clearBuffer) {
        if (clearBuffer != null && clearBuffer.length > 0) {
            try {
                return encryptCipher.doFinal(clearBuffer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decrypts bufSize bytes starting at startIndex. Returns null for a null buffer, a
     * non-positive size, or any exception thrown by doFinal.
     */
    public byte[] decryptBytes(byte[] cipherBuffer, int startIndex, int bufSize) {
        if (cipherBuffer == null || bufSize <= 0) {
            return null;
        }
        try {
            byte[] clearBuffer = decryptCipher.doFinal(cipherBuffer, startIndex, bufSize);
            return clearBuffer;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encryptString. Malformed Base64 throws inside the try and yields null, and an empty
     * decrypted result also yields null.
     */
    public String decryptString(String textToDecrypt) {
        if (textToDecrypt == null) {
            return null;
        }
        try {
            byte[] encrypted = Base64.decode(textToDecrypt, Base64.NO_WRAP);
            byte[] original = decryptBytes(encrypted, 0, encrypted.length);
            if (original != null && original.length > 0) {
                return new String(original, "utf-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
