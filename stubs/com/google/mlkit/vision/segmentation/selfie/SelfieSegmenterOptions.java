// Stand-in for ML Kit selfie segmentation: the options the app sets.
package com.google.mlkit.vision.segmentation.selfie;

import java.util.concurrent.Executor;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;
    private Executor executor;

    public Executor getExecutor() {
        return executor;
    }

    public static class Builder {
        private final SelfieSegmenterOptions options = new SelfieSegmenterOptions();

        /**
         * The mode is ignored here, while ML Kit smooths masks across frames in stream mode.
         */
        public Builder setDetectorMode(int mode) {
            return this;
        }

        public Builder setExecutor(Executor executor) {
            options.executor = executor;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return options;
        }
    }
}
