/*
 * Sends each log record to every registered LogAdapter in list order. Callers register adapters
 * first; the level methods then pass their fixed level, and each adapter does its own filtering.
 */
package com.galmera.sdk.gameplus.utils.log;

import java.util.ArrayList;

public class Log {
	public final static int DEBUG = 10;
	public final static int INFO = 20;
	public final static int WARN = 30;
	public final static int ERROR = 40;
	public final static int FAULT = 50;

	/**
	 * Shared by all callers; holds at most one adapter for each concrete class.
	 */
	private static ArrayList<LogAdapter> listAdapter = new ArrayList<LogAdapter>();

	public static void addAdapter(LogAdapter adapter) {
		if (adapter != null) {
			for (int i = 0; i < listAdapter.size(); i++) {
				// An adapter of the same runtime class replaces the old entry, and the new one is
				// appended, so it moves to the end of the dispatch order.
				if (adapter.getClass() == listAdapter.get(i).getClass()) {
					listAdapter.remove(i);
					break;
				}
			}

			listAdapter.add(adapter);
		}
	}
	
	public static void removeAdapter(LogAdapter adapter) {
		for (int i = 0; i < listAdapter.size(); i++) {
			// Matches by identity, so a different instance of the same class stays registered.
			if (adapter == listAdapter.get(i)) {
				listAdapter.remove(i);
				break;
			}
		}
	}

	public static void debug(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(DEBUG, tag, msg);
		}
	}
	
	public static void error(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(ERROR, tag, msg);
		}
	}
	
	public static void fault(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(FAULT, tag, msg);
		}
	}
	
	public static void info(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(INFO, tag, msg);
		}
	}
	
	public static void warn(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(WARN, tag, msg);
		}
	}

}
