/*
 * Generic two-way result callback whose success and failure both carry a T.
 */
package com.bytedance.ttgame.framework.module.callback;

public interface ICallback<T> {
    void onSuccess(T data);

    void onFailed(T data);
}
