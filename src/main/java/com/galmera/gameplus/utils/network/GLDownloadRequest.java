/*
 * Runnable that downloads uri into file through HttpConnecter.download with an empty header map.
 * It reports through onSuccess(0, null) or onFailure(-100, null), which do nothing unless a
 * subclass overrides them. The callbacks run on whichever thread calls run.
 */
package com.galmera.gameplus.utils.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GLDownloadRequest implements Runnable {

	/** = "get"; */
	public static final String GET = "get";

	/** = "get"; */
	private String method = GET;

	/** 请求地址. */
	private String uri;

	private File file;

	public GLDownloadRequest(String url, File file) {
	    this.uri = url;
	    this.file = file;
	}

    @Override
    public void run() {
        try {
            Map<String, String> header = new HashMap<String, String>();
            if (HttpConnecter.download(header, file, uri)) {
                onSuccess(0, null);
            } else {
                onFailure(-100, null);
            }
        } catch (Exception e) {
            onFailure(-100, null);
        }
    }

    protected void onSuccess(int code, Map<?,?> msg) {
    }

    protected void onFailure(int code, Map<?,?> msg) {
    }
}
