/*
 * Runs submitted tasks asynchronously on one shared fixed pool of 15 threads, created when the
 * class loads.
 */
package com.galmera.sdk.gameplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 网络操作异步执行器
 */

public class GLRequestExecutor {

	private static final int THREAD_NUMBER = 15;

	private static ExecutorService threadPool = Executors

	.newFixedThreadPool(THREAD_NUMBER);

	/**
	 * Returns at once; tasks beyond the 15 busy threads wait in the pool's queue.
	 */
	public static void doAsync(Runnable command) {

		threadPool.execute(command);

	}

}
