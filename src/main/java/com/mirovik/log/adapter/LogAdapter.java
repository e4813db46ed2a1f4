/*
 * A contract for log sinks that filter messages by a minimum level that can be changed.
 */
package com.mirovik.log.adapter;

public interface LogAdapter {
    void log(int level, String tag, String message);
    void setLevel(int level);
}
