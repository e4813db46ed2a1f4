/*
 * Hands every submitted task to one shared background thread; tasks run in submission order, and a
 * task that throws does not stop later ones.
 */
package com.tellanix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程执行器：记录的写入和上传都在这一个线程里按顺序执行，计数和 SP 状态不需要加锁。
 */
public class ExecutorUtil {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
