package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the dhaval2404 image picker (not served): the builder the app calls. start() opens
 * ImagePickerActivity, which lets the user choose an image with the system picker and hands back a
 * file:// Uri of a scaled, compressed copy as the result's data.
 */
public class ImagePicker {

    public static final String EXTRA_MAX_SIZE_KB = "imagepicker.max_size_kb";
    public static final String EXTRA_MAX_WIDTH = "imagepicker.max_width";
    public static final String EXTRA_MAX_HEIGHT = "imagepicker.max_height";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private int maxSizeKb;
        private int maxWidth;
        private int maxHeight;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Cropping is not offered: the whole image is kept. */
        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                    .putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb)
                    .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(EXTRA_MAX_HEIGHT, maxHeight), requestCode);
        }
    }
}
