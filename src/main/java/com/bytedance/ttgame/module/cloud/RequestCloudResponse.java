/*
 * Plain mutable holder that CloudApi.requestCloudWithCall returns as its body type.
 */
package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.module.database.api.RequestCloudData;

/** The cloud config answer: code 0 means data holds the config. */
public class RequestCloudResponse {
    public int code;
    public RequestCloudData data;
}
