/*
 * Draws guides around the rectangle idPhotoRectF: everything outside it is dimmed with translucent
 * black, and short white ticks mark its vertical centre line above and below. Each enabled flag
 * adds a set of guide lines placed at fixed fractions of the rectangle's width and height. The
 * setters only store values, so a caller must invalidate the view for a change to appear.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

public class MaskView extends View {

    private Paint paint = new Paint();

    Size idPhotoSizePx;

    float dispPerActual;

    /**
     * In view coordinates; an empty rect skips the dimming and ticks, but the guide blocks below
     * still draw from it.
     */
    RectF idPhotoRectF = new RectF();

    // 顔
    Boolean faceDisp = false;
    // 上 1/3
    Boolean upper13Disp = false;
    // 上 1/2
    Boolean upper12Disp = false;

    private RectF scratchRect;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        scratchRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Four rects cover the area outside the frame: full-width bands above and below, and side
        // strips spanning only the frame's height, so no area is darkened twice.
        if (!idPhotoRectF.isEmpty()) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawRect(0, 0, canvas.getWidth(), idPhotoRectF.top, paint);
            canvas.drawRect(0, idPhotoRectF.top, idPhotoRectF.left, idPhotoRectF.bottom, paint);
            canvas.drawRect(idPhotoRectF.right, idPhotoRectF.top, canvas.getWidth(), idPhotoRectF.bottom, paint);
            canvas.drawRect(0, idPhotoRectF.bottom, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setColor(Color.argb(255, 255, 255, 255));
            // Ticks reach 10% of the frame height beyond the top and bottom edges; a
            // 400-pixel-tall frame gets 40-pixel ticks.
            canvas.drawLine(idPhotoRectF.left + idPhotoRectF.width() / 2, idPhotoRectF.top, idPhotoRectF.left + idPhotoRectF.width() / 2, idPhotoRectF.top - idPhotoRectF.height() * 0.1f, paint);
            canvas.drawLine(idPhotoRectF.left + idPhotoRectF.width() / 2, idPhotoRectF.bottom, idPhotoRectF.left + idPhotoRectF.width() / 2, idPhotoRectF.bottom + idPhotoRectF.height() * 0.1f, paint);
        }

        float left;
        float right;
        float top;

        // Each guide block draws two horizontal lines at fixed fractions of the height, first
        // white and extended 10% of the width past each side, then translucent black over the
        // in-frame part, so only the overhangs stay pure white. Two vertical lines then span a
        // centred width. For this block, a frame with top 100 and height 400 gets lines at y 144
        // and 444.
        if (faceDisp) {
            // 顔！
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(255, 255, 255, 255));
            left = idPhotoRectF.left - idPhotoRectF.width() * 0.1f;
            top = idPhotoRectF.top + idPhotoRectF.height() * 0.11f;
            float top2 = idPhotoRectF.top + idPhotoRectF.height() * 0.86f;
            right = idPhotoRectF.right + idPhotoRectF.width() * 0.1f;

            // 横線
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, top2, right, top2, paint);

            // 縦線
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawLine(idPhotoRectF.left, top, idPhotoRectF.right, top, paint);
            canvas.drawLine(idPhotoRectF.left, top2, idPhotoRectF.right, top2, paint);
            // Verticals sit symmetrically about the centre: with width 200, widthId is about
            // 129.7, so they fall about 64.9 px either side.
            float widthId = idPhotoRectF.width() * 0.6486486f;
            left = idPhotoRectF.left + idPhotoRectF.width() / 2 - widthId / 2;
            right = idPhotoRectF.left + idPhotoRectF.width() / 2 + widthId / 2;
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawLine(left, idPhotoRectF.top, left, idPhotoRectF.bottom, paint);
            canvas.drawLine(right, idPhotoRectF.top, right, idPhotoRectF.bottom, paint);
        }

        // Same layout with other fractions; the flags are independent, so several guide sets can
        // show at once, later blocks drawing over earlier ones.
        if (upper13Disp) {
            // 上1/3！
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(255, 255, 255, 255));
            left = idPhotoRectF.left - idPhotoRectF.width() * 0.1f;
            top = idPhotoRectF.top + idPhotoRectF.height() * 0.081f;
            float top2 = idPhotoRectF.top + idPhotoRectF.height() * 0.757f;
            right = idPhotoRectF.right + idPhotoRectF.width() * 0.1f;

            // 横線
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, top2, right, top2, paint);

            // 縦線
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawLine(idPhotoRectF.left, top, idPhotoRectF.right, top, paint);
            canvas.drawLine(idPhotoRectF.left, top2, idPhotoRectF.right, top2, paint);
            float widthId = idPhotoRectF.width() * 0.5945946f;
            left = idPhotoRectF.left + idPhotoRectF.width() / 2 - widthId / 2;
            right = idPhotoRectF.left + idPhotoRectF.width() / 2 + widthId / 2;
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawLine(left, idPhotoRectF.top, left, idPhotoRectF.bottom, paint);
            canvas.drawLine(right, idPhotoRectF.top, right, idPhotoRectF.bottom, paint);
        }

        // Same layout again; with top 100 and height 400 its lines fall at about y 128.8 and
        // 371.6.
        if (upper12Disp) {
            // 上1/2！
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(255, 255, 255, 255));
            left = idPhotoRectF.left - idPhotoRectF.width() * 0.1f;
            top = idPhotoRectF.top + idPhotoRectF.height() * 0.072f;
            float top2 = idPhotoRectF.top + idPhotoRectF.height() * 0.679f;
            right = idPhotoRectF.right + idPhotoRectF.width() * 0.1f;

            // 横線
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, top2, right, top2, paint);

            // 縦線
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawLine(idPhotoRectF.left, top, idPhotoRectF.right, top, paint);
            canvas.drawLine(idPhotoRectF.left, top2, idPhotoRectF.right, top2, paint);
            float widthId = idPhotoRectF.width() * 0.5405405f;
            left = idPhotoRectF.left + idPhotoRectF.width() / 2 - widthId / 2;
            right = idPhotoRectF.left + idPhotoRectF.width() / 2 + widthId / 2;
            paint.setColor(Color.argb(128, 0, 0, 0));
            canvas.drawLine(left, idPhotoRectF.top, left, idPhotoRectF.bottom, paint);
            canvas.drawLine(right, idPhotoRectF.top, right, idPhotoRectF.bottom, paint);
        }
    }

    public float getDispPerActual() {
        return dispPerActual;
    }

    public void setDispPerActual(float dispPerActual) {
        this.dispPerActual = dispPerActual;
    }

    public boolean getFaceDisp() {
        return faceDisp;
    }

    public void setFaceDisp(boolean faceDisp) {
        this.faceDisp = faceDisp;
    }

    public Size getIdPhoteSizePx() {
        return idPhotoSizePx;
    }

    public void setIdPhotoSizePx(Size idPhotoSizePx) {
        this.idPhotoSizePx = idPhotoSizePx;
    }

    public RectF getIdPhotoRectF() {
        return idPhotoRectF;
    }

    /**
     * Stores the reference, so later changes the caller makes to that RectF show on the next draw.
     */
    public void setIdPhotoRectF(RectF idPhotoRectF) {
        this.idPhotoRectF = idPhotoRectF;
    }

    public boolean getUpper12Disp() {
        return upper12Disp;
    }

    public void setUpper12Disp(boolean upper12Disp) {
        this.upper12Disp = upper12Disp;
    }

    public boolean getUpper13Disp() {
        return upper13Disp;
    }

    public void setUpper13Disp(boolean upper13Disp) {
        this.upper13Disp = upper13Disp;
    }
}
