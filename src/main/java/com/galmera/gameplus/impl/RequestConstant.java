/*
 * Builds the server endpoint URLs by appending a fixed path to Config.DOMAIN each time a method
 * runs, so a change to Config.DOMAIN shows up in every later call because nothing is cached here.
 * Most methods take no arguments and return the domain plus a path. The few that take arguments
 * add a query string, passing some values through EncoderUtil.encode and appending others as
 * given. getOrderUrl also writes a version of its URL to the debug log before it returns the real
 * one.
 */
package com.galmera.gameplus.impl;

import com.galmera.gameplus.config.Config;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * 说明：接口常量
 */
public class RequestConstant {
    /**
     * Log tag used only by getOrderUrl's debug output.
     */
    private static final String TAG = "RequestConstant";

    public static final String getRequestSmsCodeUrl() {
        return Config.DOMAIN + "/v1/basic/smssend";
    }

    public static final String getRequestRegisterSmsCodeUrl() {
        return Config.DOMAIN + "/v1/account/sendcaptcha";
    }

    public static final String smsLogin() {
        return Config.DOMAIN + "/v1/account/smsLogin";
    }

    public static final String smsAuth() {
        return Config.DOMAIN + "/v1/account/smsAuth";
    }

    public static final String smallAccountLogin() {
        return Config.DOMAIN + "/v1/account/extendAccLogin";
    }

    public static final String querySmallAccount() {
        return Config.DOMAIN + "/v1/account/queryExtendAcc";
    }

    public static final String modifyExtendAcc() {
        return Config.DOMAIN + "/v1/account/modifyExtendAcc";
    }

    public static final String getLoginUrl() {
        return Config.DOMAIN + "/v1/account/login";
    }

    public static final String getAuthUrl() {
        return Config.DOMAIN + "/v1/account/pwdAuth";
    }

    public static final String getThirdAccountTicketLogin() {
        return Config.DOMAIN + "/v1/account/thirdAccountTicketLogin";
    }

    public static final String getDaoyuTicketLogin() {
        return Config.DOMAIN + "/v1/account/daoyuTicketLogin";
    }

    public static final String getAutoLoginUrl() {
        return Config.DOMAIN + "/v1/account/loginauto";
    }

    public static final String getCheckCodeSendSmsUrl() {
        return Config.DOMAIN + "/v1/basic/picCheckSmsSend2";
    }

    public static final String getCheckCodeLoginUrl() {
        return Config.DOMAIN + "/v1/account/checkCodeLogin";
    }

    public static final String getCheckCodeAuthUrl() {
        return Config.DOMAIN + "/v1/account/checkCodeAuth";
    }

    public static final String getGuestLoginUrl() {
        return Config.DOMAIN + "/v1/account/guestLogin";
    }

    public static final String getGuestUpgradeUrl() {
        return Config.DOMAIN + "/v1/account/guestUpgradeLogin";
    }

    public static final String getResetPasswordUrl() {
        return Config.DOMAIN + "/v1/account/resetpasswdlogin";
    }

    public static final String getFillRealInfoUrl() {
        return Config.DOMAIN + "/v1/account/fillRealInfo";
    }

    public static final String getActiveUrl() {
        return Config.DOMAIN + "/v1/account/active";
    }

    public static final String getLogoutUrl() {
        return Config.DOMAIN + "/v1/account/logout";
    }

    public static final String getTicketUrl() {
        return Config.DOMAIN + "/v1/open/getticket2";
    }


    public static final String getErrorCodeUrl() {
        return Config.DOMAIN + "/v1/basic/getcode";
    }

    public static final String getActivateCheckUrl() {
        return Config.DOMAIN + "/v1/account/activation";
    }

    public static final String getPublickeyUrl() {
        return Config.DOMAIN + "/v1/basic/publickey";
    }

    public static final String getHandShakeUrl() {
        return Config.DOMAIN + "/v1/basic/handshake";
    }

    public static final String getCheckTokenUrl() {
        return Config.DOMAIN + "/v1/basic/checktoken";
    }

    public static final String getQueryChannelInfoUrl() {
        return Config.DOMAIN + "/v1/ioschannel/queryChannelInfo";
    }

    /**
     * gameVersion is appended without EncoderUtil.encode, so characters such as "&" or spaces
     * reach the query string unchanged. A null argument becomes the text "null".
     */
    public static final String getGameUpdateUrl(String gameVersion) {
        return Config.DOMAIN + "/v1/basic/getPackageUrl?gameVersion="
                + gameVersion;
    }

    public static final String getAreaConfigurationUrl() {
        return Config.DOMAIN + "/v1/basic/getAreaList";
    }

    public static final String getAppConfigurationUrl() {
        return Config.DOMAIN + "/v1/account/queryConfig";
    }

    public static final String getProductConfigurationUrl() {
        return Config.DOMAIN + "/v1/basic/getProductList";

    }

    public static final String getLoginAreaUrl() {
        return Config.DOMAIN + "/v1/basic/loginarea";
    }

    public static final String getPayResultUrlForOrderId() {
        return Config.DOMAIN + "/v1/gchannel/pay/orderstatus";

    }

    public static final String getPurchaseInfo() {
        return Config.DOMAIN + "/v1/gchannel/pay/purchase";

    }

    public static final String getReportRoleUrl() {
        return Config.DOMAIN + "/v1/account/reportRole";
    }

    public static final String getSetPasswordUrl() {
        return Config.DOMAIN + "/v1/account/setAccPassword";
    }

    public static final String getFindPasswordUrl() {
        return Config.DOMAIN + "/v1/account/resetpasswd";
    }

    public static final String getRegisterUrl() {
        return Config.DOMAIN + "/v1/account/register";
    }

    public static final String getIsRegisterUrl() {
        return Config.DOMAIN + "/v1/account/status";
    }

    public static final String getPayParams() {
        return Config.DOMAIN + "/v1/pay/params";
    }

    public static final String getPayWeb() {
        return Config.DOMAIN + "/v1/pay/entrance";
    }

    public static final String getExceptionReportUrl() {
        return Config.DOMAIN + "/v1/basic/game/error";
    }

    public static final String getCountryCodesUrl() {
        return Config.DOMAIN + "/v1/basic/countrycode";
    }

    public static final String getAdInfo() {
        return Config.DOMAIN + "/v1/basic/getadinfo";
    }

    public static final String getPayResultUrl() {
        return Config.DOMAIN + "/v1/pay/status";
    }

    /**
     * Uses the same path as the no-argument overload and adds the token as a query parameter,
     * appended without encoding.
     */
    public static final String getPayResultUrl(String token) {
        return Config.DOMAIN + "/v1/pay/status?token=" + token;
    }

    /**
     * Builds the order URL twice. The logged copy puts "***" where the token goes, and the
     * returned copy carries Config.TOKEN. desData is encoded for each copy, while dessign and the
     * token are appended as given.
     */
    private static final String getOrderUrl(String desData, String dessign) {
        // token is masked in the log output
        String url = Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher="
                + EncoderUtil.encode(desData) + "&token="
                + "***" + "&sign="
                + dessign;
        Log.debug(TAG, url);
        return Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher="
                + EncoderUtil.encode(desData) + "&token="
                + Config.TOKEN + "&sign="
                + dessign;
    }

    /**
     * Overloads the no-argument getAppConfigurationUrl but uses a different path. All three
     * arguments go through EncoderUtil.encode before being joined with "&channelCode=" and
     * "&codeVersion=".
     */
    public static final String getAppConfigurationUrl(String cipher,
                                                      String channelCode, String codeversion) {
        return Config.DOMAIN + "/v1/gchannel/basic/getGameChannelClientCfg?cipher="
                + EncoderUtil.encode(cipher) + "&channelCode="
                + EncoderUtil.encode(channelCode) + "&codeVersion="
                + EncoderUtil.encode(codeversion);
    }

    //设备限制数量
    public static String getLimitDataUrl() {
        return Config.DOMAIN + "/v1/account/innerUserCount";
    }

}
