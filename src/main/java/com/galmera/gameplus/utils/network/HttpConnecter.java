/*
 * Blocking HTTP helpers over HttpURLConnection. get and post open a connection with the shared
 * static timeouts, apply caller headers through setHeader, and send an optional body. They return
 * a map whose statusCode is the HTTP status as text and whose data is the UTF-8 body for statuses
 * 200 to 399, or null otherwise. The shorter overloads fill in an empty header map, body or
 * signature. download streams a response into a .tmp file beside the target and renames it into
 * place. get and post let network errors propagate, while download catches URL and I/O errors and
 * returns false.
 */
package com.galmera.gameplus.utils.network;

import com.galmera.gameplus.utils.log.Log;
import com.tellanix.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpConnecter {

	private static final String TAG = "HttpConnecter";
	/**
	 * Values are in milliseconds, so 10000 is ten seconds. Both fields are public and static, so a
	 * change affects every later get and post; download does not apply them.
	 */
	public static int connectTimeout = 10000;
	public static int readTimeout = 10000;
	
	public static Map<String, String> get(String actionUrl) throws Exception {
		// An empty body means no output stream is opened.
		return get(new HashMap<String, String>(), actionUrl, "");
	}

	public static Map<String, String> get(Map<String, String> header, String actionUrl) throws Exception {
		return get(header, actionUrl, "");
	}

	/**
	 * str must be non-null because its length decides whether a body is sent.
	 */
	public static Map<String, String> get(Map<String, String> header, String actionUrl, String str) throws Exception {

        Log.debug("GHome", "---GET---" + "get---------------" + "actionUrl: " + actionUrl);
		
		InputStream in = null;
		int responseCode;
		URL uri = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setDoInput(true);
		// Output is enabled only for a body: HttpURLConnection turns a GET with a body into a POST.
		conn.setDoOutput(str.length() > 0);
		conn.setUseCaches(false);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Charsert", "UTF-8");

		setHeader(conn, header);
		
		if (str.length() > 0) {
			BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());
			// getBytes uses the platform default charset.
			wr.write(str.getBytes());
			wr.flush();
			wr.close();
		}
		
		// This call sends the request and blocks until a status arrives or a timeout throws.
		responseCode = conn.getResponseCode();
		Log.debug(TAG, "HTTP responseCode:" + responseCode);
		
		Map<String, String> mapReturn = new HashMap<>();
		mapReturn.put("statusCode", "" + responseCode);

		boolean usedInputStream = false;
		try {
		    // A 304 is read as a body, while a 404 yields statusCode "404" with data null.
		    if (responseCode >= 200 && responseCode < 400) {
		        in = conn.getInputStream();
		        usedInputStream = true;

		        // The body is read as UTF-8 text.
		        String body = IOUtil.readAll(in, "UTF-8");

		        Log.debug(TAG, "HTTP GET:" + actionUrl + ",Response string:" + body);
		        mapReturn.put("data", body);
		    } else {
		        // No stream has been opened on this path, so data is null.
		        mapReturn.put("data", (usedInputStream ? in.toString() : null));
		    }
        } finally {
	        // Closing in finally also runs when readAll throws partway through.
	        if (in != null) {
	            in.close();
            }
	    }
		
		return mapReturn;
	}
	
	
	/**
	 * str must be non-null. The same statusCode and data rules as get apply.
	 */
	public static Map<String, String> post(Map<String, String> header, String actionUrl,String str,String signStr) throws Exception {
		
		InputStream in = null;
		int responseCode;
		URL uri = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charsert", "UTF-8");

		setHeader(conn, header);

		// This is set after the caller headers, so it replaces any X-SIGNATURE in header; an empty
		// signStr still sends the header.
		conn.setRequestProperty("X-SIGNATURE",signStr);

		// Opening the output stream connects, so every header must already be set by this point.
		BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());

        Log.debug(TAG, "HTTP postStr:" + str);
        Log.debug(TAG, "HTTP signStr " +  signStr);

		wr.write(str.getBytes());
		wr.flush();
		wr.close();
		
		responseCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + responseCode + ",url = " + actionUrl);
		
		Map<String, String> mapReturn = new HashMap<String, String>();
		mapReturn.put("statusCode", "" + responseCode);

		boolean usedInputStream = false;
		try {
			// Same body handling as get: the body is read as UTF-8 text, and non-2xx/3xx
			// responses put null in data.
			if (responseCode >= 200 && responseCode < 400) {
				in = conn.getInputStream();
				usedInputStream = true;

				String body = IOUtil.readAll(in, "UTF-8");

				Log.debug(TAG, "HTTP POST:" + actionUrl + ",Response string:" + body);
				mapReturn.put("data", body);

			} else {

				mapReturn.put("data", (usedInputStream ? in.toString() : null));
			}

		} finally {
			if (in != null)
				in.close();
		}
		
		return mapReturn;
	}

    /**
     * The JSON object is sent as its compact toString text.
     */
    public static Map<String, String> post(String actionUrl, JSONObject paramsJsonObject, String signStr) throws Exception {
        return post(new HashMap<String, String>(), actionUrl, paramsJsonObject.toString(), signStr);
    }

    public static Map<String, String> post(String actionUrl, JSONObject paramsJsonObject) throws Exception {
        return post(new HashMap<String, String>(), actionUrl, paramsJsonObject.toString(), "");
    }

    /**
     * Returns true only when the whole body was written and the rename succeeded.
     */
    public static boolean download(Map<String, String> header, File file, String url) {
		// An existing directory at the target returns false before any network access.
		if (file.exists() && file.isDirectory()) {
			return false;
		}
		
		file.getParentFile().mkdirs();
		// For example, /data/a.apk is written as /data/a.apk.tmp first, so a partial download
		// never sits under the final name.
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		try {

			URL uri = new URL(url);
			URLConnection urlConnection = uri.openConnection();
			HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;

			// Sends a POST with no body, and without any timeouts applied.
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");

			setHeader(httpURLConnection, header);
			
			httpURLConnection.connect();
			httpURLConnection.getContentLength();
			
	        BufferedInputStream bin = new BufferedInputStream(httpURLConnection.getInputStream());
	        tmp.createNewFile();
	        OutputStream out = new FileOutputStream(tmp);
	        int byteSum = 0;
	        int byteRead = 0;
	        byte[] buffer = new byte[1024];
	        // Copies the body in 1 KB chunks until read returns -1.
	        while ((byteRead = bin.read(buffer)) != -1) {
	        	byteSum += byteRead;
	        	out.write(buffer, 0, byteRead);
	        	
	        }
	        

	        // The rename happens before the streams are closed, and a failed one gives false. On an
	        // IOException the streams stay open and the .tmp file stays on disk.
	        boolean renamed = tmp.renameTo(file);
	        
	        bin.close();
	        out.close();
	        
			httpURLConnection.disconnect();
			
			return renamed;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}

    /**
     * setRequestProperty replaces any earlier value with the same name. Callers must run this
     * before connecting, because getRequestProperties throws IllegalStateException once the
     * connection is open; all three callers here do.
     */
    private static void setHeader(HttpURLConnection httpURLConnection, Map<String, String> headersMap) {
        if (headersMap != null) {
            for (String header : headersMap.keySet()) {
                httpURLConnection.setRequestProperty(header, headersMap.get(header));
            }
        }

        Map<String, List<String>> headers = httpURLConnection.getRequestProperties();
        if (headers != null) {
            Log.debug(TAG, headers.toString());
        }
    }
}
