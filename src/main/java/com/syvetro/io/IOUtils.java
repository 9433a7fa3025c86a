/*
 * Stream helpers built in a chain: readFully fixes the charset to UTF-8 for readString, which
 * gathers every byte in memory through copy before decoding them all in one step.
 */
package com.syvetro.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies until the end of the input and returns the number of bytes copied. Neither stream
     * is closed.
     */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        int n;
        // read blocks until some bytes arrive and gives -1 only at the end of the stream, so the
        // loop stops exactly there.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    public static String readString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(charset);
    }

    public static String readFully(InputStream in) throws IOException {
        return readString(in, "UTF-8");
    }
}
