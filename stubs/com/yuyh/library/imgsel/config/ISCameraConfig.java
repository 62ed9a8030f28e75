/*
 * Stand-in for the image selector's camera configuration (the selector library is not served
 * here): the builder keeps what the app sets.
 */
package com.yuyh.library.imgsel.config;

import android.content.Context;

public class ISCameraConfig {
    public boolean needCrop;

    public static class Builder {
        private final ISCameraConfig config = new ISCameraConfig();

        public Builder(Context context) {
        }

        public Builder needCrop(boolean value) { config.needCrop = value; return this; }

        public ISCameraConfig build() {
            return config;
        }
    }
}
