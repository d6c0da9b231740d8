/*
 * Immutable pair of load status and data, built only through success and error because the
 * constructor is private.
 */
package com.bytedance.ttgame.framework.module.network;

/** A loaded value with how the load went. */
public class Resource<T> {
    public enum Status { SUCCESS, ERROR, LOADING }

    public final Status status;
    public final T data;

    private Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    /** A failed load; data is what is available instead (may be null). */
    public static <T> Resource<T> error(T data) {
        return new Resource<>(Status.ERROR, data);
    }
}
