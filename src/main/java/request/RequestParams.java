package request;

import java.util.HashMap;

/** Options of one page-requested HTTP call (JsBridgeTask -> HttpRequestTask). */
public final class RequestParams {
    public final int kind;
    /** Cookie header value, or null. */
    public String cookie;
    public HashMap<String, String> headers;
    public String method;
    /** Request body, or null. */
    public String body;
    /** The page's request id, handed back in HttpResult.requestId. */
    public String id;

    public RequestParams(int kind) {
        this.kind = kind;
    }
}
