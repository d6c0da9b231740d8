/*
 * Immutable share request: the Builder collects values one setter at a time, and build copies them
 * into final fields, so later setter calls on the same Builder leave a built model unchanged.
 * Nothing is checked or defaulted: unset strings stay null, flags false, and shareType and
 * eventCallback null, so a model can be built with no content at all.
 */
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** What to share and where; made with the Builder. */
public class TTShareModel {
    public final String title;
    public final String text;
    public final String linkUrl;
    public final String thumbnailUrl;
    public final String imageUrl;
    public final String videoUrl;
    /**
     * The four only flags are independent booleans; nothing here stops two of them from being true
     * at once.
     */
    public final boolean onlyText;
    public final boolean onlyH5;
    public final boolean onlyImage;
    public final boolean onlyVideo;
    /** "sys": the system chooser; "sdk": the platform's own app. */
    public final String shareStrategy;
    public final TTShareItemType shareType;
    public final TTShareEventCallback eventCallback;

    /**
     * Private, so build is the only way to make a model; each value is read from the Builder once,
     * here.
     */
    private TTShareModel(Builder b) {
        title = b.title;
        text = b.text;
        linkUrl = b.linkUrl;
        thumbnailUrl = b.thumbnailUrl;
        imageUrl = b.imageUrl;
        videoUrl = b.videoUrl;
        onlyText = b.onlyText;
        onlyH5 = b.onlyH5;
        onlyImage = b.onlyImage;
        onlyVideo = b.onlyVideo;
        shareStrategy = b.shareStrategy;
        shareType = b.shareType;
        eventCallback = b.eventCallback;
    }

    /**
     * A Builder can be reused: calling build again after more setters gives a second model, while
     * models built from it share the same callback object.
     */
    public static class Builder {
        private String title;
        private String text;
        private String linkUrl;
        private String thumbnailUrl;
        private String imageUrl;
        private String videoUrl;
        private boolean onlyText;
        private boolean onlyH5;
        private boolean onlyImage;
        private boolean onlyVideo;
        private String shareStrategy;
        private TTShareItemType shareType;
        private TTShareEventCallback eventCallback;

        /**
         * Setters return the Builder so calls chain, e.g. new
         * Builder().setTitle(t).setLinkUrl(u).build().
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        /**
         * The flag setters are named setIsOnlyShare...; this one sets onlyText, and the other
         * three map to onlyH5, onlyImage and onlyVideo in the same way.
         */
        public Builder setIsOnlyShareText(boolean onlyText) {
            this.onlyText = onlyText;
            return this;
        }

        public Builder setIsOnlyShareH5(boolean onlyH5) {
            this.onlyH5 = onlyH5;
            return this;
        }

        public Builder setIsOnlyShareImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public Builder setIsOnlyShareVideo(boolean onlyVideo) {
            this.onlyVideo = onlyVideo;
            return this;
        }

        /**
         * Any string is accepted here; the values named in the field comment are not enforced.
         */
        public Builder setShareStrategy(String shareStrategy) {
            this.shareStrategy = shareStrategy;
            return this;
        }

        public Builder setShareType(TTShareItemType shareType) {
            this.shareType = shareType;
            return this;
        }

        /**
         * Note the capital B in setEventCallBack; passing null leaves the model without a
         * callback.
         */
        public Builder setEventCallBack(TTShareEventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        /**
         * Each call creates a new model from the Builder's current values.
         */
        public TTShareModel build() {
            return new TTShareModel(this);
        }
    }
}
