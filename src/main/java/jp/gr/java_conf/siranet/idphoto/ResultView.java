/*
 * Draws the processed photo at its physical size, treating it as 500 dpi and scaling it to the
 * screen's real dpi. The background is filled through a mask and the colours pass through a
 * brightness and contrast matrix. Millimetre rulers run along the photo's top and left edges. A
 * one-finger scroll moves the bitmap matrix and the ruler origin by the same amount, so the photo
 * and the rulers stay aligned. The setters only store values and rebuild the filter; none of them
 * calls invalidate.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the finished ID photo together with mm rulers.
 */
public class ResultView extends View {
    /**
     * The paint we draw the lines and text with.
     */
    private Paint paint = new Paint();
    /**
     * Carries the combined colour filter and is passed to fillBackgroundColor on every draw.
     */
    private Paint filterPaint = new Paint();
    /**
     * Visible bounds of the view.
     */
    private RectF bounds;

    Bitmap photoBitmap;
    Bitmap maskBitmap;
    private int bgColor;
    Size idPhotoSizePx;
    SizeF idPhotoSizeMm;
    /**
     * combinedMatrix is rebuilt from the other two whenever either setter runs.
     */
    ColorMatrix brightnessMatrix = new ColorMatrix();
    ColorMatrix contrastMatrix = new ColorMatrix();
    ColorMatrix combinedMatrix = new ColorMatrix();

    private Paint.FontMetrics fontMetrics;
    private int viewWidth;
    private int viewHeight;
    /** Actual display pixel per actual MM factor. */
    float pxPerMmY;
    /**
     * Display pixels per mm from the screen dpi; at 400 dpi this is 400 / 25.4 ≈ 15.75.
     */
    float pxPerMmX;

    /**
     * Eight millimetres of room left of and above the photo for the rulers.
     */
    float marginX;
    float marginY;
    /**
     * Canvas position of the ruler origin; it starts at the margin and moves with scrolling.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Maps bitmap pixels to the canvas: a dpi/500 scale, then the margin, then scroll offsets.
     */
    private Matrix matrix;
    private GestureDetector gestureDetector;

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * The argument is already a pixel distance from the origin, whatever its name.
     */
    private float toCanvasX(float x_mm) {
        float x = offsetX + x_mm;
        return x;
    }
    /**
     * y is subtracted, so positive values go up; callers pass negative values to go down the left
     * ruler.
     */
    private float toCanvasY(float y_mm) {
        float y = offsetY - y_mm;
        return y;
    }

    /**
     * Centres the text on the anchor horizontally by measured width, and vertically by half of
     * ascent plus descent (ascent is negative). It draws only when the anchor point lies inside
     * bounds and reports whether it drew.
     */
    private boolean drawLabel(Canvas canvas, String label, float x_mm, float y_mm, float angle) {
        // Draw the text.
        float width = paint.measureText(label);
        float left = toCanvasX(x_mm) - width / 2.0f;
        float bottom = toCanvasY(y_mm) - (fontMetrics.ascent + fontMetrics.descent) / 2.0f;

        if (bounds.contains(toCanvasX(x_mm), toCanvasY(y_mm))) {
            canvas.save();
            /* Rotate the text. */
            canvas.rotate(angle, toCanvasX(x_mm), toCanvasY(y_mm));
            canvas.drawText(label, left, bottom, paint);
            canvas.restore();
            return true;
        } else {
            return false;
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Set up a default Paint object
        paint = new Paint();
        bounds = new RectF();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float ydpi = dm.ydpi;
        float xdpi = dm.xdpi;

        // Dividing dpi by 25.4 mm per inch gives pixels per mm.
        pxPerMmX = (float) ((float)xdpi / 25.4f);
        pxPerMmY = (float) ((float)ydpi / 25.4f);

        marginX = pxPerMmX * 8;
        marginY = pxPerMmY * 8;

        // 原点は左上のマージン座標
        offsetX = marginX;
        offsetY = marginY;

        matrix = new Matrix();
        // Scaling by dpi/500 shows a 500-dpi bitmap at real size; at 400 dpi, 500 bitmap pixels
        // become 400 screen pixels, one inch. The translation puts the photo's top-left on the
        // ruler origin.
        matrix.postScale((float) xdpi / 500.0F, (float) ydpi / 500.0F);
        matrix.postTranslate(marginX, marginY);
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDown(final MotionEvent event) {
                        // Claiming the down event lets the following moves reach onScroll.
                        return true;
                    }

                    @Override
                    public void onLongPress(final MotionEvent event) {
                        super.onLongPress(event);
                    }

                    @Override
                    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                        // distanceX/Y are previous minus current positions, so subtracting them
                        // follows the finger; matrix and offsets change together to keep photo and
                        // rulers aligned.
                        matrix.postTranslate(-distanceX, -distanceY);
                        offsetX -= distanceX;
                        offsetY -= distanceY;
                        invalidate();
                        return true;
                    }

                    @Override
                    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(final MotionEvent event) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(final MotionEvent event) {
                        return true;
                    }
                });
        // Default fill colour; setMask overwrites it.
        bgColor = ImageUtils.getColor(getContext(), R.color.bg);
    }

    /**
     * Draw's the picture
     *
     * @param canvas The canvas to draw the picture on.
     */
    public void drawPhoto(Canvas canvas) {
        if (photoBitmap != null && matrix != null) {
            // The bitmap with its background filled and the colour filter applied is drawn through
            // matrix.
            canvas.drawBitmap(ImageUtils.fillBackgroundColor(photoBitmap, maskBitmap, bgColor, filterPaint), matrix, new Paint());
            paint.setColor(Color.argb(192, 0, 0, 0));
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.STROKE);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float ydpi = dm.ydpi;
            float xdpi = dm.xdpi;
            // Outlines the ID-photo area at the same dpi/500 scale from the origin. It starts
            // where matrix places the photo's top-left, since both are moved by the same scroll
            // amounts.
            if(idPhotoSizePx != null) {
                // idPhotoSizePxから枠線を引く
                canvas.drawRect(
                        offsetX,
                        offsetY,
                        offsetX + (idPhotoSizePx.getWidth() * xdpi / 500.0F),
                        offsetY + (idPhotoSizePx.getHeight() * ydpi / 500.0F),
                        paint);
            }
        }
    }

    /**
     * Draws the segment when either endpoint is inside bounds. A line that crosses the view with
     * both ends outside is skipped. Returns whether it drew.
     */
    protected boolean drawLineIfVisible(Canvas canvas, float x_start_mm, float y_start_mm, float x_stop_mm, float y_stop_mm) {
        float x_start = toCanvasX(x_start_mm);
        float y_start = toCanvasY(y_start_mm);
        float x_stop = toCanvasX(x_stop_mm);
        float y_stop = toCanvasY(y_stop_mm);
        if (bounds.contains(x_start, y_start) || bounds.contains(x_stop, y_stop)) {
            canvas.drawLine(x_start, y_start, x_stop, y_stop, paint);
            return true;
        } else {
            return false;
        }

    }

    public SizeF getIdPhotoSizeMm() {
        return idPhotoSizeMm;
    }

    public Size getIdPhotoSizePx() {
        return idPhotoSizePx;
    }

    /**
     * Draw's the grid.
     *
     * @param canvas The canvas to draw the grid on.
     */
    protected void drawGrid(Canvas canvas) {
        // Label text is 3 mm tall.
        paint.setTextSize(pxPerMmX * 3.0f);
        fontMetrics = paint.getFontMetrics();

        // 1.5mm
        float length_button_x = (float) (pxPerMmX * 1.5);
        float length_button_y = (float) (pxPerMmY * 1.5);

        // 3mm
        float length_part_x = length_button_x * 2.0f;
        float length_part_y = length_button_y * 2.0f;

        // 4.5mm
        float length_whole_x = length_button_x * 3.0f;
        float length_whole_y = length_button_y * 3.0f;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.argb(192, 0, 0, 0));
        paint.setStrokeWidth(1);

        // 横向き
        {
            // 1mmの幅 px
            double interval = pxPerMmX;
            int min = 100;
            int max = 0;
            int index = 0;
            // Top ruler: 100 ticks one mm apart, 0 to 99 mm, rising from the origin line into the
            // margin. Every tenth tick is labelled in cm; index 30 draws "3" 2 mm above its 4.5 mm
            // tick.
            while (index < 100) {
                boolean wrote = false;
                if (index % 10 == 0) {
                    float a = (float) (index * interval);
                    wrote |= drawLineIfVisible(canvas, a, 0.0f, a, length_whole_y);
                    wrote |= drawLabel(canvas, Integer.valueOf(index / 10).toString(), a, length_whole_y + (pxPerMmY * 2.0f), 0.0f);
                } else if (index % 5 == 0) {
                    float a = (float) (index * interval);
                    wrote |= drawLineIfVisible(canvas, a, 0.0f, a, length_part_y);
                } else {
                    float a = (float) (index * interval);
                    wrote |= drawLineIfVisible(canvas, a, 0.0f, a, length_button_y);
                }
                // min and max record the range of ticks that were actually drawn.
                if (wrote) {
                    // 描画された目盛の範囲
                    min = index < min ? index : min;
                    max = index > max ? index : max;
                }
                index++;
            }
            // Baseline from the first drawn tick to one mm past the last.
            drawLineIfVisible(canvas, (float) (min * interval), 0.0f, (float) (interval * (max + 1)), 0.0f);
        }
        // 縦向き
        {
            // 1mmの幅 px
            double interval = pxPerMmY;
            int min = 100;
            int max = 0;
            int index = 0;
            // Left ruler: a is negative, so ticks go down the photo edge and extend left into the
            // margin; labels are rotated 90 degrees.
            while (index < 100) {
                boolean wrote = false;
                if (index % 10 == 0) {
                    float a = -(float) (interval * index);
                    wrote |= drawLineIfVisible(canvas, 0.0f, a, -length_whole_x, a);
                    wrote |= drawLabel(canvas, Integer.valueOf(index / 10).toString(), -(pxPerMmX * 2.0f + length_whole_x), a, 90.0f);
                } else if (index % 5 == 0) {
                    float a = -(float) (interval * index);
                    wrote |= drawLineIfVisible(canvas, 0.0f, a, -length_part_x, a);
                } else {
                    float a = -(float) (interval * index);
                    wrote |= drawLineIfVisible(canvas, 0.0f, a, -length_button_x, a);
                }

                if (wrote) {
                    min = index < min ? index : min;
                    max = index > max ? index : max;
                }
                index++;
            }
            // Vertical baseline over the drawn tick range, again one mm past the last tick.
            drawLineIfVisible(canvas, 0.0f, -(float) (interval * min), 0.0f, -(float) (interval * (max + 1)));
        }
    }

    /**
     * Cuts shaveSize pixels off every edge; a 600×800 image with shaveSize 10 becomes 580×780
     * taken from (10, 10). The image must be more than twice shaveSize in each direction.
     */
    public void setPhoto(Bitmap image, int shaveSize) {
        if (image != null) {
            photoBitmap = Bitmap.createBitmap(
                    image,
                    shaveSize,
                    shaveSize,
                    image.getWidth() - shaveSize*2,
                    image.getHeight() - shaveSize*2);
            // Keeps transparent pixels transparent when the photo is drawn.
            photoBitmap.setHasAlpha(true);
        } else {
            photoBitmap = null;
        }
    }

    /**
     * Applies the same crop as setPhoto so the mask stays pixel-aligned with the photo; the
     * padding colour is stored even when image is null.
     */
    public void setMask(Bitmap image, int shaveSize, int paddingColor) {
        bgColor = paddingColor;
        if (image != null) {
            maskBitmap = Bitmap.createBitmap(
                    image,
                    shaveSize,
                    shaveSize,
                    image.getWidth() - shaveSize*2,
                    image.getHeight() - shaveSize*2);
        } else {
            maskBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // One pixel larger than the view on every side, so points on the edge count as visible.
        bounds.set(-1.0f, -1.0f, viewWidth + 1, viewHeight + 1);

        // The photo comes first so the rulers are painted on top of it.
        drawPhoto(canvas);
        drawGrid(canvas);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * 明るさを変える。次数は1次なので線型な変換。
     * @param scale 明るさの変化量
     */
    public void setBrightnessScale(float scale) {
        // For scale ≥ 0 each colour blends toward white, c' = c(1−scale) + 255·scale; at 0.2, 100
        // becomes 80 + 51 = 131. Alpha is left unchanged.
        if(scale >= 0) {
            float s = 1f - scale;
            float o = 255 * scale;
            float[] array = {
                    s   , 0f, 0f, 0f, o,
                    0f, s   , 0f, 0f, o,
                    0f, 0f, s   , 0f, o,
                    0f, 0f, 0f, 1f, 0f};

            brightnessMatrix.set(array);
        } else {
            // For negative scale each colour is scaled toward black; at −0.2, 100 becomes 80.
            float s = 1f + scale;
            float o = 255 * 0f;
            float[] array = {
                    s   , 0f, 0f, 0f, o,
                    0f, s   , 0f, 0f, o,
                    0f, 0f, s   , 0f, o,
                    0f, 0f, 0f, 1f, 0f};

            brightnessMatrix.set(array);
        }
        // setConcat(contrast, brightness) applies brightness first and contrast second; the new
        // filter shows on the next draw.
        combinedMatrix.setConcat(contrastMatrix, brightnessMatrix);
        filterPaint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
    }


    /**
     * コントラストを変える。次数は1次なので線型な変換。
     * @param scale コントラストの変化量
     */
    public void setContrastScale(float scale) {
        float middle_v = 0.5f;

        // Stretches values about mid-grey 127.5: s = 0.5/(0.5−scale), and o keeps 127.5 fixed. At
        // 0.25, s = 2 and o = −127.5, so 100 becomes 72.5 and 200 becomes 272.5, which clamps to
        // 255. A scale of 0 leaves the image unchanged.
        float s = middle_v / (middle_v - scale);
        float o = 255 * ( middle_v - (s * middle_v ) );
        float[] array = {
                s   , 0f, 0f, 0f, o,
                0f, s   , 0f, 0f, o,
                0f, 0f, s   , 0f, o,
                0f, 0f, 0f, 1f, 0f};
        contrastMatrix.set(array);
        combinedMatrix.setConcat(contrastMatrix, brightnessMatrix);
        filterPaint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
    }

    public void setIdPhotoSizeMm(SizeF idPhotoSizeMm) {
        this.idPhotoSizeMm = idPhotoSizeMm;
    }

    public void setIdPhotoSizePx(Size idPhotoSizePx) {
        this.idPhotoSizePx = idPhotoSizePx;
    }
}
