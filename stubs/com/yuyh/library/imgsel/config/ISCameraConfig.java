/*
 * Stand-in for the image selector's camera configuration (the selector library is not served
 * here): the stand-in camera does no cropping, so the builder keeps nothing the app sets.
 */
package com.yuyh.library.imgsel.config;

import android.content.Context;

public class ISCameraConfig {

    public static class Builder {
        private final ISCameraConfig config = new ISCameraConfig();

        public Builder(Context context) {
        }

        public Builder needCrop(boolean value) { return this; }

        public ISCameraConfig build() {
            return config;
        }
    }
}
