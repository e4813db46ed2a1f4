/*
 * A single callback that receives the uncaught throwable when the app crashes.
 */
package com.tellanix;

/**
 * CrashHandler 在未捕获异常交给原处理器之前通知的监听者。
 */
public interface CrashListener {
    void onAppCrash(Throwable t);
}
