/*
 * Stand-in for the image selector's list configuration (the selector library is not served
 * here): the builder keeps the title the list shows; the other settings are taken and not kept,
 * as the stand-in list has no crop, camera, multi-select or colours.
 */
package com.yuyh.library.imgsel.config;

import android.content.Context;

public class ISListConfig {
    public String title;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder(Context context) {
        }

        public Builder multiSelect(boolean value) { return this; }

        public Builder rememberSelected(boolean value) { return this; }

        public Builder btnBgColor(int value) { return this; }

        public Builder btnTextColor(int value) { return this; }

        public Builder statusBarColor(int value) { return this; }

        public Builder backResId(int value) { return this; }

        public Builder title(String value) { config.title = value; return this; }

        public Builder titleColor(int value) { return this; }

        public Builder titleBgColor(int value) { return this; }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public Builder allImagesText(String value) { return this; }

        public Builder needCrop(boolean value) { return this; }

        public Builder needCamera(boolean value) { return this; }

        public Builder maxNum(int value) { return this; }

        public ISListConfig build() {
            return config;
        }
    }
}
