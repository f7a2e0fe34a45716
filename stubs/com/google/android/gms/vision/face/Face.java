// Stand-in for GMS Vision: a face box (top-left position, width, height) and its eyes.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

public class Face {
    private final PointF position;
    private final float width;
    private final float height;

    public Face(PointF position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The subject's left eye is on the right of an unmirrored photo. */
    public List<Landmark> getLandmarks() {
        // Eyes are placed by ratio, not found: box (100,50) 200×250 gives left (240,150), right
        // (160,150).
        float eyeY = position.y + height * 0.4f;
        return Arrays.asList(
                new Landmark(new PointF(position.x + width * 0.7f, eyeY), Landmark.LEFT_EYE),
                new Landmark(new PointF(position.x + width * 0.3f, eyeY), Landmark.RIGHT_EYE));
    }
}
