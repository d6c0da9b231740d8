/*
 * Lists the share targets ShareService knows. Each one carries the Android package that its send
 * intent is pinned to when the sdk strategy is chosen. A null package makes ShareService fall back
 * to the system chooser.
 */
package com.bytedance.ttgame.module.share.api.panel;

/** Share platforms, each with the package of its Android app (null: none known, the system chooser is used). */
public enum TTShareItemType {
    WX("com.tencent.mm"),
    WX_TIMELINE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    TOUTIAO(null),
    DOUYIN(null),
    DOUYIN_IM(null),
    WEIBO("com.sina.weibo"),
    FACEBOOK("com.facebook.katana"),
    LINE("jp.naver.line.android"),
    KAKAO("com.kakao.talk"),
    WHATSAPP("com.whatsapp"),
    TIKTOK(null),
    TWITTER("com.twitter.android"),
    INSTAGRAM("com.instagram.android"),
    SNAPCHAT("com.snapchat.android"),
    FLIPCHAT(null),
    MESSENGER("com.facebook.orca"),
    IMAGE_SHARE(null);

    /**
     * ShareService.share reads this directly; a null value never reaches Intent.setPackage.
     */
    public final String packageName;

    TTShareItemType(String packageName) {
        this.packageName = packageName;
    }
}
