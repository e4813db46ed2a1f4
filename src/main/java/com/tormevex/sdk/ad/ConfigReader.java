/*
 * read ignores both arguments and returns null for any slot and setting.
 */
package com.tormevex.sdk.ad;

/**
 * 每个广告位（magic key）的设置：interval（秒）、status、frequency（每天次数）。本版本没有
 * 下发这些设置的来源，所以都没有设置（null），使用默认值。
 */
class ConfigReader {

	static Object read(String magicKey, String key) {
		return null;
	}
}
