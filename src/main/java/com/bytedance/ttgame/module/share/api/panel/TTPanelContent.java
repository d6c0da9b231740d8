/*
 * The constructor is package-private, so outside this package TTPanelContentBuilder.build() is the
 * only way to get one; both fields are final but may be null.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

/** A share panel: the activity it opens over and the model it shares. */
public class TTPanelContent {
    public final Activity activity;
    public final TTShareModel shareModel;

    TTPanelContent(Activity activity, TTShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
    }
}
