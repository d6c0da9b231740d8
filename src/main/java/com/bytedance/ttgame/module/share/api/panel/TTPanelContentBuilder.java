/*
 * Fixes the activity at construction and lets withShareContent set or replace the model; build
 * hands both to the package-private TTPanelContent constructor, and a model never set stays null.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

public class TTPanelContentBuilder {
    private final Activity activity;
    private TTShareModel shareModel;

    public TTPanelContentBuilder(Activity activity) {
        this.activity = activity;
    }

    public TTPanelContentBuilder withShareContent(TTShareModel shareModel) {
        this.shareModel = shareModel;
        return this;
    }

    public TTPanelContent build() {
        return new TTPanelContent(activity, shareModel);
    }
}
