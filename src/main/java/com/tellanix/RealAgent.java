/*
 * Records app lifecycle, page, custom-event and error analytics as typed records. Every public
 * entry point but the page callbacks lazily calls init on first use. Each callback pairs a
 * DurationManager start or end with a RecordSaver.save call carrying a numeric event type. The end
 * callbacks pass the measured duration along. When the static showReport switch is on, page and
 * event calls also show a toast. The instance also acts as the crash listener: a crash is stored
 * as an error record, and the crash path then waits briefly for that record to be written.
 */
package com.tellanix;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.tellanix.util.ExecutorUtil;
import com.tellanix.util.GLog;
import com.tellanix.util.ToastUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Registered with CrashHandler in init, so onAppCrash runs on an uncaught exception once init has
 * run.
 */
class RealAgent implements CrashListener {
    /**
     * Static, so it is shared by every instance and can be set before init; it gates both the
     * toasts here and showToast itself.
     */
    private static boolean showReport = false;

    static void setShowReport(boolean showReport) {
        RealAgent.showReport = showReport;
    }

    /**
     * Once true, init does nothing, so the saver, duration manager, crash handler and startup
     * snapshots are set up at most once per instance.
     */
    private boolean isInitialized = false;
    private Context ctx;
    private RecordSaver recordSaver;
    private DurationManager durationManager;

    /**
     * Keeps the application context of whatever context is passed, then queues the app, misc and
     * device snapshots in that order, each stamped with its own current time.
     */
    public void init(Context context) {
        if (!isInitialized) {
            ctx = context.getApplicationContext();
            recordSaver = RecordSaver.getInstance(ctx);
            durationManager = DurationManager.getInstance();
            isInitialized = true;
            // Set up only after isInitialized is true, so a crash from here on reaches onAppCrash
            // with recordSaver already assigned.
            new CrashHandler().init(this);

            recordSaver.saveAppInfo(new Date().getTime());
            recordSaver.saveMiscInfo(new Date().getTime());
            recordSaver.saveDeviceInfo(new Date().getTime());
        }
    }

    Context getCtx() {
        return ctx;
    }

    private void showToast(String content) {
        if (RealAgent.showReport) {
            ToastUtil.show(ctx, content);
        }

    }

    /**
     * Renders a tag map for toasts. For example, a=1 and b=2 give "{a:1,b:2}" (order follows the
     * map's iterator), an empty map gives "{}" and null gives an empty string.
     */
    private String toMapString(Map<String, String> map) {
        if (map == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String prefix = "";
        for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(prefix);
            prefix = ",";
            sb.append(key).append(":").append(value);
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Records the crash as an error record, like reportError. The previous handler ends the
     * process next, so this waits (bounded) until the single record thread has written it.
     */
    @Override
    public void onAppCrash(Throwable throwable) {
        recordSaver.saveError(throwable, new Date().getTime());
        final CountDownLatch written = new CountDownLatch(1);
        // This task only counts the latch down, so its completion shows that the executor has
        // reached the point after the error record queued just above.
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                written.countDown();
            }
        });
        try {
            // The wait is capped at three seconds; on timeout or interrupt the method returns
            // anyway and the crash goes on to the previous handler.
            written.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
    }

    void onCreate(Activity activity) {
        onCreate(activity, null);
    }

    /**
     * Logs and drops a null activity; otherwise it starts an "onCreate" context timer and saves a
     * type 13 record with the optional tag map.
     */
    void onCreate(Activity activity, Map<String, String> tag) {
        if (activity == null) {
            GLog.e("TellaNix", "unexpected null activity in onCreate");
            return;
        }

        if (!isInitialized) {
            init(activity.getApplicationContext());
        }
        // onDestroy ends this same "onCreate" context, so the two must use the same label for the
        // pair to match.
        durationManager.startContext(activity, "onCreate");
        recordSaver.save(13, "onCreate", new Date().getTime(), null, tag);
    }

    void onCreate(Fragment fragment) {
        onCreate(fragment, null);
    }

    /**
     * Same flow as the activity version, but init takes the application context from the
     * fragment's hosting activity.
     */
    void onCreate(Fragment fragment, Map<String, String> tag) {
        if (fragment == null) {
            GLog.e("TellaNix", "unexpected null fragment in onCreate");
            return;
        }

        if (!isInitialized) {
            init(fragment.getActivity().getApplicationContext());
        }
        durationManager.startContext(fragment, "onCreate");
        recordSaver.save(13, "onCreate", new Date().getTime(), null, tag);
    }

    void onDestroy(Activity activity) {
        onDestroy(activity, null);
    }

    void onDestroy(Activity activity, Map<String, String> tag) {
        if (activity == null) {
            GLog.e("TellaNix", "unexpected null activity in onDestroy");
            return;
        }

        if (!isInitialized) {
            init(activity.getApplicationContext());
        }
        // Ends the context opened by onCreate; the duration it returns is not recorded, unlike in
        // onPause.
        durationManager.endContext(activity, "onCreate");
        recordSaver.save(12, "onDestroy", new Date().getTime(), null, tag);
    }

    void onDestroy(Fragment fragment) {
        onDestroy(fragment, null);
    }

    void onDestroy(Fragment fragment, Map<String, String> tag) {
        if (fragment == null) {
            GLog.e("TellaNix", "unexpected null fragment in onDestroy");
            return;
        }

        if (!isInitialized) {
            init(fragment.getActivity().getApplicationContext());
        }
        durationManager.endContext(fragment, "onCreate");
        recordSaver.save(12, "onDestroy", new Date().getTime(), null, tag);
    }

    void onResume(Activity activity) {
        onResume(activity, null);
    }

    /**
     * Starts an "onResume" timer that onPause later closes, and saves a type 5 record.
     */
    void onResume(Activity activity, Map<String, String> tag) {
        if (activity == null) {
            GLog.e("TellaNix", "unexpected null activity in onResume");
            return;
        }
        if (!isInitialized) {
            init(activity.getApplicationContext());
        }
        durationManager.startContext(activity, "onResume");
        recordSaver.save(5, "onResume", new Date().getTime(), null, tag);
    }

    void onResume(Fragment fragment) {
        onResume(fragment, null);
    }

    void onResume(Fragment fragment, Map<String, String> tag) {
        if (fragment == null) {
            GLog.e("TellaNix", "unexpected null fragment in onResume");
            return;
        }
        if (!isInitialized) {
            init(fragment.getActivity().getApplicationContext());
        }
        durationManager.startContext(fragment, "onResume");
        recordSaver.save(5, "onResume", new Date().getTime(), null, tag);
    }

    void onPause(Activity activity) {
        onPause(activity, null);
    }

    void onPause(Activity activity, Map<String, String> tag) {
        if (activity == null) {
            GLog.e("TellaNix", "unexpected null activity in onPause");
            return;
        }
        if (!isInitialized) {
            init(activity.getApplicationContext());
        }
        // The time since the matching onResume for this activity, sent as the duration field of
        // the type 6 record.
        long duration = durationManager.endContext(activity, "onResume");
        recordSaver.save(6, "onPause", new Date().getTime(), null, duration, tag);
    }

    void onPause(Fragment fragment) {
        onPause(fragment, null);
    }

    void onPause(Fragment fragment, Map<String, String> tag) {
        if (fragment == null) {
            GLog.e("TellaNix", "unexpected null fragment in onPause");
            return;
        }
        if (!isInitialized) {
            init(fragment.getActivity().getApplicationContext());
        }
        // The fragment counterpart: the duration is the time since onResume for this fragment.
        long duration = durationManager.endContext(fragment, "onResume");
        recordSaver.save(6, "onPause", new Date().getTime(), null, duration, tag);
    }

    /**
     * Needs init to have run first, because unlike the lifecycle and event callbacks it uses
     * durationManager and recordSaver without calling init. The page name becomes the current page
     * used in later records.
     */
    void onPageStart(String page) {
        if (showReport) {
            showToast("pageStart:" + page);
        }
        durationManager.startPage(page);
        recordSaver.save(7, page, new Date().getTime(), null);
    }


    void onPageEnd(String page) {
        if (showReport) {
            showToast("pageEnd:" + page);
        }
        // The time since the onPageStart with the same name, stored in the type 8 record.
        long duration = durationManager.endPage(page);
        recordSaver.save(8, page, new Date().getTime(), null, duration);
    }

    /**
     * A one-shot event without desc or tags, saved as type 11.
     */
    void onEvent(Context ctx, String eventName) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onEvent");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("event:" + eventName);
        }
        recordSaver.save(11, eventName, new Date().getTime(), null);
    }

    void onEvent(Context ctx, String eventName, String desc) {
        onEvent(ctx, eventName, desc, null);
    }

    void onEvent(Context ctx, String eventName, Map<String, String> tag) {
        onEvent(ctx, eventName, null, tag);
    }


    /**
     * Both overloads above end here with either desc or tag left null; a null tag shows as an
     * empty string in the toast and adds no custom pairs to the record.
     */
    void onEvent(Context ctx, String eventName, String desc, Map<String, String> tag) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onEvent");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("event:" + eventName + "; tag:" + desc + "; data:" + toMapString(tag));
        }
        recordSaver.save(11, eventName, new Date().getTime(), desc, tag);
    }

    void onEventStart(Context ctx, String eventName) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onEventBegin");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("startEvent:" + eventName);
        }
        // Keyed by the event name alone, so only the one-argument onEventEnd with the same name
        // closes it.
        durationManager.startEvent(eventName);
        recordSaver.save(9, eventName, new Date().getTime(), null);

    }

    void onEventEnd(Context ctx, String eventName) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onEventEnd");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("endEvent:" + eventName);
        }
        long duration = durationManager.endEvent(eventName);
        recordSaver.save(10, eventName, new Date().getTime(), null, duration);
    }

    void onEventStart(Context ctx, String eventName, String desc) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onEventBegin");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("startEvent:" + eventName + "; tag:" + desc);
        }
        // Keyed by name plus desc; it must be ended with the same name and desc in the
        // three-argument onEventEnd.
        durationManager.startEvent(eventName, desc);
        recordSaver.save(9, eventName, new Date().getTime(), desc);
    }

    void onEventEnd(Context ctx, String eventName, String desc) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onEventEnd");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("endEvent:" + eventName + "; tag:" + desc);
        }
        long duration = durationManager.endEvent(eventName, desc);
        recordSaver.save(10, eventName, new Date().getTime(), desc, duration);
    }

    /**
     * The ekvFlag acts as the desc for both timing and the record. The map is stored only on this
     * type 9 start record, not on the end record.
     */
    void onKVEventStart(Context ctx, String eventName, Map<String, String> map, String ekvFlag) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onKVEventBegin");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("startEvent:" + eventName + "; tag:" + ekvFlag + "; data:" + toMapString(map));
        }
        durationManager.startEvent(eventName, ekvFlag);
        recordSaver.save(9, eventName, new Date().getTime(), ekvFlag, map);
    }

    void onKVEventEnd(Context ctx, String eventName, String ekvFlag) {
        if (ctx == null) {
            GLog.e("TellaNix", "unexpected null context in onKVEventEnd");
            return;
        }
        if (!isInitialized) {
            init(ctx);
        }
        if (showReport) {
            showToast("endEvent:" + eventName + "; tag:" + ekvFlag);
        }
        // Closes the timer started by onKVEventStart with the same name and flag, so the type 10
        // record carries that duration.
        long duration = durationManager.endEvent(eventName, ekvFlag);
        recordSaver.save(10, eventName, new Date().getTime(), ekvFlag, duration);
    }

    /**
     * Unlike the event callbacks, ctx has no null check, and init uses it when the agent is not
     * yet initialized. The text is stored as an error record like a crash.
     */
    void reportError(Context ctx, String error) {
        if (!isInitialized) {
            init(ctx);
        }
        recordSaver.saveError(error, new Date().getTime());
    }

    void reportError(Context ctx, Throwable throwable) {
        if (!isInitialized) {
            init(ctx);
        }
        recordSaver.saveError(throwable, new Date().getTime());
    }
}
