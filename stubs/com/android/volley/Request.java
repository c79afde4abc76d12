/*
 * Stand-in for the company fork of Volley, which no registry serves: the members this SDK calls.
 * A request is an HTTP request whose form parameters getParams() gives.
 */
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f);

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * The form parameters of a POST.
     */
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * The fork routes a request by its business name; here every request goes to its URL.
     */
    public String getBizName() {
        return "";
    }

    /**
     * In the fork, true asks the framework to encrypt the body. The SDK's login requests come
     * encrypted already (ENCODE_DATA), so the stand-in sends them as they are.
     */
    public boolean useFrameworkEncryption() {
        return false;
    }

    protected abstract Response<T> parseNetworkResponse(String body);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
