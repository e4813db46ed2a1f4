package com.tormevex.sdk.common;

import java.util.ArrayList;

/**
 * 广告服务器的应答：code 为 0 时 html 是广告页面，trackUrls 是展示后要请求的统计地址。
 */
public class AdEntity {
	/**
	 * The defaults mean a response without these fields never reads as success.
	 */
	public int code = -1;
	public String message = "";
	public String html = "";
	public ArrayList<String> trackUrls = new ArrayList<String>();
}
