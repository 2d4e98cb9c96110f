/*
 * Encrypts and decrypts byte arrays and strings with AES under one key built from a fixed string,
 * and carries string results as Base64 text. The constructor prepares one encrypting and one
 * decrypting Cipher, and every later call reuses them; the string methods go UTF-8 bytes, then
 * cipher, then Base64, and back the same way. No public method throws: each prints the stack trace
 * and returns null instead.
 */
package com.tortemex.miaole.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private SecretKeySpec key = null;
    
    public AesCipher()
    {
        initCiphers();
    }
    
    private void initCiphers()
    {
        try
        {
            String keyStr = "AES_KEY_16_BYTES";
            // The 16 ASCII characters give a 16-byte key, so AES runs with a 128-bit key.
            byte[] rawKey = keyStr.getBytes("ASCII");
            key = new SecretKeySpec(rawKey, "AES");
            // Only the algorithm is named, so mode and padding are the provider's defaults; both
            // ciphers are created the same way so their settings agree.
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        }
        catch (Exception e)
        {
        	// On failure the cipher fields stay null, and later calls then fail inside their own
        	// try blocks and return null.
        	e.printStackTrace();
        }
    }
    
    public byte[] decrypt(byte[] data, int offset, int length)
    {
        byte[] result = null;
        if ((data != null) && (length > 0))
        {
            try
            {
                // The offset and length are not checked against the array; a bad range throws,
                // which is caught and yields null.
                result = decryptCipher.doFinal(data, offset, length);
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
        
        return result;
    }
    
    public byte[] encrypt(byte[] data)
    {
        byte[] result = null;
        if ((data != null) && (data.length > 0))
        {
            try
            {
                result = encryptCipher.doFinal(data);
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
        
        return result;
    }
    
    public String decryptBase64(String base64)
    {
        if (base64 == null)
        {
            return null;
        }
        
        String result = null;
        try
        {
            // With NO_WRAP the text carries no line breaks; malformed Base64 throws
            // IllegalArgumentException, caught below as null.
            byte[] tmp = Base64.decode(base64, Base64.NO_WRAP);
            tmp = decrypt(tmp, 0, tmp.length);
            if ((tmp != null) && (tmp.length > 0))
            {
                result = new String(tmp, "utf-8");
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        return result;
    }
    
    public String encryptToBase64(String data)
    {
        if (data == null)
        {
            return null;
        }
        
        String result = null;
        try
        {
            byte[] tmp = encrypt(data.getBytes("utf-8"));
            // An empty string gives zero bytes, which encrypt rejects, so empty input returns null
            // rather than an empty Base64 text.
            if ((tmp != null) && (tmp.length > 0))
            {
                result = Base64.encodeToString(tmp, Base64.NO_WRAP);
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        return result;
    }
}
