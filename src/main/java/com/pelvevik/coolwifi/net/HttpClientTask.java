/*
 * Implements BaseTask's two send paths on top of HttpHelper and loopj's RequestParams. Both paths
 * set retry and timeout values from the task's overridable getters, build parameters through
 * buildParams, which subclasses extend, and dispatch by GET or POST. executeRequest returns
 * parseResponse applied to the body held by this task's own handler. executeRequestAsync gives
 * each call a new TaskResponseHandler that parses the reply and reports to the callback.
 */
package com.pelvevik.coolwifi.net;

import com.loopj.android.http.RequestParams;

abstract class HttpClientTask<T> extends BaseTask<T> {

    protected static final String HTTP_CLIENT_TAG = "HttpClientTask";

    /**
     * One handler serves every executeRequest call on this task instance, and its body is what
     * that method parses.
     */
    protected StringResponseHandler responseHandler = new StringResponseHandler();

    protected HttpClientTask(String action) {
        super(action);
    }

    protected HttpClientTask(String action, boolean useHttps) {
        super(action, useHttps);
    }

    protected HttpClientTask(String action, String dataKey) {
        super(action, dataKey);
    }

    protected HttpClientTask(String action, String dataKey, boolean useHttps) {
        super(action, dataKey, useHttps);
    }

    private RequestParams prepareRequest(String apiUrl) {
        String requestData = getRequestData();
        return buildParams(apiUrl, requestData);
    }

    protected RequestParams buildParams(String apiUrl, String requestData) {
        final RequestParams params = new RequestParams();
        // The request body is sent as the single field named data; a null body sends no fields.
        if (requestData != null) {
            params.put("data", requestData);
        }
        return params;
    }

    @Override
    protected final T executeRequest(int method, String apiUrl) {
        HttpHelper.setRetryAndTimeout(getRetryCount(), getTimeout());
        HttpHelper.setSocketTimeout(getRetryDelay());
        RequestParams params = prepareRequest(apiUrl);

        switch (method) {
            case METHOD_GET:
                HttpHelper.getAsync(apiUrl, params, responseHandler);
                break;
            case METHOD_POST:
                HttpHelper.postAsync(apiUrl, params, responseHandler);
                break;
            // Any method other than METHOD_GET or METHOD_POST throws IllegalArgumentException
            // after the parameters are built, without sending.
            default:
                throw new IllegalArgumentException("Unsupported method!");
        }
        return parseResponse(responseHandler.getBody());
    }

    @Override
    protected void executeRequestAsync(int method, String apiUrl, ResultCallback<T> callback) {
        HttpHelper.setSyncRetryAndTimeout(getRetryCount(), getTimeout());
        HttpHelper.setSyncSocketTimeout(getRetryDelay());

        // Each call gets its own handler bound to this task and the callback, so separate calls
        // never share a body.
        final TaskResponseHandler responseHandler = new TaskResponseHandler(this, callback);
        RequestParams params = prepareRequest(apiUrl);
        switch (method) {
            case METHOD_POST:
                HttpHelper.postSync(apiUrl, params, responseHandler);
                break;
            case METHOD_GET:
                HttpHelper.getSync(apiUrl, params, responseHandler);
                break;
            default:
                throw new IllegalArgumentException("Unsupported method!");
        }
    }

}
