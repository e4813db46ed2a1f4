/*
 * Forwards records at or above the threshold as a "logReport" event through TellaNix.onEvent,
 * passing the tag and a map that holds the message under "data".
 */
package com.galmera.sdk.gameplus.utils.log;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;
import java.util.Map;

public class TellaNixAdapter implements LogAdapter {
	private Context context;
	private int level;

	public TellaNixAdapter(Context context, int level) {
		// Passed to every event call.
		this.context = context;
		this.level = level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void log(int level, String tag, String msg) {
		if (msg != null && level>=this.level) {
			Map<String, String> log = new HashMap<String, String>();
			log.put("data", msg);
			TellaNix.onEvent(context, "logReport", tag, log);
		}
	}

}
