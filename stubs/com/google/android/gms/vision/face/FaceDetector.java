// Stand-in for GMS Vision face detection (not served here): the face is the bounding box of the
// skin-toned pixels of the frame's bitmap, none when fewer than 1% of the pixels are skin-toned.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int FAST_MODE = 0;

    public boolean isOperational() {
        // Always true; GMS Vision may be false until its native library is ready.
        return true;
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isSkin(pixels[y * w + x])) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Compared without dividing: a 200×100 bitmap needs at least 200 skin pixels, and stray
        // skin anywhere widens the one box.
        if (count * 100 >= w * h) {
            faces.put(0, new Face(new PointF(left, top), right - left + 1, bottom - top + 1));
        }
        return faces;
    }

    /** A common RGB skin rule: reddish, brighter in red than in green and blue. */
    static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15;
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setClassificationType(int type) {
            return this;
        }

        public Builder setTrackingEnabled(boolean enabled) {
            return this;
        }

        public Builder setLandmarkType(int type) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentOnly) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
