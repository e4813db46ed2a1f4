/*
 * Turns a configured log level into a number: a known name maps to its Log constant, other text is
 * parsed as an integer, and null or unparsable text becomes LOG_LEVEL_OFF.
 */
package com.galmera.gameplus.utils.log;

/***
 * 把配置里的日志等级（数字或 debug/info/warn/error/fault）转成 Log.LOG_LEVEL_*
 */
public class LogLevel {

    /**无法识别时的等级：高于故障，什么也不输出*/
    public static final int LOG_LEVEL_OFF = Log.LOG_LEVEL_FAULT + 10;

    public static int getLogLevel(String level) {
        if (level == null) {
            return LOG_LEVEL_OFF;
        }
        // Trimming and lowercasing let input such as " WARN " match "warn".
        String name = level.trim().toLowerCase();
        if (name.equals("debug")) {
            return Log.LOG_LEVEL_DEBUG;
        } else if (name.equals("info")) {
            return Log.LOG_LEVEL_INFO;
        } else if (name.equals("warn")) {
            return Log.LOG_LEVEL_WARM;
        } else if (name.equals("error")) {
            return Log.LOG_LEVEL_ERROR;
        } else if (name.equals("fault")) {
            return Log.LOG_LEVEL_FAULT;
        }
        try {
            // Digits pass through unchecked, so "3" yields 3 even when no constant has that value.
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return LOG_LEVEL_OFF;
        }
    }
}
