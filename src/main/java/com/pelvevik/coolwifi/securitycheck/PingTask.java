/*
 * Defines an HTTP task for the "ping" action that retries after 3000 ms and sends no request body.
 * The raw response text is parsed into a PingResult that holds a reachability flag and the text
 * itself.
 */
package com.pelvevik.coolwifi.securitycheck;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

public class PingTask extends BaseHttpTask {

    protected static final String TAG36 = "PingTask";
    protected static final boolean DEBUG16 = false;

    private static final String PING_ACTION = "ping";

    public PingTask() {
        super(PING_ACTION);
    }

    @Override
    protected long getRetryDelay() {
        return 3000;
    }

    @Override
    protected String getRequestData() {
        return null;
    }

    @Override
    protected PingResult parseResult(ApiResult result, ApiResponse response) {
        return doPing(result, response);
    }

    protected PingResult doPing(ApiResult result, ApiResponse response) {
        return null;
    }

    /**
     * Pairs the reachability flag with the raw response text, which is stored in host.
     */
    static class PingResult {
        public final boolean reachable;
        public final String host;

        public PingResult(boolean reachable, String host) {
            this.reachable = reachable;
            this.host = host;
        }
    }

    @Override
    protected Object parseResponse(String response) {
        return prepareRequest(response);
    }

    /**
     * Text that does not parse as an ApiResult gives unreachable. A nonzero error number still
     * gives reachable. With error 0, the result is reachable only when a nested "ping" response is
     * present.
     */
    protected PingResult prepareRequest(String response) {
        PingResult result = null;
        ApiResult apiResult = ApiResult.fromJsonString(response);
        if (apiResult == null) {
            result = new PingResult(false, response);
        } else if (apiResult.getErrorNo() != 0) {
            result = new PingResult(true, response);
        } else {
            boolean reachable = apiResult.getNestedResponse(PING_ACTION, null) != null;
            result = new PingResult(reachable, response);
        }
        return result;
    }
}
