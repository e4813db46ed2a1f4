/*
 * Static fan-out logger. Callers register LogAdapter instances, and debug, info, warn, error and
 * fault each pass their level constant, tag and message to every registered adapter in list order.
 * Each adapter decides for itself whether to drop a message by its own threshold.
 */
package com.galmera.gameplus.utils.log;

import com.galmera.sdk.gameplus.utils.log.LogAdapter;

import java.util.ArrayList;

/***
 * 日志工具类
 *
 */
public class Log {

	private static ArrayList<LogAdapter> listAdapter = new ArrayList<LogAdapter>();

	/**
	 * Keeps at most one adapter per concrete class. Adding a second ConsoleAdapter removes the
	 * first one, and the new adapter goes to the end of the list. A null adapter is ignored.
	 */
	public static void addAdapter(LogAdapter adapter) {

        if (adapter == null) {
            return;
        }

		for (int i = 0; i < listAdapter.size(); i++) {
			if (adapter.getClass() == listAdapter.get(i).getClass()) {
				listAdapter.remove(i);
				break;
			}
		}
		listAdapter.add(adapter);
	}

	/**
	 * Matches by identity, so a different instance of the same class is left in place.
	 */
	public static void removeAdapter(LogAdapter adapter) {
		for (int i = 0; i < listAdapter.size(); i++) {
			if (adapter == listAdapter.get(i)) {
				listAdapter.remove(i);
				break;
			}
		}
	}

	public static void debug(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(Log.LOG_LEVEL_DEBUG, tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(Log.LOG_LEVEL_ERROR, tag, msg);
		}
	}

	public static void fault(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(Log.LOG_LEVEL_FAULT, tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
			listAdapter.get(i).log(Log.LOG_LEVEL_INFO, tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		for (int i = 0; i < listAdapter.size(); i++) {
            listAdapter.get(i).log(Log.LOG_LEVEL_WARM, tag, msg);
		}
	}

	/**日志等级: 调试小于消息*/
    public static final int LOG_LEVEL_DEBUG = 10;

    /**日志等级: 消息小于警告*/
    public static final int LOG_LEVEL_INFO  = 20;

    /**日志等级: 警告小于错误*/
    public static final int LOG_LEVEL_WARM  = 30;

    /**日志等级: 错误小于故障*/
    public static final int LOG_LEVEL_ERROR = 40;

    /**日志等级: 故障大于错误*/
    public static final int LOG_LEVEL_FAULT = 50;


}
