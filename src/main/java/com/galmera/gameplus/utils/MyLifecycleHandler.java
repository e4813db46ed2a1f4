/*
 * Counts activity start/stop and resume/pause callbacks to tell whether the app is visible or in
 * the foreground. On each resume while in the foreground, it starts DataReport's report and
 * schedule, but only when logged in and not already running. The counters and timestamp are
 * static, so the static queries read totals shared by every instance, while state and isFirst
 * belong to one instance. A timestamp is stored whenever every resumed activity has paused, and on
 * every resume after the first; changeCurrentTimeMillis exposes it.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "DataReport,MyLife";
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    
    /**
     * Trace: the first activity resumes (resumed 1, paused 0), giving 1 with no timestamp.
     * Pressing home pauses it (1, 1), giving 0 and a timestamp.
     */
    private int state = 1; // 1: foreground, 0: background
    private boolean isFirst = true;
    
    private static long currentTimeMillis = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
        
        // Moving from activity A to B runs A's pause first (paused catches up, so state goes to 0
        // and the time is stamped) and then B's resume (state 1, stamped again). In-app
        // transitions therefore also move the timestamp.
        if(resumed > paused) {
            state = 1; 
            
            // The very first resume of the process leaves currentTimeMillis at 0, so a caller sees
            // 0 until the first pause.
            if(isFirst){
                isFirst = false;
            }else{
                currentTimeMillis = System.currentTimeMillis();
                
                Log.d(TAG, "currentTimeMillis = "+currentTimeMillis);
            }
        }
        
        // This runs on every resume while in the foreground, not only at launch. DataReport.isRun
        // is what keeps the report from starting again, and tellanix is called before
        // scheduleTellanix.
        if(state == 1
                &&DataReport.isLogin && !DataReport.isRun){//1为前台
            DataReport.tellanix(activity, null, null);
            
            DataReport.scheduleTellanix(activity);
        }
        
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
        Log.w("test", "application is in foreground: " + (resumed > paused));
        
        // resumed <= paused means no activity is currently between onResume and onPause.
        if(resumed <= paused) {
            state = 0; 
            
            currentTimeMillis = System.currentTimeMillis();
        }
        
        Log.d(TAG, "currentTimeMillis = "+currentTimeMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        Log.w("test", "application is visible: " + (started > stopped));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    /**
     * Returns 0 until the first pause has stamped a time.
     */
    public static long changeCurrentTimeMillis() {
        return currentTimeMillis;
    }
}
