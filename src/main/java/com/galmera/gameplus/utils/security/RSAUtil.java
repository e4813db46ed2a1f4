/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text. Long UTF-8 input is split
 * into chunks that are encrypted separately, then joined before Base64 encoding.
 */
package com.galmera.gameplus.utils.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/***
 * 握手用的 RSA 加密：RSA/ECB/PKCS1Padding，X.509 公钥（Base64），明文按 117 字节分段，密文拼接后 Base64
 */
public class RSAUtil {

    /**
     * 117 is the most PKCS#1 v1.5 padding fits into one block of a 1024-bit key: 128 bytes less 11
     * for padding.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /***
     * 出错时返回 ""
     */
    public static String rsaEncrypt(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each doFinal resets the cipher, so the same cipher serves every chunk; for example,
            // 250 bytes go as 117, 117 and 16, giving three output blocks.
            for (int offset = 0; offset < plain.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(plain, offset, Math.min(MAX_ENCRYPT_BLOCK, plain.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
