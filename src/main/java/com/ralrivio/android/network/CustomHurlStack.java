/*
 * Acts as Volley's HTTP stack and handles a DELETE that has a body by opening the connection
 * itself. Every other request, and any DELETE whose getBody returns null, goes to HurlStack
 * unchanged. The handled path writes the body, reads the status and headers, and returns an
 * HttpResponse whose stream the caller reads.
 */
package com.ralrivio.android.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A HurlStack that sends the body of a DELETE request too (the stock stack drops it).
 */
public class CustomHurlStack extends HurlStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (request.getMethod() != Request.Method.DELETE || body == null) {
            return super.executeRequest(request, additionalHeaders);
        }

        HashMap<String, String> headers = new HashMap<>(additionalHeaders);
        // Request headers are added after the extra ones, so when both set the same name, the
        // request's value wins.
        headers.putAll(request.getHeaders());
        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestMethod("DELETE");
        connection.setDoOutput(true);
        // This is set after the header loop, so it replaces any Content-Type given in the headers.
        connection.setRequestProperty("Content-Type", request.getBodyContentType());
        int statusCode;
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            statusCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP. That case becomes an
            // IOException.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
        } catch (IOException e) {
            // The connection is closed only on failure. On success it stays open for the returned
            // stream.
            connection.disconnect();
            throw e;
        }
        List<Header> responseHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection files the status line under a null key. That entry is skipped, so
            // only real headers reach Volley.
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    responseHeaders.add(new Header(entry.getKey(), value));
                }
            }
        }
        // For error statuses the body comes from getErrorStream, because getInputStream throws for
        // them.
        InputStream content = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new HttpResponse(statusCode, responseHeaders, connection.getContentLength(), content);
    }
}
