/*
 * Serves two page calls, gallery and saveImage, from a web bridge. gallery answers synchronously:
 * it reads image URLs and an index from the params, hands them to ImageGallery and puts code 1 or
 * 0 in the reply. saveImage answers later: it starts ImageSaver, and when the saver calls back it
 * sends code 1 with the file path, or code 0, through the same bridge context. Both reply with an
 * error at once when the context yields no activity.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.module.webview.WebViewService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery bridge that opens image lists and saves images; replies carry code 1 when the action
 * happened, 0 otherwise.
 */
public class DefaultGalleryBridge extends GalleryBridge {
    private static final String TAG = DefaultGalleryBridge.class.getSimpleName();
    /**
     * One viewer helper per bridge instance; launchGallery is its only user.
     */
    private ImageGallery imageGallery = new ImageGallery();

    @NotNull
    @Override
    public com.bytedance.sdk.bridge.c.b gallery(com.bytedance.sdk.bridge.c.d bridgeContext, JSONObject params) {
        WebViewService.logUtil.debug("gallery", String.valueOf(params));
        JSONObject result = new JSONObject();
        Activity activity = bridgeContext.d();
        // Without an activity nothing opens, and the reply carries this message with an empty
        // result.
        if (activity == null) {
            return com.bytedance.sdk.bridge.c.b.a.a("Activity is null", result);
        }
        try {
            // Both outcomes go back through the same data-first call with SUCCESS; only code tells
            // them apart.
            if (openGallery(activity, params)) {
                result.put("code", 1);
            } else {
                result.put("code", 0);
            }
        } catch (Exception ignored) {
        }
        return com.bytedance.sdk.bridge.c.b.a.a(result, BridgeKeys.SUCCESS);
    }

    @com.bytedance.sdk.bridge.a.c(a = "saveImage")
    @NotNull
    public void saveImage(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject params) {
        WebViewService.logUtil.debug("saveImage", String.valueOf(params));
        final JSONObject result = new JSONObject();
        Activity activity = bridgeContext.d();
        if (activity == null) {
            bridgeContext.a(com.bytedance.sdk.bridge.c.b.a.a("Activity is null", result));
            return;
        }
        // A final alias so the anonymous callback can capture the context and reply after
        // saveImage has returned.
        final com.bytedance.sdk.bridge.c.d callbackContext = bridgeContext;
        // The reply is sent later from the saver's callback, not on return. A missing url reads as
        // empty and a missing show_toast as false.
        ImageSaver.save(activity, params.optString("url"), params.optBoolean("show_toast"), new ImageSaver.Callback() {
            @Override
            public void onResult(boolean success, File file) {
                // ImageSaver passes success as file != null, so file is never null in the success
                // branch below.
                WebViewService.logUtil.verbose("saveImage", "success:" + success + " image:" + file);
                if (success) {
                    try {
                        result.put(BridgeKeys.CODE, 1);
                        // path is set only on success; failure replies carry code 0 alone.
                        result.put("path", file.getAbsoluteFile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.a(com.bytedance.sdk.bridge.c.b.a.a(result, BridgeKeys.SUCCESS));
                    return;
                }
                try {
                    result.put(BridgeKeys.CODE, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure replies use the message-first form with fail, unlike the data-first
                // SUCCESS form above.
                callbackContext.a(com.bytedance.sdk.bridge.c.b.a.a("fail", result));
            }
        });
    }

    /**
     * Returns true only when at least one URL was found and the launch did not throw. Every
     * exception, including a missing viewer app reported by ImageGallery, is logged in debug
     * builds and turned into false.
     */
    private boolean openGallery(Context context, JSONObject params) throws Exception {
        try {
            // An out-of-range index falls back to 0: with three images, index 5 or -1 opens the
            // first.
            int index = params.optInt("index", 0);
            List<Uri> uris = new ArrayList<>();
            // images wins; image_list is read only when images is absent or empty, so images: []
            // with image_list: [a.png] opens a.png.
            JSONArray images = params.optJSONArray("images");
            if (images == null || images.length() == 0) {
                images = params.optJSONArray("image_list");
            }
            if (images != null && images.length() > 0) {
                int length = images.length();
                for (int i = 0; i < length; i++) {
                    // Uri.parse does not validate, so every string entry becomes a Uri.
                    uris.add(Uri.parse(images.getString(i)));
                }
            }
            if (index < 0 || index >= uris.size()) {
                index = 0;
            }

            // No entries under images or image_list means nothing opens and false is returned.
            if (uris.isEmpty()) {
                return false;
            }
            launchGallery(context, uris, index);

            return true;
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d(TAG, "call gallery fail: " + e);
            }
            return false;
        }
    }

    /**
     * Repeats openGallery's empty check so the helper never indexes into an empty list.
     */
    private void launchGallery(Context context, List<Uri> list, int index) {
        if (list != null && !list.isEmpty()) {
            imageGallery.showImages(context, list, index);
        }
    }

}
