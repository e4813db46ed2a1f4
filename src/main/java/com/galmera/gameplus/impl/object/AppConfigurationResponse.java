/*
 * Holds client configuration values as strings, read and written through getter and setter pairs
 * named after each snake_case field. Every field starts with a non-null default, mostly the empty
 * string, so a value that is never set reads back as "" instead of null. agreementVersion starts
 * at "1.0.0" and daoyu_download_url at a preset address. The fields have package access, so code
 * in the same package can also set them directly.
 */
package com.galmera.gameplus.impl.object;

public class AppConfigurationResponse {

    /**
     * Switches such as this one are strings, not booleans, and this class never interprets them,
     * so deciding which values mean on is left to callers.
     */
    String daoyu_enable = "";
    String display_thirdaccout = "";
    String tellanix_log_level = "";
    String guest_enable = "";
    String log_level = "";
    String weibo_appKey = "";
    String weibo_enable = "";
    String weibo_redirectUrl = "";
    String weixin_appId = "";
    String weixin_enable = "";
    String weixin_key = "";
    String qq_enable = "";
    String qq_appId = "";
    String qq_scope = "";
    /**
     * This default lasts until setAgreementVersion is called, so callers get "1.0.0" when no
     * version was ever set.
     */
    String agreementVersion = "1.0.0";
    /**
     * getDaoyu_download_url returns this preset address until the setter replaces it.
     */
    String daoyu_download_url = "http://a.download.example/u8000";

    // guest_confirm
    String show_guest_confirm = "";

    String voicetip_one = "";
    String voicetip_two = "";
    String voicetip_button = "";

    //登录设备限制
    String login_limit_enable = "";
    String need_float_window_permission = "";//是否需要悬浮窗权限
    /**
     * game_name has a getter but no setter in this class. Unless code in this package writes the
     * field directly, it keeps its "" default.
     */
    String game_name = "";
    String brand_logo = "";
    String brand_name = "";

    /**
     * Setters store whatever they are given, null included, and the matching getter returns it
     * unchanged. The non-null defaults therefore hold only until a setter is called with null.
     */
    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getNeed_float_window_permission() {
        return need_float_window_permission;
    }

    public void setNeed_float_window_permission(String need_float_window_permission) {
        this.need_float_window_permission = need_float_window_permission;
    }

    public String getLogin_limit_enable() {
        return login_limit_enable;
    }

    public void setLogin_limit_enable(String login_limit_enable) {
        this.login_limit_enable = login_limit_enable;
    }

    public String getVoicetip_one() {
        return voicetip_one;
    }

    public void setVoicetip_one(String voicetip_one) {
        this.voicetip_one = voicetip_one;
    }

    public String getVoicetip_two() {
        return voicetip_two;
    }

    public void setVoicetip_two(String voicetip_two) {
        this.voicetip_two = voicetip_two;
    }

    public String getVoicetip_button() {
        return voicetip_button;
    }

    public void setVoicetip_button(String voicetip_button) {
        this.voicetip_button = voicetip_button;
    }

    /**
     * Leaves every field at its declared default.
     */
    public AppConfigurationResponse() {
    }

    public String getShow_guest_confirm() {
        return show_guest_confirm;
    }

    public void setShow_guest_confirm(String show_guest_confirm) {
        this.show_guest_confirm = show_guest_confirm;
    }

    public String getDaoyu_enable() {
        return daoyu_enable;
    }

    public void setDaoyu_enable(String daoyu_enable) {
        this.daoyu_enable = daoyu_enable;
    }

    public String getDisplay_thirdaccout() {
        return display_thirdaccout;
    }

    public void setDisplay_thirdaccout(String display_thirdaccout) {
        this.display_thirdaccout = display_thirdaccout;
    }

    public String getTellanix_log_level() {
        return tellanix_log_level;
    }

    public void setTellanix_log_level(String tellanix_log_level) {
        this.tellanix_log_level = tellanix_log_level;
    }

    public String getGuest_enable() {
        return guest_enable;
    }

    public void setGuest_enable(String guest_enable) {
        this.guest_enable = guest_enable;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public String getWeibo_appKey() {
        return weibo_appKey;
    }

    public void setWeibo_appKey(String weibo_appKey) {
        this.weibo_appKey = weibo_appKey;
    }

    public String getWeibo_redirectUrl() {
        return weibo_redirectUrl;
    }

    public void setWeibo_redirectUrl(String weibo_redirectUrl) {
        this.weibo_redirectUrl = weibo_redirectUrl;
    }

    public String getWeibo_enable() {
        return weibo_enable;
    }

    public void setWeibo_enable(String weibo_enable) {
        this.weibo_enable = weibo_enable;
    }

    public String getWeixin_enable() {
        return weixin_enable;
    }

    public void setWeixin_enable(String weixin_enable) {
        this.weixin_enable = weixin_enable;
    }

    public String getWeixin_appId() {
        return weixin_appId;
    }

    public void setWeixin_appId(String weixin_appId) {
        this.weixin_appId = weixin_appId;
    }

    public String getWeixin_key() {
        return weixin_key;
    }

    public void setWeixin_key(String weixin_key) {
        this.weixin_key = weixin_key;
    }

    public String getQq_enable() {
        return qq_enable;
    }

    public String getQq_appId() {
        return qq_appId;
    }

    public String getQq_scope() {
        return qq_scope;
    }


    public void setQq_scope(String qq_scope) {
        this.qq_scope = qq_scope;
    }

    public void setQq_enable(String qq_enable) {
        this.qq_enable = qq_enable;
    }

    public void setQq_appId(String qq_appId) {
        this.qq_appId = qq_appId;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getDaoyu_download_url() {
        return daoyu_download_url;
    }

    public void setDaoyu_download_url(String daoyu_download_url) {
        this.daoyu_download_url = daoyu_download_url;
    }

    public String getGame_name() {
        return game_name;
    }

}
