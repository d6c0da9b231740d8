// Stand-in for the outside HTTP client library (retrofit2 fork): a response.
package com.bytedance.retrofit2;

public final class y<T> {
    private final int code;
    private final T body;

    public y(int code, T body) {
        this.code = code;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean e() {
        return code >= 200 && code < 300;
    }

    /** The parsed body (null unless the status is 2xx). */
    public T f() {
        return body;
    }
}
