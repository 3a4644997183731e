package net;

/**
 * Result of one HttpRequestTask: the caller's callback tag, the request id from RequestParams,
 * and either the body or an error message.
 */
public final class HttpResult {
    public final String callbackTag;
    public String requestId;
    public String body;
    public String error;

    public HttpResult(String callbackTag) {
        this.callbackTag = callbackTag;
    }
}
