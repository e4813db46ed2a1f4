package com.galmera.gameplus.config;

import android.content.pm.ActivityInfo;

public class Assembly {
    public static boolean sendReportWhenCrash = true;//是否在app崩溃的时候发送数据到grport服务器
    /**
     * Stored as text, so the ActivityInfo constant is turned into its decimal string form by
     * appending an empty string.
     */
    public static String orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED + "";// 屏幕方向必须有值，值为ActivityInfo类的常量
    public static String transparent = "1";// 窗口是否透明
    public static String allowGuest = "1";
    public static boolean supportUnity3D = true; //是否支持unity3d
    public static boolean isPortrait = false;//是否支持竖屏
    public static boolean isFullscreen = false;//当活动的主题设置为隐藏状态栏时
    public static boolean appFullScreen = false;//整体窗体全屏
    public static boolean closeLoadingWindowAfterLogin = true;//登录后是否关闭SDK加载窗口
    public static String agreementVersion = "1.0.0";//GamePlus用户协议版本
    public static boolean adBannerEnable = false;//是否显示广告页
    public static boolean aliFastPay = false;//是否使用支付宝快捷支付
    /**
     * The value ends with a trailing space, which stays part of the string wherever it is used.
     */
    public static String registerUrl = "http://register.vendor.example ";//注册链接地址
    public static String daoyuAppDownloadUrl = "http://findPassword.vendor.example";//找回密码地址
    /**
     * Expected to hold one of Config.STYLE_BLACK or Config.STYLE_WHITE; the default is the black
     * style.
     */
    public static int style = Config.STYLE_BLACK;//控件风格，STYLE_BLACK:黑色风格，STYLE_WHITE:白色风格
}
