// Stand-in for ML Kit selfie segmentation (not served here): confidence 1 where a pixel differs
// clearly from the backdrop colour (the mean of the four corner pixels), 0 elsewhere.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.Executor;

public class Segmenter {
    private final Executor executor;

    Segmenter(Executor executor) {
        this.executor = executor;
    }

    public Task<SegmentationMask> process(InputImage image) {
        // With no executor this stub segments on the calling thread, whereas ML Kit does its work
        // on its own worker threads.
        return executor == null ? Tasks.forResult(segment(image.getBitmapInternal()))
                : Tasks.call(executor, () -> segment(image.getBitmapInternal()));
    }

    static SegmentationMask segment(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] corners = {px[0], px[w - 1], px[(h - 1) * w], px[h * w - 1]};
        int r = 0, g = 0, b = 0;
        for (int c : corners) {
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        r /= 4;
        g /= 4;
        b /= 4;
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        FloatBuffer floats = buffer.asFloatBuffer();
        for (int c : px) {
            int diff = Math.abs(Color.red(c) - r) + Math.abs(Color.green(c) - g) + Math.abs(Color.blue(c) - b);
            // Only 0 or 1 here, not ML Kit's graded confidences.
            floats.put(diff > 60 ? 1f : 0f);
        }
        return new SegmentationMask(buffer, w, h);
    }

    public void close() {
    }
}
