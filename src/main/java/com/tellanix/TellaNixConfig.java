/*
 * Holds static SDK settings: the log tag, version, report interval, batch size, upload endpoints
 * and app IDs, which TellaNix.init and setReportUrl overwrite.
 */
package com.tellanix;

public class TellaNixConfig {

	public static final String TAG = "TellaNix";
	public final static String rsdk_version = "1.0.1";
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds, which is five minutes.
	 */
	static final int MAX_REPORT_INTERVAL = 5 * 60 * 1000;
	static int MAX_REPORT_SIZE = 10;
	static String UPLOAD_URL = "https://report.example/report/ge/batch";
	static String UPLOAD_ERROR_URL_PREFIX = "https://report.example/report/ge/crash/";
	static String UPLOAD_URL_ANR = "https://report.example/report/other/anr/";

	static String RAPP_ID = "";
	static String GAPP_ID = "";

	public static int getMaxReportSize() {
		return MAX_REPORT_SIZE;
	}

	public static void setMaxReportSize(int maxReportSize) {
		TellaNixConfig.MAX_REPORT_SIZE = maxReportSize;
	}
}
