/*
 * Holds one AES key and two ciphers built from it in the constructor, one for encrypting and one
 * for decrypting. encryptString turns UTF-8 text into Base64 ciphertext, and decryptString
 * reverses it. Failures are printed and come back as null instead of being thrown.
 */
package com.tortemex.miaole.util2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public SecretKeySpec keySpec;
    public Cipher decryptCipher;
    public Cipher encryptCipher;

    public AesCipher() {
        this.initCiphers();
    }

    /**
     * If setup throws, for example because the key is not 16, 24 or 32 bytes, the ciphers stay
     * null; later doFinal calls then throw NullPointerException, which encrypt and decrypt catch
     * and turn into null.
     */
    private void initCiphers() {
        try {
            String key = "YOUR_AES_KEY_16B";
            byte[] aesKey = key.getBytes("ASCII");
            this.keySpec = new SecretKeySpec(aesKey, "AES");
            this.encryptCipher = Cipher.getInstance("AES");
            // Mode 1 is Cipher.ENCRYPT_MODE and mode 2 below is Cipher.DECRYPT_MODE; doFinal
            // resets a cipher, so the same objects serve one call after another.
            this.encryptCipher.init(1, this.keySpec);
            this.decryptCipher = Cipher.getInstance("AES");
            this.decryptCipher.init(2, this.keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null data, a count of zero or less, or any cipher error such as bad
     * padding.
     */
    public byte[] decrypt(byte[] data, int offset, int count) {
        byte[] result = null;
        if (data != null && count > 0) {
            try {
                result = this.decryptCipher.doFinal(data, offset, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * An empty array returns null, so encryptString of an empty string also yields null.
     */
    public byte[] encrypt(byte[] data) {
        byte[] result = null;
        if (data != null && data.length > 0) {
            try {
                result = this.encryptCipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Null input, invalid Base64, a failed decrypt and empty plaintext all give null.
     */
    public String decryptString(String text) {
        String result = null;
        if (text == null) {
            return result;
        } else {
            try {
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                byte[] decoded = this.decrypt(bytes, 0, bytes.length);
                if (decoded != null && decoded.length > 0) {
                    String gbkStr = new String(decoded, "utf-8");
                    return gbkStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    public String encryptString(String text) {
        String result = null;
        if (text == null) {
            return result;
        } else {
            try {
                byte[] bytes = this.encrypt(text.getBytes("utf-8"));
                if (bytes != null && bytes.length > 0) {
                    result = Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
