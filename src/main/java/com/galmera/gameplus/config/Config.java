/*
 * Holds process-wide settings for the SDK as static fields. These are fixed domains and report
 * endpoints, file and storage key names, and mutable identifiers, tokens and feature switches. The
 * empty or false defaults stay in place until other code assigns them. Every field is static and
 * most are non-final, so a value written anywhere is seen by all readers in the process, and
 * writes need to happen before the code that reads them runs. The two style constants at the end
 * are the values expected in Assembly.style.
 */
package com.galmera.gameplus.config;

import android.os.Environment;

import java.io.File;

public class Config {
	public static final String DOMAIN_QA = "http://qa.mgame.vendor.example";
	public static final String DOMAIN_RELEASE = "https://mgame.vendor.example";
	/**
	 * Non-final and starts on the release domain; assigning DOMAIN_QA here switches the value
	 * every later reader of this field sees.
	 */
	public static String DOMAIN = DOMAIN_RELEASE;

	public static final String GRPORT_ANR_URL = "http://reportsk.vendor.example/report/other/anr/";
	public static final String GRPORT_CRASH_URL = "http://reportsk.vendor.example/report/ge/crash/";
	public static final String GRPORT_LOG_URL = "http://reportsk.vendor.example/report/ge/batch";

	public static String APP_ID = "";
	public static String AREA_ID = "";
	public static String GROUP_ID = "";
	public static String APP_VERSION = "";

	public static String SDK_VERSION = "";
	public static String CHANNEL_SDK_VERSION = "";
	public static String GAME_ENGINE = "android";

	public static String PROMOTERID = "";
	public static String RANDOM_KEY = "";

	public static String ThirdLoginType_GAPP = "woa";
	public static String ThirdLoginType_AccAPP = "2";
	public static String TOKEN = "";

	public static String errorCode_filename = "SNDA_ErrorCode";
	public static String agreement_filename = "SNDA_Agreement.html";
	public static String agreement_newest_filename = "SNDA_Agreement_newest.html";
	public static String AGREEMENT_URL = "http://mygm.vendor.example/protocol/android/agreement.html";

	public static final String GAME_PLUS_ID = "GamePlus";
	/**
	 * Resolved once when the class is first loaded, so FILE_SDCARD and FILE_LOCAL keep that path
	 * for the rest of the process.
	 */
	public static final File FILE_SDCARD =  Environment.getExternalStorageDirectory();
	/**
	 * Only builds the path of a GamePlus folder under that root; nothing here creates it on disk.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, GAME_PLUS_ID);

	public static final String KEY_AGREEMENT_VERSION = "agreement_version";
	public static final String KEY_ERRORCODE_VERSION = "errorcode_version";

	public static final String KEY_ACTIVATOR_DEVICE_INFO = "KEY_ACTIVATOR_DEVICE_INFO";
	public static final String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";

	public static String FLOW_ID = "";
	public static final String KEY_INIT_DATA = "gl_initdata";
	public static final String KEY_PRODUCT_DATA = "gl_productdata";

	public static boolean DISPLAY_THRIDACCOUNT = false;
	public static boolean GUEST_ENABLE = false;
	public static boolean DAOYU_ENABLE = false;
	public static boolean WEIBO_ENABLE = false;
	public static String WEIBO_APPKEY = "";
	public static String WEIBO_REDIRECTURL = "";


	public static boolean WEIXIN_ENABLE = false;
	public static String WEIXIN_APPID = "";
	public static String WEIXIN_OPENID = "";
	public static boolean QQ_ENABLE = false;
	public static String QQ_APPID = "";
	public static String QQ_SCOPE = "";
	public static String GAME_NAME = "";
	public static String NEEDFLOATWINDOWAPERMISSION = "";

	public static int SMS_WAIT_TIME = 60;
	public static int VOICE_WAIT_TIME = 60;
    public static String DAOYU_DOWNLOAD_URL = "http://a.vendor.example/u8000";
	public static String loginStyle = "gl_app_theme_light";
	public static boolean SHOW_GUEST_CONFIRM = false;

	public static int DEVICE_TYPE = -1;

	public static String VOICE_TIP_ONE = "";
	public static String VOICE_TIP_TWO = "";
	public static boolean VOICE_BUTTON = false;//true为启用，false为不启用
	public static String LOGIN_LIMIT_ENABLE = "";

	public static String BRAND_NAME = "";
	public static String BRAND_LOGO = "";
	public static String BRAND_FILE_NAME = "gl_logo.png";
	/**
	 * Values for Assembly.style; only these two are defined here.
	 */
	public static final int STYLE_BLACK = 0;
	public static final int STYLE_WHITE = 1;
}
