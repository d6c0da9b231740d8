/*
 * Receives each share outcome as a TTShareResult whose errorCode compares with SUCCESS or NO_APP;
 * the nested class lets a model carry a callback without handling results.
 */
package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

public interface TTShareEventCallback {

    void onShareResultEvent(TTShareResult result);

    /** Does nothing; callers override what they need. */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }
    }
}
