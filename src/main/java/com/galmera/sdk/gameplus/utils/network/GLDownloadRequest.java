package com.galmera.sdk.gameplus.utils.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GLDownloadRequest implements Runnable {
	
	public static final String GET = "get";
	private String uri;
	private String method = GET;
	private File file;
	
	
	public GLDownloadRequest(String url, File file) {
		this.uri = url;
		this.file = file;
	}

	/**Called when the download completes successfully.
	 * 
	 * @param code
	 * @param data
	 */
	protected void onSuccess(int code, Map<?, ?> data) {
		
	}
	
	/**
	 *  Called when the download fails or throws an exception.
	 * @param data
	 */
	protected void onFailure(int code, Map<?, ?> data) {
		
	}

	@Override
	public void run() {
		try {
			// Sends no extra headers. A false result and any exception both report code -100 with
			// no data.
			boolean success = HttpConnecter.download(new HashMap<String, String>(), file, uri);
			if (!success) {				
				onFailure(-100, null);
			} else {
				onSuccess(0, null);
			}
		} catch (Exception e) {
			onFailure(-100, null);
		}
	}

}
