/*
 * Builds a multipart/form-data POST over one HttpURLConnection and streams it part by part. The
 * body is opened lazily by the first part or by finish, which also commits the request headers, so
 * addHeaderField must come before addFormField or addFilePart. finish writes the closing boundary,
 * closes the writer and reads the reply, so an instance serves one request.
 */
package com.ralrivio.android.network;

import com.ralrivio.android.base.GenericCallbacks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST: header fields first, then form fields, then file parts, and
 * finish() reads the reply.
 */
public class MultipartUtils {

    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private OutputStream outputStream;
    /**
     * Wraps outputStream. Text goes through writer and file bytes go straight to outputStream, so
     * the writer is flushed before raw bytes are written.
     */
    private PrintWriter writer;

    public MultipartUtils(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // This string marks every part and the end of the body. It is the current time with =
        // marks on both sides.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
    }

    public void addHeaderField(String name, String value) {
        httpConn.setRequestProperty(name, value);
    }

    /**
     * The body is opened with the first part; its content type is always the multipart one.
     */
    private PrintWriter body() throws IOException {
        if (writer == null) {
            // HttpURLConnection refuses request properties once getOutputStream has connected.
            // This is why the content type is set first, and why header fields must be added
            // earlier.
            httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            outputStream = httpConn.getOutputStream();
            // Autoflush acts only on println, printf and format, so the append chains below flush
            // by hand.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
        }
        return writer;
    }

    public void addFormField(String name, String value) throws IOException {
        body().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED)
                .append(LINE_FEED)
                .append(value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * Writes the file as a part; progress gets the percentage sent so far (an Integer) each time it
     * changes.
     */
    public void addFilePart(String fieldName, File uploadFile, GenericCallbacks.GenericCallback progress) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = java.net.URLConnection.guessContentTypeFromName(fileName);
        body().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED)
                .append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE_FEED)
                .append(LINE_FEED);
        writer.flush();

        long total = uploadFile.length();
        long sent = 0;
        int lastPercent = -1;
        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                sent += bytesRead;
                // Example: a 10,000-byte file reaches 4096, 8192 and 10000 bytes sent, giving 40,
                // 81 and 100 percent, since integer division rounds down. An empty file never
                // enters the loop, so progress is never called.
                int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                // lastPercent skips repeats, so each percentage is reported at most once.
                if (percent != lastPercent && progress != null) {
                    lastPercent = percent;
                    progress.onSuccess(percent);
                }
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Closes the body and returns the reply's lines. A status other than 2xx is an IOException.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        body().append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the output stream, which finishes sending the body.
        writer.close();

        int status = httpConn.getResponseCode();
        if (status / 100 != 2) {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        // The reply is decoded with the platform default charset, not the charset given to the
        // constructor.
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        } finally {
            try {
                reader.close();
            } finally {
                httpConn.disconnect();
            }
        }
        return response;
    }
}
