/*
 * Mutable result holder; errorCode is compared with SUCCESS or NO_APP, and errorMsg carries free
 * text a receiver can change.
 */
package com.bytedance.ttgame.module.share.api.entity;

public class TTShareResult {
    public static final int SUCCESS = 10000;
    public static final int NO_APP = 10001;

    public int errorCode;
    public String errorMsg;

    public TTShareResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
