/*
 * Sends finished record files of one kind to that kind's configured address and deletes them only
 * after the server accepts them. For each kind it does nothing when the address is empty or the
 * device is offline. Otherwise it asks FileHelper which files may be uploaded, joins their records
 * into one JSON array body and posts it. The singleton holds only the application context.
 */
package com.tellanix;

import android.content.Context;
import android.text.TextUtils;

import com.tellanix.util.GLog;
import com.tellanix.util.IOUtil;
import com.tellanix.util.NetworkChecker;
import com.tellanix.util.ToString;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 把已完成的记录文件上传到 TellaNixConfig 的地址。每种记录（0 普通、1 错误、2 ANR）一次 POST，
 * 请求体是这些文件里的记录组成的数组；服务端回 2xx 后删除文件并从 SP 列表中去掉。
 * 只在 ExecutorUtil 的线程上调用。
 */
class UploadManager {
    private static final int NORMAL = 0;
    private static final int ERROR = 1;
    private static final int ANR = 2;

    private static UploadManager instance;
    private final Context context;

    private UploadManager(Context context) {
        // The application context outlives any activity passed in; the caller's context is kept
        // only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    void uploadRecordsIfNeeded() {
        upload(NORMAL, TellaNixConfig.UPLOAD_URL, FileHelper.getRecordDir(context));
    }

    void uploadErrorRecordsIfNeeded() {
        upload(ERROR, TellaNixConfig.UPLOAD_ERROR_URL_PREFIX, FileHelper.getErrorRecordDir(context));
    }

    void uploadAnrRecordsIfNeeded() {
        upload(ANR, TellaNixConfig.UPLOAD_URL_ANR, FileHelper.getAnrRecordDir(context));
    }

    private void upload(int recordType, String url, File dir) {
        if (TextUtils.isEmpty(url) || NetworkChecker.isOffline(context)) {
            return;
        }
        List<String> names = FileHelper.getCanUploadExistsFile(context, recordType);
        if (names.isEmpty()) {
            return;
        }
        try {
            List<String> records = new ArrayList<String>();
            for (String name : names) {
                String content = IOUtil.readAll(new FileInputStream(new File(dir, name)), "UTF-8");
                // 每条记录以 ',' 开头，去掉文件开头的那一个，文件之间再用 ',' 连接
                if (content.startsWith(",")) {
                    content = content.substring(1);
                }
                // An empty file adds nothing to the body, but its name stays in names, so the file
                // is still removed after a successful post.
                if (content.length() > 0) {
                    records.add(content);
                }
            }
            // For example, files ",{a},{b}" and ",{c}" become the body "[{a},{b},{c}]". On a
            // non-2xx status the files stay for the next call.
            if (post(url, "[" + ToString.ofStrings(records) + "]")) {
                FileHelper.removeRecordFilesAndClearSp(context, recordType, names);
            }
        } catch (Exception e) {
            // A failed read or request aborts the whole batch, and nothing is deleted.
            GLog.e(TellaNixConfig.TAG, "upload fail: " + url, e);
        }
    }

    private static boolean post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are 10 seconds; only the status is used, and the response body is
            // never read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            GLog.d(TellaNixConfig.TAG, "upload " + url + " -> " + status);
            return status >= 200 && status < 300;
        } finally {
            conn.disconnect();
        }
    }
}
