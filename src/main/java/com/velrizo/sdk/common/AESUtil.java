/*
 * decrypt ignores both arguments and always throws GeneralSecurityException, so any caller must
 * handle that failure.
 */
package com.velrizo.sdk.common;

import java.security.GeneralSecurityException;

/**
 * 渠道加密配置（assets/ghome/config.dat）的解密。本版本不带加密配置和它的密钥，所以不做解密：
 * 调用时抛出异常，GHomeChannelBase.getConfigMap 得到空配置。
 */
public class AESUtil {

    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("no encrypted channel config is shipped with this build");
    }
}
