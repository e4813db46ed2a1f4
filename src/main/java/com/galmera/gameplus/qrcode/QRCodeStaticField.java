/*
 * Static state shared by the QR code login and payment screens, plus the endpoint URLs built from
 * Config.DOMAIN.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;

import com.galmera.gameplus.config.Config;
import com.velrizo.sdk.common.IGHomeApi;

/**
 * 扫码登录/支付过程中共享的数据，以及扫码相关的接口地址。
 */
public class QRCodeStaticField {

    /**
     * Static and shared by every screen, so a later scan flow overwrites what an earlier one set.
     */
    public static IGHomeApi.Callback qrcodeCallback;
    public static Activity qrcodeActivity;
    public static String qrcodeExtend;

    /** 扫码结果：由二维码的 codeKey 查询登录提示 */
    public static String getQrCodeScanResultUrl() {
        // The URLs are built on each call, so they follow any change to Config.DOMAIN.
        return Config.DOMAIN + "/v1/qrcode/scanResult";
    }

    /** 确认扫码登录 */
    public static String getQrCodeScanLoginConfirmUrl() {
        return Config.DOMAIN + "/v1/qrcode/confirmLogin";
    }

    /** 确认扫码支付，返回订单 */
    public static String getConfirmPayQRCodeUrl() {
        return Config.DOMAIN + "/v1/qrcode/confirmPay";
    }
}
