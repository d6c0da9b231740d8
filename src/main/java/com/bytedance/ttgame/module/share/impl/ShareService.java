/*
 * Turns a TTShareModel into an ACTION_SEND intent, launches it and reports the outcome. share and
 * showPanel both build the intent through sendIntent. share pins it to the platform's package only
 * for the sdk strategy with a known package; every other case goes through a chooser titled with
 * the model's title. start is the single exit: it launches, maps a missing target app to NO_APP,
 * logs, and calls eventCallback when one is set.
 */
package com.bytedance.ttgame.module.share.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;

import timber.log.Timber;

/** Shares through Android's send intent: to the platform's own app ("sdk") or through the system chooser. */
public class ShareService implements IShareService {

    private static final String TAG = "gsdk_share";
    static final String STRATEGY_SDK = "sdk";

    @Override
    public void share(Activity activity, TTShareModel model) {
        Intent send = sendIntent(model);
        // A null shareType counts like a type with no package, so it also takes the chooser
        // branch.
        String pkg = model.shareType == null ? null : model.shareType.packageName;
        // Example: strategy "sdk" with WX pins the intent to WX's package. Strategy "sdk" with
        // DOUYIN (null package), or any other strategy, goes through the chooser.
        if (STRATEGY_SDK.equals(model.shareStrategy) && pkg != null) {
            send.setPackage(pkg);
            start(activity, send, model);
        } else {
            start(activity, Intent.createChooser(send, model.title), model);
        }
    }

    @Override
    public void showPanel(Activity activity, TTPanelContent content) {
        TTShareModel model = content.shareModel;
        // The panel's own activity wins; the caller's activity is used only when the content has
        // none.
        Activity host = content.activity != null ? content.activity : activity;
        start(host, Intent.createChooser(sendIntent(model), model.title), model);
    }

    private static Intent sendIntent(TTShareModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The flags are tested in this order, so a model with both onlyImage and onlyVideo set
        // shares only the image.
        if (model.onlyImage) {
            stream(intent, "image/*", model.imageUrl);
        } else if (model.onlyVideo) {
            stream(intent, "video/*", model.videoUrl);
        } else if (model.onlyText) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, join(model.title, model.text));
        } else {
            // a link: the title as subject, the text and the url as the body
            intent.setType("text/plain");
            if (!TextUtils.isEmpty(model.title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, model.title);
                intent.putExtra(Intent.EXTRA_TITLE, model.title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, join(model.text, model.linkUrl));
        }
        return intent;
    }

    private static void stream(Intent intent, String type, String url) {
        intent.setType(type);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
            // Lets the receiving app read the content URI; the flag is added only when there is a
            // stream to read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Example: join("T", "x") gives "T\nx", join("", "x") gives "x", join("T", null) gives "T",
     * and two empty or null parts give "".
     */
    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + "\n" + second;
    }

    private static void start(Activity activity, Intent intent, TTShareModel model) {
        TTShareResult result;
        try {
            activity.startActivity(intent);
            result = new TTShareResult(TTShareResult.SUCCESS, "success");
        } catch (ActivityNotFoundException e) {
            // A chooser intent has no package set, so a failed chooser reports "any app".
            String target = intent.getPackage() != null ? intent.getPackage() : "any app";
            result = new TTShareResult(TTShareResult.NO_APP, "no app to share with: " + target);
        }
        Timber.tag(TAG).d("share result %d %s", result.errorCode, result.errorMsg);
        if (model.eventCallback != null) {
            model.eventCallback.onShareResultEvent(result);
        }
    }
}
