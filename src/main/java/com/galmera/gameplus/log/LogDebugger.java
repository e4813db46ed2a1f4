/*
 * Static logging calls for debug, error, info and warn with a tag, plain print and println, and
 * exceptions with or without an Exception. Every body is empty, so calls have no effect.
 */
package com.galmera.gameplus.log;

public class LogDebugger {

	public static void debug(String tag, String msg) {
	}

	public static void error(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	public static void warn(String tag, String msg) {
	}

	public static void print(String msg) {
	}

	public static void println(String msg) {
	}

	public static void exception(String msg) {
	}

	public static void exception(String msg, Exception e) {
	}

}
