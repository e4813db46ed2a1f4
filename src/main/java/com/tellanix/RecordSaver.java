/*
 * Turns each record into a key-value string built from system fields and optional custom pairs,
 * then queues the file write through ExecutorUtil. Normal records go to a rolling current file.
 * Its name, record count and first-record time are stored in SharedPreferences, so they survive
 * restarts. Error and ANR records each get a new file. Closed files are added to comma-separated
 * lists in SharedPreferences for UploadManager. The current file is closed when it reaches the
 * size or age limit, or by a delayed thread started when a record leaves it below both limits.
 */
package com.tellanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tellanix.model.AnrInfo;
import com.tellanix.model.AppInfo;
import com.tellanix.model.DeviceInfo;
import com.tellanix.model.MiscInfo;
import com.tellanix.util.ExecutorUtil;
import com.tellanix.util.GLog;
import com.tellanix.util.MD5;
import com.tellanix.util.SPUtils;
import com.tellanix.util.ToString;
import com.tellanix.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Description: Used in multi thread situation
 */
class RecordSaver {
    /**
     * SharedPreferences keys for the current file's state, read back by the constructor and
     * rewritten by saveCurState and the rotation method.
     */
    private static final String CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP =
            "CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP";
    private static final String CUR_RECORD_FILE_RECORD_COUNT = "CUR_RECORD_FILE_RECORD_COUNT";
    private static final String CUR_RECORD_FILE_NAME = "CUR_RECORD_FILE_NAME";
    private static final Object lock = new Object();
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile RecordSaver instance;
    /**
     * -1 means the current file has no counted record yet; curRecordFileCanReport skips the age
     * test in that case.
     */
    private long curRecordFileFirstRecordTimeStamp = -1;
    private String curRecordFileName;
    private int curRecordFileRecordCount = 0;
    private Context context;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private MiscInfo miscInfo;
    private AnrInfo anrInfo;
    /**
     * Set while a delayed close is pending, so extra records do not start more sleeping threads.
     */
    private boolean hasSchedule = false;

    private RecordSaver(Context context) {
        this.context = context;
        appInfo = new AppInfo(context);
        deviceInfo = new DeviceInfo(context);
        miscInfo = new MiscInfo(context);
        anrInfo = new AnrInfo();


        // If a file name was stored before, the rolling state continues from there. Otherwise a
        // new UUID name is stored with timestamp -1 and count 0.
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        if (sp.contains(CUR_RECORD_FILE_NAME)) {
            curRecordFileFirstRecordTimeStamp = sp.getLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
            curRecordFileName = sp.getString(CUR_RECORD_FILE_NAME, "");
            curRecordFileRecordCount = sp.getInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
        } else {
            SharedPreferences.Editor edit = sp.edit();
            curRecordFileName = genNewFileName();
            // there is no cache data record file and we have to
            //regard this time as the first time we cache data in
            edit.putString(CUR_RECORD_FILE_NAME, curRecordFileName);
            edit.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
            edit.putInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
            edit.commit();
        }

    }

    /**
     * Double-checked singleton. The first caller's context is the one kept.
     */
    static RecordSaver getInstance(Context ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecordSaver(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Each save method ends here, so the caller's thread builds the string and the executor does
     * the escaping, file write and bookkeeping.
     */
    private void addRecordAsync(final int eventType, final String recordString) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                addRecord(eventType, recordString);
            }
        });
    }

    private void addRecord(int eventType, String recordString) {
        GLog.v("TellaNix", "addRecord: " + recordString);

        final int ERROR = 1;
        final int ANR = 2;
        final int NORMAL = 0;
        int recordType = NORMAL;
        // Type 4 (Error) and type 14 (AnrInfo) get their own file kinds; every other type is
        // normal.
        switch (eventType) {
            case 4:
                recordType = ERROR;
                break;
            case 14:
                recordType = ANR;
                break;
        }
        // Each single quote in the record becomes the four characters \x27. For example, it's is
        // written as it\x27s.
        recordString = recordString.replaceAll("'", "\\\\x27");

        File curRecordFile = new File(FileHelper.getRecordDir(context), curRecordFileName);
        String errorRecordFileName = null;
        String anrRecordFileName = null;
        // Normal records append to the shared current file. Each error or ANR record gets a fresh
        // UUID file in its own directory, so it can be listed for upload on its own.
        switch (recordType) {
            case NORMAL:
                curRecordFile = new File(FileHelper.getRecordDir(context), curRecordFileName);
                break;
            case ERROR:
                errorRecordFileName = genNewFileName();
                curRecordFile = new File(FileHelper.getErrorRecordDir(context), errorRecordFileName);
                break;
            case ANR:
                anrRecordFileName = genNewFileName();
                curRecordFile = new File(FileHelper.getAnrRecordDir(context), anrRecordFileName);
                break;
        }
        FileHelper.saveRecord(recordString, curRecordFile);

        // Error and ANR files are listed for upload at once and do not touch the rolling count,
        // timer or upload calls below.
        if (recordType == ERROR) {
            finishErrorRecordFile(errorRecordFileName);
        } else if (recordType == ANR) {
            finishAnrRecordFile(anrRecordFileName);
        } else if (eventType != 2 && eventType != 3 && eventType != 5 && eventType != 6) {
            curRecordFileRecordCount++;
            // The first counted record in a fresh file starts its age clock. For example, the
            // count goes from 0 to 1 and the timestamp becomes now.
            if (curRecordFileRecordCount == 1) {
                curRecordFileFirstRecordTimeStamp = new Date().getTime();
            }
            // Not yet due: the count and timestamp are saved and a delayed close is scheduled.
            // Due: the file is listed and replaced now.
            if (!curRecordFileCanReport()) {
                saveCurState();
                startThreadToReport();
            } else {
                finishCurRecordFileAndCreatNewOne();
            }
            // Runs after every counted normal record, whether or not the file was just rotated.
            UploadManager uploadMgr = UploadManager.getInstance(context);
            uploadMgr.uploadRecordsIfNeeded();
            uploadMgr.uploadErrorRecordsIfNeeded();
            uploadMgr.uploadAnrRecordsIfNeeded();

        }


    }

    /**
     * Sleeps on its own thread rather than on the executor, so the wait does not hold up queued
     * record writes.
     */
    private void startThreadToReport() {
        // hasSchedule is set before the thread starts, so a second call close after starts none.
        if (!hasSchedule) {
            hasSchedule = true;
            //开启线程 延时处理..,
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The same age limit as in curRecordFileCanReport. After the wait, the
                        // current file is closed whatever its count.
                        Thread.sleep(TellaNixConfig.MAX_REPORT_INTERVAL);///5分钟后
                        // The close and upload are queued on the executor, so they run in order
                        // with pending writes and not at the same time as addRecord's own
                        // rotation.
                        ExecutorUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("timer", "DO UPLOAD!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                finishCurRecordFileAndCreatNewOne();
                                //当前文集有东西存在本地 并且发起线程 是因为 到了5分钟后去发送,无论当前个数是否到达上限
                                UploadManager uploadMgr = UploadManager.getInstance(context);
                                ///开始上传
                                uploadMgr.uploadRecordsIfNeeded();
                                uploadMgr.uploadErrorRecordsIfNeeded();
                                uploadMgr.uploadAnrRecordsIfNeeded();
                            }
                        });
                        // Cleared once the close is queued, not once it has run, so a record
                        // arriving in between can schedule another delayed close.
                        hasSchedule = false;
                    } catch (Exception e) {
                        Log.e("pv exception", e.toString());
                    }
                }
            };
            thread.start();
        }
    }


    /**
     * A random UUID string, used both for file names and for each record's rguid.
     */
    private String genNewFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Stores only the count and timestamp, since the file name has not changed; the name is stored
     * when the file is created or rotated.
     */
    private void saveCurState() {
        SharedPreferences.Editor edit = SPUtils.getEditor(context);
        edit.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, curRecordFileFirstRecordTimeStamp);
        edit.putInt(CUR_RECORD_FILE_RECORD_COUNT, curRecordFileRecordCount);
        edit.commit();
    }

    /**
     * Adds the file name to the comma-separated error list. For example, an empty list becomes
     * "a", and adding b then gives "a,b". An empty name adds nothing.
     */
    private void finishErrorRecordFile(String errorRecordFileName) {
        if (!TextUtils.isEmpty(errorRecordFileName)) {
            SharedPreferences sp = SPUtils.getGAgentSP(context);
            String canReportFilesString = sp.getString(FileHelper.CAN_REPORT_ERROR_FILES, "");
            if (TextUtils.isEmpty(canReportFilesString)) {
                canReportFilesString += errorRecordFileName;
            } else {
                canReportFilesString += "," + errorRecordFileName;
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(FileHelper.CAN_REPORT_ERROR_FILES, canReportFilesString);
            edit.commit();
        }
    }

    /**
     * The same comma-append as for error files, applied to the ANR list.
     */
    private void finishAnrRecordFile(String anrRecordFileName) {
        if (!TextUtils.isEmpty(anrRecordFileName)) {
            SharedPreferences sp = SPUtils.getGAgentSP(context);
            String canReportFilesString = sp.getString(FileHelper.CAN_REPORT_ANR_FILES, "");
            if (TextUtils.isEmpty(canReportFilesString)) {
                canReportFilesString += anrRecordFileName;
            } else {
                canReportFilesString += "," + anrRecordFileName;
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(FileHelper.CAN_REPORT_ANR_FILES, canReportFilesString);
            edit.commit();
        }
    }


    /**
     * Lists the current file for upload, then starts a new UUID file with count 0 and timestamp
     * -1. The list and the new state are stored in one commit.
     */
    private void finishCurRecordFileAndCreatNewOne() {
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String canReportFilesString = sp.getString(FileHelper.CAN_REPORT_FILES, "");
        if (TextUtils.isEmpty(canReportFilesString)) {
            canReportFilesString += curRecordFileName;
        } else {
            canReportFilesString += "," + curRecordFileName;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(FileHelper.CAN_REPORT_FILES, canReportFilesString);
        curRecordFileRecordCount = 0;
        curRecordFileFirstRecordTimeStamp = -1;
        curRecordFileName = genNewFileName();
        edit.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
        edit.putInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
        edit.putString(CUR_RECORD_FILE_NAME, curRecordFileName);
        edit.commit();
    }

    private boolean curRecordFileCanReport() {
        // The file is due when it reaches MAX_REPORT_SIZE records or is MAX_REPORT_INTERVAL old.
        // For example, a first record at t and a check at t+300000 is due.
        return curRecordFileRecordCount >= TellaNixConfig.MAX_REPORT_SIZE ||
                (curRecordFileFirstRecordTimeStamp > 0 &&
                        new Date().getTime() - curRecordFileFirstRecordTimeStamp >=
                                TellaNixConfig.MAX_REPORT_INTERVAL);
    }

    /**
     * The throwable is turned into text by ToString.of first, so crashes and string errors share
     * one record format.
     */
    void saveError(Throwable e, long time) {
        saveError(ToString.of(e), time);
    }

    /**
     * Saved as type 4, so addRecord gives it its own error file. crashmd5 is the MD5 digest of the
     * same text stored in crashinfo.
     */
    void saveError(String errInfo, long time) {
        List<Kv> sysKvList = createSystemKv(4, "Error", time);
        sysKvList.add(new Kv("crashinfo", errInfo));
        sysKvList.add(new Kv("crashmd5", MD5.digest(errInfo)));
        addRecordAsync(4, ToString.of(sysKvList, null));
    }

    void saveDeviceInfo(long time) {
        List<Kv> sysKvList = createSystemKv(1, "DeviceInfo", time);
        List<Kv> cusKvList = deviceInfo.toKvList();
        addRecordAsync(1, ToString.of(sysKvList, cusKvList));
    }

    void saveAppInfo(long time) {
        List<Kv> sysKvList = createSystemKv(2, "AppInfo", time);
        List<Kv> cusKvList = appInfo.toKvList();
        addRecordAsync(2, ToString.of(sysKvList, cusKvList));
    }

    void saveMiscInfo(long time) {
        List<Kv> sysKvList = createSystemKv(3, "MiscInfo", time);
        List<Kv> cusKvList = miscInfo.toKvList();
        addRecordAsync(3, ToString.of(sysKvList, cusKvList));
    }

    /**
     * Nothing is queued when the ANR info gives no pairs, so no empty ANR file is created.
     */
    void saveAnrInfo(long time) {
        List<Kv> sysKvList = createSystemKv(14, "AnrInfo", time);
        List<Kv> cusKvList = anrInfo.toKvList();

        if (cusKvList.size() > 0) {
            addRecordAsync(14, ToString.of(sysKvList, cusKvList));
        }
    }

    void save(int eventType, String page, long time, String desc) {
        save(eventType, page, time, desc, -1, null);
    }


    void save(int eventType, String page, long time, String desc, long duration) {
        save(eventType, page, time, desc, duration, null);
    }

    void save(int eventType, String event, long time, String desc, Map<String, String> cusKv) {
        save(eventType, event, time, desc, -1, cusKv);
    }


    /**
     * The other save overloads end here with duration -1 and/or a null map. A null map becomes an
     * empty custom list. Each map entry becomes one custom pair.
     */
    void save(int eventType, String event, long time, String desc, long duration, Map<String,
            String> cusKv) {
        List<Kv> sysKvList = createSystemKv(eventType, event, time, desc, duration);
        List<Kv> cusKvList = new ArrayList<Kv>();
        if (cusKv != null) {
            for (Iterator<Map.Entry<String, String>> ite = cusKv.entrySet().iterator(); ite.hasNext();) {
                Map.Entry<String, String> e = ite.next();
                cusKvList.add(new Kv(e.getKey(), e.getValue()));
            }
        }
        addRecordAsync(eventType, ToString.of(sysKvList, cusKvList));
    }

    private List<Kv> createSystemKv(int eventType, String eventName, long time) {
        return createSystemKv(eventType, eventName, time, null, -1);
    }

    /**
     * Builds the system fields shared by every record. Optional fields are added only when set:
     * gappId when non-empty, duration when 0 or more (so the default -1 leaves it out), and desc
     * when non-empty.
     */
    private List<Kv> createSystemKv(int eventType, String eventName,
                                    long time, String desc,
                                    long duration) {
        List<Kv> kvList = new ArrayList<Kv>(10);
        kvList.add(0, new Kv("eventType", eventType));
        kvList.add(new Kv("eventName", eventName));
        kvList.add(new Kv("timestamp", time));
        kvList.add(new Kv("level", TellaNix.isDebug() ? 1 : 0));
        kvList.add(new Kv("deviceId", deviceInfo.device_id));

        // A new UUID for each record, separate from any file name.
        kvList.add(new Kv("rguid", genNewFileName()));
        kvList.add(new Kv("platform", "android"));
        String appId = TellaNixConfig.RAPP_ID;
        // rappId comes from the config if it is set, otherwise from the app metadata. Unlike
        // gappId, it is added even if both are empty.
        if (TextUtils.isEmpty(appId)) {
            appId = Utils.getAppIdFromMetaData(context);
        }
        kvList.add(new Kv("rappId", appId));

        appId = TellaNixConfig.GAPP_ID;
        if (TextUtils.isEmpty(appId)) {
            appId = Utils.getGAppIdFromMetaData(context);
        }
        if (!TextUtils.isEmpty(appId)) {
            kvList.add(new Kv("gappId", appId));
        }

        kvList.add(new Kv("appInfoId", appInfo.getMD5()));
        kvList.add(new Kv("miscInfoId", miscInfo.getMD5()));

        // controller and page read DurationManager's current state when the record is built, not
        // when it is written.
        DurationManager durationManager = DurationManager.getInstance();
        kvList.add(new Kv("controller", durationManager.getCurrentController()));
        kvList.add(new Kv("page", durationManager.getCurrentPage()));

        if (duration >= 0) {
            kvList.add(new Kv("duration", duration));
        }

        if (!TextUtils.isEmpty(desc)) {
            kvList.add(new Kv("desc", desc));
        }


        return kvList;
    }

}
