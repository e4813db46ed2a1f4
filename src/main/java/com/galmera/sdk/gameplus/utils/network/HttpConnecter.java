/*
 * Wraps HttpURLConnection for blocking HTTP calls. get, put and post send an optional string or
 * file body and return a map whose "statusCode" key holds the status as text and whose "data" key
 * holds the UTF-8 response body for 200–399, or something else on other codes. download and
 * downloadbyget stream a response into a local file. Every method opens its own connection and
 * passes caller headers through setHeader, which also logs the header names. get, put and post
 * apply the shared static timeouts and let exceptions propagate, while the two download methods
 * catch MalformedURLException and IOException and report failure through their return value.
 */
package com.galmera.sdk.gameplus.utils.network;

import com.galmera.sdk.gameplus.utils.log.Log;
import com.tellanix.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

/**
 * Has only static members, so callers never create an instance.
 */
public class HttpConnecter {
    private static final String TAG = "HttpConnecter";

    /**
     * Connect timeout in milliseconds: 1000 * 10 = 10000 ms, or 10 s. It is public and mutable, so
     * a change affects every later get, put and post call on any thread; the download methods do
     * not read it.
     */
    public static int connectTimeout = 1000 * 10;
    /**
     * Read timeout in milliseconds, also 10 s. It limits each blocking read while the status line
     * and body arrive.
     */
    public static int readTimeout = 1000 * 10;

    public static Map<String, String> get(String actionUrl) throws Exception {
        // Passes an empty header map and an empty body, so no output stream is opened and the
        // request goes out as a GET.
        return get(new HashMap<String, String>(), actionUrl, "");
    }

    public static Map<String, String> get(Map<String, String> headers, String actionUrl) throws Exception {
        return get(headers, actionUrl, "");
    }


    /**
     * postStr must not be null; an empty string sends no body. A non-empty one is written as the
     * request body, which makes HttpURLConnection send a POST.
     */
    public static Map<String, String> get(Map<String, String> headers, String actionUrl, String postStr) throws Exception {
        // A malformed URL string throws MalformedURLException here, and it reaches the caller.
        URL uri = new URL(actionUrl);

        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        // Enables output only when there is a body. A null postStr throws a NullPointerException
        // at this call.
        conn.setDoOutput(postStr.length() > 0);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charsert", "UTF-8");
        // Caller headers are applied after Charsert, so a caller entry with that name replaces it.
        setHeader(conn, headers);

        if (postStr.length() > 0) {
            BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());

            // getBytes() with no argument encodes with the platform default charset, while the
            // response is decoded as UTF-8.
            byte[] bytes = postStr.getBytes();

            wr.write(bytes);
            wr.flush();
            wr.close();
        }

        // Sends the request if needed and blocks until the status line arrives; connect and read
        // timeouts surface here as exceptions.
        int statusCode = conn.getResponseCode();

        Log.debug(TAG, "HTTP responseCode:" + statusCode);
        Map<String, String> mapReturn = new HashMap<String, String>();

        // Stores the status as a decimal string, for example 404 becomes "404", so callers must
        // parse it back.
        mapReturn.put("statusCode", statusCode + "");
        InputStream in = null;
        boolean flag = false;
        try {

            // Codes 200 through 399 count as success; for example 204 reads an empty body, while
            // 404 takes the else branch.
            if (statusCode >= 200 && statusCode < 400) {
                in = conn.getInputStream();
                flag = true;
                // The body is read as UTF-8 text.
                String body = IOUtil.readAll(in, "UTF-8");
                Log.debug(TAG, "HTTP GET:" + actionUrl + ",Response string:" + body);
                // Prints the body to standard output in addition to the debug log.
                System.out.println("Response string:" + body);
                mapReturn.put("data", body);
            } else {
                // flag is still false on this branch, so "data" is stored as null and the error
                // body is not read.
                mapReturn.put("data", flag ? in.toString() : null);
            }
        } finally {
            // Closes the stream only after it was obtained, including when readAll throws; that
            // exception still propagates.
            if (flag) {
                in.close();
            }
        }

        return mapReturn;
    }


    /**
     * Same flow as get, but it always opens output and writes postStr with PUT. An empty string
     * sends an empty body, and postStr must not be null.
     */
    public static Map<String, String> put(Map<String, String> headers, String actionUrl, String postStr) throws Exception {
        URL uri = new URL(actionUrl);

        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Charsert", "UTF-8");
        setHeader(conn, headers);

        BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());

        byte[] bytes = postStr.getBytes();

        wr.write(bytes);
        wr.flush();
        wr.close();

        int statusCode = conn.getResponseCode();

        Log.debug(TAG, "HTTP responseCode:" + statusCode);
        Map<String, String> mapReturn = new HashMap<String, String>();

        mapReturn.put("statusCode", statusCode + "");
        InputStream in = null;
        boolean flag = false;
        try {

            if (statusCode >= 200 && statusCode < 400) {
                in = conn.getInputStream();
                flag = true;
                String body = IOUtil.readAll(in, "UTF-8");
                Log.debug(TAG, "HTTP PUT:" + actionUrl + ",Response string:" + body);

                mapReturn.put("data", body);
            } else {
                mapReturn.put("data", flag ? in.toString() : null);
            }
        } finally {
            if (flag) {
                in.close();
            }
        }

        return mapReturn;
    }

    /**
     * Streams the file as the PUT body and adds a "putflag" key ("true" or "false") next to
     * statusCode and data.
     */
    public static Map<String, String> put(Map<String, String> headers, String actionUrl, File file) throws Exception {
        URL uri = new URL(actionUrl);

        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Charsert", "UTF-8");
        setHeader(conn, headers);

        BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());

        // A missing file throws FileNotFoundException here, after the connection's output stream
        // is already open.
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        int count = -1;
        byte[] buff = new byte[1024];
        // Copies in chunks of up to 1024 bytes until read returns -1; for example a 2500-byte file
        // goes as 1024, 1024 and 452.
        while ((count = bis.read(buff)) != -1) {
            bos.write(buff, 0, count);
        }
        bos.flush();
        bos.close();
        bis.close();
        int statusCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + statusCode);
        Map<String, String> mapReturn = new HashMap<String, String>();

        mapReturn.put("statusCode", statusCode + "");
        InputStream in = null;
        boolean flag = false;
        try {

            if (statusCode >= 200 && statusCode < 400) {
                in = conn.getInputStream();
                flag = true;
                String body = IOUtil.readAll(in, "UTF-8");
                Log.debug(TAG, "HTTP PUT:" + actionUrl + ",Response string:" + body);

                mapReturn.put("data", body);
                mapReturn.put("putflag", "true");
            } else {
                mapReturn.put("putflag", "false");
                // Unlike the other failure branches, this one stores the status message, such as
                // "Not Found", instead of null.
                mapReturn.put("data", flag ? in.toString() : conn.getResponseMessage());
            }

        } finally {
            if (flag) {
                in.close();
            }
        }

        return mapReturn;
    }


    /**
     * Sends postStr as a POST body and adds the signature as the X-Signature header.
     */
    public static Map<String, String> post(Map<String, String> headers, String actionUrl, String postStr, String signStr) throws Exception {
        URL uri = new URL(actionUrl);

        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charsert", "UTF-8");
        setHeader(conn, headers);
        // Set after setHeader, so it overrides any caller header of the same name. An empty
        // signStr, as passed by the two-argument overload, still sends the header with an empty
        // value.
        conn.setRequestProperty("X-Signature", signStr);
        BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());
        // Logs the full request body and signature at debug level.
        Log.debug(TAG, "HTTP postStr:" +postStr);
        Log.debug(TAG, "HTTP signStr " +signStr);

        byte[] bytes = postStr.getBytes();
        wr.write(bytes);
        wr.flush();
        wr.close();

        int statusCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + statusCode + ",url = " +actionUrl);
        Map<String, String> mapReturn = new HashMap<String, String>();

        mapReturn.put("statusCode", statusCode + "");
        InputStream in = null;
        boolean flag = false;
        try {

            if (statusCode >= 200 && statusCode < 400) {
                in = conn.getInputStream();
                flag = true;
                String body = IOUtil.readAll(in, "UTF-8");
                Log.debug(TAG, "HTTP POST:" + actionUrl + ",Response string:" + body);

                mapReturn.put("data", body);
            } else {
                mapReturn.put("data", flag ? in.toString() : null);
            }
        } finally {
            if (flag) {
                in.close();
            }
        }

        return mapReturn;
    }

    public static Map<String, String> post(String actionUrl, JSONObject paramsJsonObject, String signStr) throws Exception {
        // Serialises the JSON with toString(); a null paramsJsonObject throws a
        // NullPointerException before any connection is made.
        return post(new HashMap<String, String>(), actionUrl, paramsJsonObject.toString(), signStr);
    }

    public static Map<String, String> post(String actionUrl, JSONObject paramsJsonObject) throws Exception {
        return post(new HashMap<String, String>(), actionUrl, paramsJsonObject.toString(), "");
    }

    /**
     * Returns true only when the response was copied to a temporary file and that file was renamed
     * onto the target; any caught exception yields false.
     */
    public static boolean download(Map<String, String> headers, File file, String uri) {
        // Refuses a target that is an existing directory before any network work.
        if (file.exists() && file.isDirectory()) {
            return false;
        }
        // getParentFile() returns null for a path with no parent, and the NullPointerException
        // then thrown is not caught.
        file.getParentFile().mkdirs();
        boolean result = false;
        // Write to a temporary file first, then rename once complete
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        try {
            URL url = new URL(uri);
            URLConnection urlConnection = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            // Sends a POST with no body. No timeouts are set here, so the connection defaults
            // apply.
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            setHeader(httpURLConnection, headers);
            httpURLConnection.connect();

            int total = httpURLConnection.getContentLength();
            // getInputStream throws IOException for error statuses; the catch below turns that
            // into false, and no temporary file exists yet.
            BufferedInputStream bin = new BufferedInputStream(httpURLConnection.getInputStream());
            int len = 0, size;
            byte[] buf = new byte[1024];
            // If the temporary file is left over from an earlier run, createNewFile returns false
            // and FileOutputStream truncates it.
            tmpFile.createNewFile();
            OutputStream out = new FileOutputStream(tmpFile);
            while ((size = bin.read(buf)) != -1) {
                len += size;
                out.write(buf, 0, size);
            }
            // The rename happens before the output stream is closed; a failed rename gives false.
            boolean renamed = tmpFile.renameTo(file);
            bin.close();
            out.close();
            httpURLConnection.disconnect();
            result = renamed;

        } catch (MalformedURLException e) {
            // The stack trace is printed and the exception swallowed, so result stays false.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Downloads with GET straight into the target file, with no temporary file and no parent
     * creation. It returns a map with statusCode, data (the status message) and downflag.
     */
    public static Map<String, String> downloadbyget(Map<String, String> headers, File file, String uri) {

        Map<String, String> mapReturn = new HashMap<String, String>();
        boolean downflag = false;
        try {
            URL url = new URL(uri);
            URLConnection urlConnection = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            setHeader(httpURLConnection, headers);
            httpURLConnection.connect();

            int statusCode = httpURLConnection.getResponseCode();

            // Only codes 200 through 399 write the file; any other code leaves it untouched and
            // downflag false.
            if (statusCode >= 200 && statusCode < 400) {
                int total = httpURLConnection.getContentLength();
                // FileOutputStream truncates an existing file, so old content is replaced rather
                // than appended to.
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                if(!(httpURLConnection.getInputStream()==null)) {
                    BufferedInputStream bin = new BufferedInputStream(httpURLConnection.getInputStream());
                    int len = 0, size;
                    byte[] buf = new byte[1024];
                    while ((size = bin.read(buf)) != -1) {
                        len += size;
                        out.write(buf, 0, size);
                    }

                    out.flush();
                    bin.close();
                    out.close();
                }
                // Set once the success branch completes, even if the null check skipped the copy.
                downflag = true;
            }

            Log.debug(TAG, "HTTP responseCode:" + statusCode + ",url = " + uri);
            mapReturn.put("statusCode", statusCode + "");
            // Stores the reason phrase, for example "OK" for 200, rather than the body.
            mapReturn.put("data",httpURLConnection.getResponseMessage());
            System.out.println("httpURLConnection.getResponseMessage():"+httpURLConnection.getResponseMessage());
            httpURLConnection.disconnect();


        } catch (MalformedURLException e) {
            // After a caught exception, statusCode and data are absent from the map unless they
            // were already put.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
            // downflag is always added, so callers can read it even when an exception was caught.
            mapReturn.put("downflag",downflag?"true":"false");
        return mapReturn;
    }


    /**
     * A null map adds no headers; each entry replaces any earlier value with the same name.
     */
    private static void setHeader(HttpURLConnection httpURLConnection, Map<String, String> headersMap) {
        if (headersMap != null) {
            for (String key : headersMap.keySet()) {
                httpURLConnection.setRequestProperty(key, headersMap.get(key));
            }
        }

        // getRequestProperties throws IllegalStateException once connected, so this must run
        // before connect or getOutputStream; every caller here calls setHeader before either.
        Map<String, List<String>> headers = httpURLConnection.getRequestProperties();
        if (headers != null) {
            // Only header names are logged; values may carry credentials
            Log.debug(TAG,headers.keySet().toString());
        }

    }
}
