/*
 * Runs submitted tasks on a single background thread.
 */
package com.galmera.gameplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 单线程的网络异步执行器（握手用）
 */

public class GLRequestSingleExecutor {

    /**
     * A single-thread executor runs tasks one at a time, in submission order.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();

    public static void doAsync(Runnable command) {
        threadPool.execute(command);
    }
}
