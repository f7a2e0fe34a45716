/*
 * Paints one bitmap through a matrix, with a color filter rebuilt from the brightness and contrast
 * values whenever either changes. onDraw reads the bitmap, the matrix and the paint on every pass,
 * so the setters only store and invalidate. A caller that edits the matrix got from
 * getBitmapViewMatrix must invalidate the view itself for the change to show.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its bitmap through its matrix with a brightness and contrast preview filter, the one
 * MainActivity bakes into the photo. The bitmap and the matrix are live: callers change them in
 * place.
 */
public class BitmapView extends View {
    private Bitmap bitmap;
    private Matrix bitmapViewMatrix = new Matrix();
    private float brightnessScale;
    private float contrastScale;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the matrix scales or rotates it.
     */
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
        brightnessScale = scale;
        updateFilter();
    }

    public void setContrastScale(float scale) {
        contrastScale = scale;
        updateFilter();
    }

    private void updateFilter() {
        // Both scales feed one filter, so setting either rebuilds it from the pair; until both
        // setters have run, the other value is still 0.
        filterPaint.setColorFilter(MainActivity.createAdjustFilter(brightnessScale, contrastScale));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no bitmap the view draws only its background.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapViewMatrix, filterPaint);
        }
    }
}
