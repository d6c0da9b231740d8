/*
 * Takes a share request from a JSON parameter set, parses it into H5ShareInfo, and hands it to
 * IShareService as either a direct share or a share panel. The public share method validates the
 * platform and checks the storage permission through PermissionMediator; only inside that callback
 * does the private share overload run. tryShare then picks the "sdk" or "sys" strategy and
 * dispatches on share type to a doShare method, which builds a TTShareModel for doShare.
 * jsBridge.a is called with a result at several points: an unsupported platform, a permission
 * denial, an exception, and shareResultCallback once the service reports. For channels other than
 * bsdk and bsdkintl, jsBridge.a is also called at once with code 1, before the share result
 * arrives.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.sdk.bridge.a.b;
import com.bytedance.sdk.bridge.a.c;
import com.bytedance.sdk.bridge.c.d;
import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @doc 分享相关JS层交互，JS调起SDK分享
 */
@Keep
public class ShareBridgeModule {

    private static final String TAG = "gsdk_share_bridge";

    /**
     * These two channel ops are the only ones for which the share_strategy field matters. Any
     * other channel forces the "sys" strategy and the immediate code-1 reply. When getConfig()
     * returns null, neither rule applies.
     */
    private static final String BYTE_CHANNEL = "bsdk";
    private static final String BYTE_OVERSEAS_CHANNEL = "bsdkintl";

    // share platform
    private static final String WX = "weixin";
    /**
     * These are the accepted values of the "platform" field, and getShareType maps each one.
     * "qzone_sns" and "qzone" both map to QZONE.
     */
    private static final String WX_MOMENTS = "weixin_moments";
    private static final String QQ = "qq";
    private static final String QZONE_SNS = "qzone_sns";
    private static final String QZONE = "qzone";
    private static final String DOUYIN = "awe";
    private static final String DOUYIN_IM = "aweim";
    private static final String WEIBO = "weibo";
    private static final String FACEBOOK = "facebook";
    private static final String LINE = "line";
    private static final String KAKAO = "kakao";
    private static final String WHATSAPP = "whatsapp";
    private static final String TWITTER = "twitter";
    private static final String TIKTOK = "tiktok";
    private static final String SNAPCHAT = "snapchat";
    private static final String INSTAGRAM = "instagram";
    private static final String FLIPCHAT = "flipchat";
    private static final String MESSENGER = "messenger";


    private static final String TOUTIAO = "toutiao";
    private static final String IMAGE_SHARE = "image_share";

    //页面选择分享
    private static final String ALL = "all";

    // share type
    private static final int SHARE_TYPE_LINK = 0;
    /**
     * Values of the share_type field. tryShare answers any other value with "no such share type".
     */
    private static final int SHARE_TYPE_TEXT = 1;
    private static final int SHARE_TYPE_IMAGE = 2;
    private static final int SHARE_TYPE_VIDEO = 3;

    // sys or sdk
    private static final int SHARE_STRATEGY_SDK = 0;
    /**
     * Values of the share_strategy field, read only for the bsdk and bsdkintl channels or when
     * there is no config.
     */
    private static final int SHARE_STRATEGY_SYS = 1;


    @c(a = "share")
    public void share(@b d jsBridge, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject message) {
        WebViewService.logUtil.info("web_share", "params: " + message.toString());
        final JSONObject result = new JSONObject();
        try {
            Timber.tag(TAG).d("share invoke");
            H5ShareInfo shareInfo = new H5ShareInfo();
            shareInfo.context = jsBridge;
            // Throws a JSONException when "platform" is missing; the Exception catch below reports
            // it with its text.
            shareInfo.extract(message);

            // 1. Check if the shared platform is supported
            if (getShareType(shareInfo.platform) == null && !usePanel(shareInfo.platform)) {
                jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a("not support platform", result));
                return;
            }

            // 2. check read/write external storage permission
            PermissionMediator.checkPermission(jsBridge.d(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionMediator.PermissionCallback() {
                @Override
                public void onPermissionRequest(boolean isGranted, String permissionName) {
                    // If jsBridge.d() is null, the denial branch is skipped even when permission
                    // is not granted. The private share overload then returns early at its own
                    // null check.
                    if (!isGranted && jsBridge.d() != null) {
                        Toast.makeText(jsBridge.d(), jsBridge.d().getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                        jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a("permission denied", result));
                        return;
                    }
                    //share
                    share(shareInfo);

                    // non-byte channels report success right away
                    if (SdkCoreData.getInstance().getConfig() != null
                            && !BYTE_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())
                            && !BYTE_OVERSEAS_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())) {
                        try {
                            result.put("code", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Timber.tag(TAG).d("success");
                        jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a(result, "success"));
                    }
                }

                @Override
                public void onPermissionRequest(boolean isGranted, @NonNull String[] permissions, int[] grantResults) {
                    // 多权限申请回调，转发到单权限回调
                    if (permissions.length > 0) {
                        onPermissionRequest(isGranted, permissions[0]);
                    }
                }
            });

        } catch (Exception e) {
            jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a("error:" + e.toString(), result));
            Timber.tag(TAG).e("error：" + e.toString());
        } catch (Throwable throwable) {
            // ignored
        }
    }

    /**
     * Returns without a reply on an empty platform or a missing d(); by this point the permission
     * callback has already checked both.
     */
    private void share(H5ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.platform)) {
            return;
        }

        // 1. jsb input jsBridge shouldn't be null
        if (shareInfo.context == null || shareInfo.context.d() == null) {
            return;
        }

        Timber.tag(TAG).d("tryShare");
        tryShare(shareInfo);
    }

    /**
     * Strategy examples: channel bsdk with share_strategy 1 gives "sys", and bsdk with 0 gives
     * "sdk". Any channel other than the two byte channels gives "sys" whatever share_strategy
     * says. With no config, only share_strategy decides.
     */
    private void tryShare(H5ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.context == null || shareInfo.context.d() == null) {
            return;
        }

        String strategyName = "sdk";

        if (SdkCoreData.getInstance().getConfig() != null
                && !BYTE_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())
                && !BYTE_OVERSEAS_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())) {
            strategyName = "sys";
        } else if (shareInfo.shareStrategy == SHARE_STRATEGY_SYS) {
            strategyName = "sys";
        }

        // For example, share_type 2 goes to doShareWithImage, while share_type 7 gets "no such
        // share type". A request that left out share_type defaults to 0, which is a link share.
        if (shareInfo.shareType == SHARE_TYPE_TEXT) {
            doShareText(shareInfo, strategyName);
        } else if (shareInfo.shareType == SHARE_TYPE_LINK) {
            doShareWithLink(shareInfo, strategyName);
        } else if (shareInfo.shareType == SHARE_TYPE_IMAGE) {
            doShareWithImage(shareInfo, strategyName);
        } else if (shareInfo.shareType == SHARE_TYPE_VIDEO) {
            doShareWithVideo(shareInfo, strategyName);
        } else {
            final JSONObject result = new JSONObject();
            shareInfo.context.a(com.bytedance.sdk.bridge.c.b.a.a("no such share type", result));
        }
    }

    /**
     * A text share sets only the title as content; desc, url and image are not used.
     */
    private void doShareText(final H5ShareInfo shareInfo, String shareStrategy) {

        Timber.tag(TAG).d("doShareText");
        if (shareInfo == null) {
            return;
        }

        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareText(true)
                .setTitle(shareInfo.title)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    // Each builder's callback passes the same shareInfo to shareResultCallback, so
                    // the reply goes to the bridge that started this share.
                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(shareInfo, result);
                    }
                })
                .build();
        doShare(shareInfo, shareModel);
    }

    /**
     * In a link share, desc becomes the text, url becomes the link, and image is used as the
     * thumbnail rather than the shared image.
     */
    private void doShareWithLink(final H5ShareInfo shareInfo, String shareStrategy) {
        if (shareInfo == null) {
            return;
        }

        Timber.tag(TAG).d("doShareWithLink");
        TTShareModel shareModel = new TTShareModel.Builder()
                .setTitle(shareInfo.title)
                .setText(shareInfo.desc)
                .setLinkUrl(shareInfo.url)
                .setThumbnailUrl(shareInfo.image)
                .setShareStrategy(shareStrategy)
                .setIsOnlyShareH5(true)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(shareInfo, result);
                    }
                })
                .build();

        doShare(shareInfo, shareModel);
    }

    /**
     * In an image share, the image field is the URL of the shared picture; the title is not set.
     */
    private void doShareWithImage(final H5ShareInfo shareInfo, String shareStrategy) {
        if (shareInfo == null) {
            return;
        }

        Timber.tag(TAG).d("doShareWithImage");
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareImage(true)
                .setImageUrl(shareInfo.image)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(shareInfo, result);
                    }
                })
                .build();
        doShare(shareInfo, shareModel);
    }

    /**
     * A video share uses only videoUrl as content.
     */
    private void doShareWithVideo(final H5ShareInfo shareInfo, String shareStrategy) {
        if (shareInfo == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithVideo");
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareVideo(true)
                .setVideoUrl(shareInfo.videoUrl)
                .setShareStrategy(shareStrategy)
                .setShareType(getShareType(shareInfo.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    public void onShareResultEvent(TTShareResult result) {
                        shareResultCallback(shareInfo, result);
                    }
                })
                .build();
        doShare(shareInfo, shareModel);
    }


    /**
     * "all" with a non-null d() shows the share panel; any other platform with a non-null d()
     * shares directly. Only when d() is null does this method answer "fail: activity is null".
     */
    private void doShare(H5ShareInfo shareInfo, TTShareModel shareModel) {
        if (shareInfo.context == null) {
            Timber.e("jsb context or activity is null");
            return;
        }

        if (usePanel(shareInfo.platform) && shareInfo.context.d() != null) {

            TTPanelContent panelContent = new TTPanelContentBuilder(shareInfo.context.d())
                    .withShareContent(shareModel)
                    .build();

            IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
            shareService.showPanel(shareInfo.context.d(), panelContent);
        } else if (shareInfo.context.d() != null) {
            IShareService shareService = ModuleManager.INSTANCE.getService(IShareService.class);
            shareService.share(shareInfo.context.d(), shareModel);
        } else {
            JSONObject result = new JSONObject();
            shareInfo.context.a(com.bytedance.sdk.bridge.c.b.a.a("fail: activity is null", result));
        }
    }


    /**
     * Exact, case-sensitive comparison: "ALL" does not open the panel, and getShareType rejects
     * it.
     */
    private boolean usePanel(String platform) {
        return ALL.equals(platform);
    }

    /**
     * A null result is answered "fail" with an empty object. Otherwise code is 1 whether the share
     * succeeded or not, and only errorCode equal to TTShareResult.SUCCESS counts as success. On
     * failure, errorMsg becomes the failure message, and error_code and error_message are included
     * in the object.
     */
    private void shareResultCallback(H5ShareInfo shareInfo, TTShareResult result) {
        d jsBridge = shareInfo.context;
        if (result != null) {
            Timber.tag(TAG).d("onShareResultEvent" + result.errorCode + result.errorMsg);
        }
        if (jsBridge == null) {
            Timber.tag(TAG).e("context is null");
            return;
        }

        final JSONObject json = new JSONObject();

        Timber.tag(TAG).d("onShareResultEvent");
        if (null == result) {
            Timber.tag(TAG).e("fail result null");
            jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a("fail", json));
            return;
        }

        try {
            json.put("code", 1);
            json.put("error_code", result.errorCode);
            json.put("error_message", result.errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result.errorCode == TTShareResult.SUCCESS) {
            Timber.tag(TAG).d("success");
            jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a(json, "success"));
        } else {
            Timber.tag(TAG).d("fail");
            jsBridge.a(com.bytedance.sdk.bridge.c.b.a.a(result.errorMsg, json));
        }
    }

    /**
     * Returns null for any unmapped value, including "all". A switch on a null String throws
     * NullPointerException, so platform must not be null.
     */
    private TTShareItemType getShareType(String platform) {
        TTShareItemType shareType = null;
        switch (platform) {
            case WX:
                shareType = TTShareItemType.WX; break;
            case WX_MOMENTS:
                shareType = TTShareItemType.WX_TIMELINE; break;
            case QQ:
                shareType = TTShareItemType.QQ; break;
            case QZONE_SNS:
            case QZONE:
                shareType = TTShareItemType.QZONE; break;
            case TOUTIAO:
                shareType = TTShareItemType.TOUTIAO; break;
            case DOUYIN:
                shareType = TTShareItemType.DOUYIN; break;
            case DOUYIN_IM:
                shareType = TTShareItemType.DOUYIN_IM; break;
            case WEIBO:
                shareType = TTShareItemType.WEIBO; break;
            case FACEBOOK:
                shareType = TTShareItemType.FACEBOOK; break;
            case LINE:
                shareType = TTShareItemType.LINE; break;
            case KAKAO:
                shareType = TTShareItemType.KAKAO; break;
            case WHATSAPP:
                shareType = TTShareItemType.WHATSAPP; break;

            case TIKTOK:
                shareType = TTShareItemType.TIKTOK; break;
            case TWITTER:
                shareType = TTShareItemType.TWITTER; break;
            case INSTAGRAM:
                shareType = TTShareItemType.INSTAGRAM; break;
            case SNAPCHAT:
                shareType = TTShareItemType.SNAPCHAT; break;
            case FLIPCHAT:
                shareType = TTShareItemType.FLIPCHAT; break;
            case MESSENGER:
                shareType = TTShareItemType.MESSENGER; break;
            case IMAGE_SHARE:
                shareType = TTShareItemType.IMAGE_SHARE; break;
            default:

        }
        return shareType;
    }

    /**
     * Filled from the request by extract; context is set separately by the public share method
     * before extract runs.
     */
    public static class H5ShareInfo {
        public d context;
        public String platform;
        public String title;
        public String desc;
        public String image;
        public String url;
        public String videoUrl;
        // toutiao scheme/link
        public String repost_schema;

        // 0,分享H5；1分享文本，2.分享图片；3.分享视频
        public int shareType;
        // 0,sdk； 1，系统弹框
        public int shareStrategy;

        public int shareId;

        /**
         * A null object leaves every field unchanged. "platform" is required because getString
         * throws when it is absent. Missing optional strings become "" through optString, and
         * missing share_type and share_strategy become 0, meaning a link share with the sdk
         * strategy.
         */
        public void extract(JSONObject jsonObject) throws JSONException {
            if (jsonObject == null){
                return;
            }

            //required: platform type
            platform = jsonObject.getString("platform");

            // weitoutiao only carries repost_schema
            if (platform != null && platform.equals("weitoutiao")) {
                repost_schema = jsonObject.optString("repost_schema");
                return;
            }

            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            image = jsonObject.optString("image");
            url = jsonObject.optString("url");
            videoUrl = jsonObject.optString("videoUrl");
            shareType = jsonObject.optInt("share_type", 0);
            shareStrategy = jsonObject.optInt("share_strategy", 0);
        }
    }
}
