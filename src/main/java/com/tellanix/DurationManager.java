/*
 * Times contexts, pages and events by storing a start time in one shared map under a prefixed key.
 * A start call records the current milliseconds. The matching end call returns the elapsed time
 * and removes the entry, or returns -1 when there was no start or the clock moved backwards.
 * endAll writes every pending timer to a RecordSaver and clears them. startContext and startPage
 * also remember the latest controller class name and page name.
 */
package com.tellanix;

import com.tellanix.util.GLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DurationManager {

	/**
	 * These prefixes keep the kinds of key apart in the shared map, so endAll can sort entries by
	 * startsWith; the tag marker separates an event name from its tag.
	 */
	private static final String KEY_CONTEXT_PREFIX = "__gcontext:";
	private static final String KEY_PAGE_PREFIX = "__gpage:";
	private static final String KEY_EVENT_PREFIX = "__gevent:";
	private static final String KEY_EVENT_TAG_PREFIX = "__gtag:";

	private static volatile DurationManager instance;
	private static final Object lock = new Object();

	private String currentPage, currentController;

	/**
	 * Insertion order is kept, so endAll saves records in the order the timers started; access
	 * goes through the synchronized methods.
	 */
	private Map<String, Long> map = new LinkedHashMap<String, Long>();

	private DurationManager() {
	}

	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	static DurationManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DurationManager();
				}
			}
		}
		return instance;
	}

	private String getCtxKey(Object context) {
		return getCtxKey(context, null);
	}

	/**
	 * With a null tag the key ends in the text "null", for example
	 * "__gcontext:com.x.MainActivitynull", and startContext(ctx) and endContext(ctx) still produce
	 * the same key; the key uses only the class name, so two instances of one class share a timer.
	 */
	private String getCtxKey(Object context, String tag) {
		return KEY_CONTEXT_PREFIX + context.getClass().getName() + tag;
	}

	private String getPageKey(String pageName) {
		return KEY_PAGE_PREFIX + pageName;
	}

	private String getEventKey(String eventId) {
		return KEY_EVENT_PREFIX + eventId;
	}

	private String getEventKey(String eventId, String tag) {
		// For example, eventId "login" with tag "google" gives "__gevent:login__gtag:google".
		return KEY_EVENT_PREFIX + eventId + KEY_EVENT_TAG_PREFIX + tag;
	}

	void startContext(Object context) {
		startContext(context, null);
	}

	void startContext(Object context, String tag) {
		GLog.d(TellaNixConfig.TAG, "startContext[" + context + "][" + tag + "]");
		currentController = context.getClass().getName();
		start(getCtxKey(context, tag));
	}

	long endContext(Object context) {
		return endContext(context, null);
	}

	long endContext(Object context, String tag) {
		GLog.d(TellaNixConfig.TAG, "endContext[" + context + "][" + tag + "]");
		return endAndRemove(getCtxKey(context, tag));
	}

	void startPage(String pageName) {
		GLog.d(TellaNixConfig.TAG, "startPage[" + pageName + "]");
		currentPage = pageName;
		start(getPageKey(pageName));
	}

	long endPage(String pageName) {
		GLog.d(TellaNixConfig.TAG, "endPage[" + pageName + "]");
		return endAndRemove(getPageKey(pageName));
	}

	void startEvent(String eventName) {
		GLog.d(TellaNixConfig.TAG, "startEvent: eventName[" + eventName + "]");
		start(getEventKey(eventName));
	}

	void startEvent(String eventName, String tag) {
		GLog.d(TellaNixConfig.TAG, "startEvent: eventName[" + eventName + "] tag[" + tag + "]");
		start(getEventKey(eventName, tag));
	}

	long endEvent(String eventName) {
		GLog.d(TellaNixConfig.TAG, "endEvent: eventName[" + eventName + "]");
		return endAndRemove(getEventKey(eventName));
	}

	long endEvent(String eventName, String tag) {
		GLog.d(TellaNixConfig.TAG, "endEvent: eventName[" + eventName + "] tag[" + tag + "]");
		return endAndRemove(getEventKey(eventName, tag));
	}

	/**
	 * Starting the same key again overwrites the earlier time, so only the latest start is
	 * measured.
	 */
	synchronized private void start(String key) {
		map.put(key, new Date().getTime());
	}

	synchronized private long endAndRemove(String key) {
		if (!map.containsKey(key)) {
			GLog.e(TellaNixConfig.TAG, String.format("end[%s] is call without start[%s]", key, key));
			return -1L;
		}
		long startTime = map.get(key);
		long endTime = new Date().getTime();
		// This happens if the wall clock was moved back; the entry is kept rather than removed.
		if (startTime > endTime) {
			GLog.e(TellaNixConfig.TAG, String.format("end[%s] is called before start[%s]", key, key));
			return -1L;
		}
		map.remove(key);
		return endTime - startTime;
	}

	/**
	 * Applies the same checks as endAndRemove but leaves the entry in place, because endAll is
	 * iterating over the map and removes the keys after the loop.
	 */
	private long getDruation(String key) {
		if (!map.containsKey(key)) {
			GLog.e(TellaNixConfig.TAG, String.format("end[%s] is call without start[%s]", key, key));
			return -1L;
		}
		long startTime = map.get(key);
		long endTime = new Date().getTime();
		if (startTime > endTime) {
			GLog.e(TellaNixConfig.TAG, String.format("end[%s] is called before start[%s]", key, key));
			return -1L;
		}
		return endTime - startTime;
	}

	/**
	 * Keys are collected and removed after the loop, because calling map.remove during entrySet
	 * iteration would throw ConcurrentModificationException.
	 */
	synchronized void endAll(RecordSaver recordSaver) {
		List<String> keyShouldEnd = new ArrayList<String>();
		Iterator<Map.Entry<String, Long>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Long> entry = iter.next();
			String key = entry.getKey();
			keyShouldEnd.add(key);
			// The duration can be -1 from the clock check, and it is still saved and the key still
			// removed.
			long duration = getDruation(key);
			long now = new Date().getTime();
			if (key.startsWith(KEY_CONTEXT_PREFIX)) {
				// The name keeps the class name plus the tag text, such as
				// "com.x.MainActivitynull".
				String contextName = key.substring(KEY_CONTEXT_PREFIX.length());
				recordSaver.save(6, "onPause", now, contextName, duration);
				continue;
			}
			if (key.startsWith(KEY_PAGE_PREFIX)) {
				String pageName = key.substring(KEY_PAGE_PREFIX.length());
				recordSaver.save(8, pageName, now, null, duration);
				continue;
			}
			if (key.startsWith(KEY_EVENT_PREFIX)) {
				if (!key.contains(KEY_EVENT_TAG_PREFIX)) {// event
					String eventName = key.substring(KEY_EVENT_PREFIX.length());
					recordSaver.save(10, eventName, now, null, duration);
					continue;
				}
				// eventEx
				String eventName = key.substring(KEY_EVENT_PREFIX.length(), key.indexOf(KEY_EVENT_TAG_PREFIX));
				String tag = key.substring(key.indexOf(KEY_EVENT_TAG_PREFIX) + KEY_EVENT_TAG_PREFIX.length());
				recordSaver.save(10, eventName, now, tag, duration);
			}
		}
		for (String key : keyShouldEnd) {
			map.remove(key);
		}
	}

	String getCurrentController() {
		return currentController;
	}

	String getCurrentPage() {
		return currentPage;
	}
}
