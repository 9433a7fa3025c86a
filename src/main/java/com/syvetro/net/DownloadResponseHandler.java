/*
 * Saves an HTTP response body to a local file for an Apache HttpClient call, making any missing
 * parent folders first, and answers through its Boolean whether the whole body arrived.
 */
package com.syvetro.net;

import com.syvetro.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

/**
 * Writes a 200 response's body to a file. True when the whole body arrived (all of
 * Content-Length, or any bytes when the length is unknown).
 */
public class DownloadResponseHandler implements ResponseHandler<Boolean> {

    private final File file;

    public DownloadResponseHandler(File file) {
        this.file = file;
    }

    @Override
    public Boolean handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        // A status other than 200, or a response with no entity, returns false before any file is
        // created.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long length = entity.getContentLength();
        InputStream in = entity.getContent();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            int copied = IOUtils.copy(in, out);
            // Content-Length 1000 with 1000 bytes copied gives true, and 600 bytes gives false;
            // with no length (-1), any nonzero count passes.
            return length < 0 ? copied > 0 : copied == length;
        } finally {
            // Closing the buffered stream pushes its last bytes into the file.
            out.close();
            in.close();
        }
    }
}
