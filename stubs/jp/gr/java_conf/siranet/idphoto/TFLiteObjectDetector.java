// Stand-in for the app's TensorFlow Lite face detector (TensorFlow Lite and its model can't be
// had here): it finds the face box in the given bitmap with the face-detection stand-in's rule.
package jp.gr.java_conf.siranet.idphoto;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TFLiteObjectDetector implements Detector {
    public static TFLiteObjectDetector create(AssetManager assets, String modelFile, String labelFile,
            int inputSize, boolean quantized) throws IOException {
        return new TFLiteObjectDetector();
    }

    @Override
    public List<Detection> detect(Bitmap inputBitmap) {
        List<Detection> results = new ArrayList<>();
        SparseArray<Face> faces = new FaceDetector.Builder(null).build()
                .detect(new Frame.Builder().setBitmap(inputBitmap).build());
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            PointF p = face.getPosition();
            results.add(new Detection("face", null, 1f,
                    new RectF(p.x, p.y, p.x + face.getWidth(), p.y + face.getHeight())));
        }
        return results;
    }
}
