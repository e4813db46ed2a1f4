package com.tellanix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Reads the stream to its end as text in the charset, and closes it.
     */
    public static String readAll(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decodes only after every byte is read, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString(charset);
        } finally {
            // Closes the stream even when reading fails, so callers need not close it.
            in.close();
        }
    }
}
