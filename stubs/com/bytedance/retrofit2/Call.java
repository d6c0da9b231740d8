// Stand-in for the outside HTTP client library (retrofit2 fork): a prepared request.
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {
    /** Runs the request on this thread. */
    y<T> execute() throws IOException;

    /** Runs the request off the main thread; the callback runs on the main thread. */
    void enqueue(e<T> callback);
}
