package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its bitmap through its matrix with a brightness and contrast preview filter (the
 * formulas of ResultView). The bitmap and the matrix are live: callers change them in place.
 */
public class BitmapView extends View {
    private Bitmap bitmap;
    private Matrix bitmapViewMatrix = new Matrix();
    private final ColorMatrix brightnessMatrix = new ColorMatrix();
    private final ColorMatrix contrastMatrix = new ColorMatrix();
    private final Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Matrix getBitmapViewMatrix() {
        return bitmapViewMatrix;
    }

    public void setBitmapViewMatrix(Matrix bitmapViewMatrix) {
        this.bitmapViewMatrix = bitmapViewMatrix;
        invalidate();
    }

    public void setBrightnessScale(float scale) {
        float s = scale >= 0 ? 1f - scale : 1f + scale;
        float o = scale >= 0 ? 255 * scale : 0f;
        brightnessMatrix.set(new float[]{s, 0, 0, 0, o, 0, s, 0, 0, o, 0, 0, s, 0, o, 0, 0, 0, 1, 0});
        updateFilter();
    }

    public void setContrastScale(float scale) {
        float s = 0.5f / (0.5f - scale);
        float o = 255 * (0.5f - s * 0.5f);
        contrastMatrix.set(new float[]{s, 0, 0, 0, o, 0, s, 0, 0, o, 0, 0, s, 0, o, 0, 0, 0, 1, 0});
        updateFilter();
    }

    private void updateFilter() {
        ColorMatrix combined = new ColorMatrix();
        combined.setConcat(contrastMatrix, brightnessMatrix);
        filterPaint.setColorFilter(new ColorMatrixColorFilter(combined));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapViewMatrix, filterPaint);
        }
    }
}
