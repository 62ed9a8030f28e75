/*
 * Stand-in for the image selector's list configuration (the selector library is not served
 * here): the builder keeps what the app sets.
 */
package com.yuyh.library.imgsel.config;

import android.content.Context;

public class ISListConfig {
    public boolean multiSelect;
    public boolean rememberSelected;
    public int btnBgColor;
    public int btnTextColor;
    public int statusBarColor;
    public int backResId;
    public String title;
    public int titleColor;
    public int titleBgColor;
    public int aspectX, aspectY, outputX, outputY;
    public String allImagesText;
    public boolean needCrop;
    public boolean needCamera;
    public int maxNum;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder(Context context) {
        }

        public Builder multiSelect(boolean value) { config.multiSelect = value; return this; }

        public Builder rememberSelected(boolean value) { config.rememberSelected = value; return this; }

        public Builder btnBgColor(int value) { config.btnBgColor = value; return this; }

        public Builder btnTextColor(int value) { config.btnTextColor = value; return this; }

        public Builder statusBarColor(int value) { config.statusBarColor = value; return this; }

        public Builder backResId(int value) { config.backResId = value; return this; }

        public Builder title(String value) { config.title = value; return this; }

        public Builder titleColor(int value) { config.titleColor = value; return this; }

        public Builder titleBgColor(int value) { config.titleBgColor = value; return this; }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder allImagesText(String value) { config.allImagesText = value; return this; }

        public Builder needCrop(boolean value) { config.needCrop = value; return this; }

        public Builder needCamera(boolean value) { config.needCamera = value; return this; }

        public Builder maxNum(int value) { config.maxNum = value; return this; }

        public ISListConfig build() {
            return config;
        }
    }
}
