/*
 * Writes log records to Android logcat when their level reaches the threshold, picking the
 * android.util.Log call for each level.
 */
package com.galmera.sdk.gameplus.utils.log;

public class ConsoleAdapter implements LogAdapter {
	private int level;

	public ConsoleAdapter(int level) {
		this.level = level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void log(int level, String tag, String msg) {
		// With threshold 30, info (20) is dropped and warn (30) passes; a level that matches none
		// of the Log constants prints nothing.
		if (msg != null && level>=this.level) {
			if (level == Log.DEBUG) {
				android.util.Log.d(tag, msg);
			} else
			if (level == Log.INFO) {
				android.util.Log.i(tag, msg);
			} else
			if (level == Log.WARN) {
				android.util.Log.w(tag, msg);
			} else
			if (level == Log.ERROR) {
				android.util.Log.e(tag, msg);
			} else
			if (level == Log.FAULT) {
				android.util.Log.e(tag, msg);
			}
		}
	}

}
