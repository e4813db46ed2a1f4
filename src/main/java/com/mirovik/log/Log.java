/*
 * Fans log messages out to the registered LogAdapters. Each level method passes a fixed numeric
 * level, with the tag and message, to every adapter in registration order. With no adapters
 * registered, messages are dropped.
 */
package com.mirovik.log;

import com.mirovik.log.adapter.LogAdapter;

import java.util.ArrayList;

public class Log {

    private static ArrayList<LogAdapter> listAdapter = new ArrayList<LogAdapter>();

    /**
     * Replaces any adapter of exactly the same class, so a second instance of a class drops the
     * first. The new adapter goes to the end of the dispatch order; null is ignored.
     */
    public static void addAdapter(LogAdapter adapter) {
        if (adapter == null){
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
     * Removes by identity, not by class, so an adapter already replaced by another of its class is
     * not found and nothing changes.
     */
    public static void removeAdapter(LogAdapter adapter) {
        for (int i = 0; i < listAdapter.size(); i++) {
            if (adapter == listAdapter.get(i)) {
                listAdapter.remove(i);
                break;
            }
        }
    }

    /**
     * Levels rise with severity: debug 10, info 20, warn 30, error 40, fault 50.
     */
    public static void debug(String tag, String msg) {
        for (int i = 0; i < listAdapter.size(); i++) {
            listAdapter.get(i).log(10, tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        for (int i = 0; i < listAdapter.size(); i++) {
            listAdapter.get(i).log(40, tag, msg);
        }
    }

    public static void fault(String tag, String msg) {
        for (int i = 0; i < listAdapter.size(); i++) {
            listAdapter.get(i).log(50, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        for (int i = 0; i < listAdapter.size(); i++) {
            listAdapter.get(i).log(20, tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        for (int i = 0; i < listAdapter.size(); i++) {
            listAdapter.get(i).log(30, tag, msg);
        }       
    }

}
