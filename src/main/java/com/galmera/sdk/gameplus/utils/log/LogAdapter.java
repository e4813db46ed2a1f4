/*
 * Receives records from Log and keeps its own level threshold.
 */
package com.galmera.sdk.gameplus.utils.log;

public interface LogAdapter {

	public void setLevel(int level);
	
	public void log(int level, String tag, String msg);
	
}
