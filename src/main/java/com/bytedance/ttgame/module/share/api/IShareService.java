/*
 * Two entry points: share sends a prepared TTShareModel directly, while showPanel takes a
 * TTPanelContent, built by TTPanelContentBuilder, that pairs an activity with the model to offer.
 */
package com.bytedance.ttgame.module.share.api;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

public interface IShareService {

    /** Shares the model to its platform (or through the system chooser); the model's callback gets the result. */
    void share(Activity activity, TTShareModel model);

    /** Lets the user pick where to share the panel's model. */
    void showPanel(Activity activity, TTPanelContent content);
}
