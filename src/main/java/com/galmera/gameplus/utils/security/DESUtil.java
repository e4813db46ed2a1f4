/*
 * Encrypts and decrypts text with triple DES, using a key derived from a string. Encryption turns
 * UTF-8 plaintext into single-line Base64, and decryption reverses it. Both derive the key the
 * same way, so the same string must be passed to each.
 */
package com.galmera.gameplus.utils.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/***
 * 安全通道的 3DES：DESede/ECB/PKCS5Padding，密钥取会话密钥的前 24 个 UTF-8 字节，密文 Base64
 */
public class DESUtil {

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String des3encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String des3decrypt(String encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), UTF8);
    }

    private static SecretKeySpec secretKey(String key) {
        // Arrays.copyOf keeps only the first 24 bytes of a longer key and pads a shorter one with
        // zero bytes. A non-ASCII character takes several UTF-8 bytes, so 24 characters can exceed
        // 24 bytes.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 24), "DESede");
    }
}
