/*
 * Declares a detector that maps a Bitmap to a raw List, with a Detection value holding an optional
 * label, text, confidence and bounds.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

public interface Detector {
    List detect(Bitmap inputBitmap);

    class Detection {

        /** Label of what has been recognized. */
        private final String label;

        /** Confidence in the detection result. */
        private final Float confidence;

        /** Where the result is located. */
        private RectF bounds;
        private final String text;

        public Detection(String label, String text, Float confidence, RectF bound) {
            this.label = label;
            this.text = text;
            this.confidence = confidence;
            this.bounds = bound;
        }

        public RectF getBounds() {
            // Returns a copy, so callers can't change the stored bounds.
            return new RectF(bounds);
        }

        @Override
        public String toString() {
            String resultString = "";
            if (label != null) {
                resultString = "[" + label + "] ";
            }

            if (text != null) {
                resultString += text + " ";
            }

            if (confidence != null) {
                // Confidence is a fraction; 0.873 prints as "(87.3%)".
                resultString += String.format("(%.1f%%) ", confidence * 100.0f);
            }

            if (bounds != null) {
                resultString += bounds + " ";
            }

            // trim drops the trailing space; with every field null the result is "".
            return resultString.trim();
        }
    }
}
