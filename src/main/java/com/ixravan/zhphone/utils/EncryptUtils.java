/*
 * Wraps a single AES encryption call from the JCE and returns the result as Base64 bytes, for
 * callers such as the extension-check signature.
 */
package com.ixravan.zhphone.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtils {

    /**
     * AES-encrypts data with the transformation (e.g. "AES/CBC/PKCS5Padding") and returns the
     * result Base64-encoded without line breaks; null when it cannot encrypt.
     */
    public static byte[] encryptAES2Base64(byte[] data, byte[] key, String transformation, byte[] iv) {
        // Null or empty data, and a null or empty key, give null before any cipher is created.
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(transformation);
            // Without an IV, the cipher is initialised with the key alone.
            if (iv == null || iv.length == 0) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            // NO_WRAP leaves out line breaks; the result is the ASCII bytes of the Base64 text,
            // not a String.
            return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
