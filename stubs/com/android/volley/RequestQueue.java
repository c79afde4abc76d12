/*
 * Stand-in for the company fork of Volley: sends each request over HTTP on a worker thread and
 * delivers the answer on the main thread, as Volley does.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(Request<T> request) {
        // Volley itself dispatches only after start() and checks its cache first; this stub sends
        // at once on a pooled thread, with no cache.
        executor.execute(() -> run(request));
        return request;
    }

    private <T> void run(Request<T> request) {
        // Volley's getCurrentRetryCount counts retries made so far; this stub reads it as the most
        // retries, so the default policy tries twice, and every IOException retries, not only
        // timeouts.
        int tries = request.getRetryPolicy().getCurrentRetryCount() + 1;
        VolleyError error = null;
        for (int i = 0; i < tries; i++) {
            try {
                String body = send(request);
                Response<T> response = request.parseNetworkResponse(body);
                mainHandler.post(() -> request.deliverResponse(response.result));
                return;
            } catch (IOException e) {
                error = new VolleyError(e);
            } catch (VolleyError e) {
                error = e;
                break;
            }
        }
        final VolleyError failure = error;
        mainHandler.post(() -> request.deliverError(failure));
    }

    private String send(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(formEncode(request.getParams()).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                return buffer.toString(StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String formEncode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }
}
