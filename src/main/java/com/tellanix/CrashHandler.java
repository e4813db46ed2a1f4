/*
 * Reports uncaught exceptions to a CrashListener and then passes them to the handler that was the
 * default before this one. The constructor installs the instance as the default handler, and init
 * must run before any crash reaches handleError.
 */
package com.tellanix;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashListener crashListener;

	public CrashHandler() {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	void init(CrashListener listener) {
		this.crashListener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleError(ex);

		// 将异常交给默认处理
		if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void handleError(Throwable ex) {
		crashListener.onAppCrash(ex);
	}
}
