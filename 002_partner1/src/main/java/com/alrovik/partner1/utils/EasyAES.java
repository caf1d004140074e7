package com.alrovik.partner1.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the API's 200 bodies: Base64 of AES/CBC/PKCS5Padding under the key and IV shared with
 * the server. A body that is not such a ciphertext is returned as it is.
 */
public class EasyAES {

    private static final byte[] KEY = "alrovik-partner1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "partner1-api-iv0".getBytes(StandardCharsets.UTF_8);

    public static String decryptString(String encrypted) {
        try {
            // A new Cipher for each call, since Cipher instances aren't thread-safe.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64, wrong padding or a plain-text body all end here and come back unchanged,
            // so unencrypted answers pass through.
            return encrypted;
        }
    }
}
