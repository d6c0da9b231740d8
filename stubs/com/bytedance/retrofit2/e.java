// Stand-in for the outside HTTP client library (retrofit2 fork): the callback of Call.enqueue.
package com.bytedance.retrofit2;

public interface e<T> {
    /** A response arrived (any HTTP status). */
    void a(Call<T> call, y<T> response);

    /** The request failed: no connection, I/O error or an unparsable body. */
    void a(Call<T> call, Throwable t);
}
