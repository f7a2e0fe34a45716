/*
 * Draws a vertical mm ruler sized and placed against the ID-photo rectangle of a sibling MaskView
 * found by id. onMeasure copies the MaskView's display ratio and rectangle and sets the size to a
 * quarter of the rectangle's width by its height plus 6 mm. onLayout places the ruler once beside
 * the rectangle. onDraw paints a translucent body with ticks along both long edges. One-finger
 * drags move the view through its translation, while pinch and rotation gestures are consumed
 * without moving it.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draggable ruler shown beside the mask view.
 */
public class RulerView extends View {
    /**
     * The paint we draw the scale with.
     */
    private Paint paint = new Paint();
    Context context;
    /**
     * Visible bounds of the view.
     */
    private RectF bounds = new RectF();

    private Paint.FontMetrics fontMetrics;
    /** Pixels per mm at 500 dpi. */
    final float pxPerMmY = (float) ((float)500f / 25.4f);
    final float pxPerMmX = (float) ((float)500f / 25.4f);

    // 原点は左上のマージン座標
    private float offsetX;
    private float offsetY;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private RotationDetector rotationDetector;
    /**
     * Total drag applied so far, kept so onScroll can separate it from getX/getY.
     */
    float translateX = 0;
    float translateY = 0;
    float scale;
    /**
     * Makes positionRuler run once, so later layouts don't undo a drag.
     */
    boolean positioned = false;
    /**
     * Copy of the MaskView's ID-photo rectangle, taken in onMeasure.
     */
    RectF idPhotoRect = new RectF();
    /**
     * Ruler width from onMeasure; also the x origin, since ticks are measured from the right edge.
     */
    float width;
    float dispPerActual;
    /**
     * A drag moves the ruler only when this and the current scroll event both have one pointer, so
     * lifting a finger after a pinch doesn't jump.
     */
    int lastPointerCount;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private float toCanvasX(float x_mm) {
        float x = offsetX + x_mm;
        return x;
    }
    private float toCanvasY(float y_mm) {
        float y = offsetY - y_mm;
        return y;
    }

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
        this.context = context;

        scale = 1;
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(final ScaleGestureDetector detector) {
                        scale = detector.getScaleFactor();
                        invalidate();
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(final ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(final ScaleGestureDetector detector) {
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDown(final MotionEvent event) {
                        return true;
                    }

                    @Override
                    public void onLongPress(final MotionEvent event) {
                        super.onLongPress(event);
                    }

                    @Override
                    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                        int pointerCount = e2.getPointerCount();
                        // Scrolls with several pointers, or the first one after them, are dropped
                        // and return false.
                        if(pointerCount == 1 && lastPointerCount == 1) {
                            lastPointerCount = pointerCount;
                            // getX and getY already hold the drags so far; take them out.
                            final float x = getX() - translateX;
                            final float y = getY() - translateY;
                            if(ImageUtils.isRightToLeft(ImageUtils.getLocale(RulerView.this.context))) {
                                final MaskView maskView = ((View) getParent()).findViewById(R.id.maskView);
                                // In LTR the new translation works out to getX() − distanceX. In
                                // RTL the mask width minus the ruler width is also subtracted, the
                                // same offset positionRuler uses.
                                setTranslationX(x + translateX - distanceX - (maskView.getWidth() - width));
                            } else {
                                setTranslationX(x + translateX - distanceX);
                            }
                            setTranslationY(y + translateY - distanceY);
                            translateX -= distanceX;
                            translateY -= distanceY;
                            invalidate();
                            return true;
                        } else {
                            lastPointerCount = pointerCount;
                            return false;
                        }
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
        // The rotation listener only redraws and returns false.
        rotationDetector = new RotationDetector(new RotationDetector.RotationListener() {
            @Override
            public boolean onRotate(float deltaAngle, float focusX, float focusY) {
                invalidate();
                return false;
            }
        });
    }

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

    /**
     * Draw's the scale.
     *
     * @param canvas The canvas to draw scale on.
     */
    protected void drawScale(Canvas canvas) {
        // Label size is 1.8 mm at 500 dpi, not scaled by dispPerActual.
        paint.setTextSize((float) 1.8 * pxPerMmX);
        fontMetrics = paint.getFontMetrics();
        // Text height, kept free in the middle of the ruler for the labels.
        final float textLength = (-fontMetrics.ascent + fontMetrics.descent);

        // 大目盛の長さ (文字の両側の余白)
        float length_whole = (width - textLength) / 2.0f;

        float length_part = length_whole * 2.0f / 3.0f;

        float length_button = length_whole / 3.0f;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        int index = 0;

        paint.setStrokeWidth(0);
        {
            // 1mmの表示上の幅 px
            double interval = dispPerActual * pxPerMmX;

            // 全体
            paint.setColor(Color.argb(128, 255, 128, 0));
            // The body covers the rectangle's height plus 3 mm above and below, matching the
            // measured height; it is drawn in raw canvas coordinates.
            final int length = (int) (idPhotoRect.height() + 6.0 * interval);
            canvas.drawRect(0, 0, width, length, paint);

            paint.setColor(Color.argb(255, 0, 0, 0));
            paint.setStrokeWidth(1);

            int min = 100;
            int max = 0;
            {
                index = 0;
                // Origin x is the right edge, so x 0 is the right edge and −width is the left
                // edge. Every tick is drawn from both edges inward, and tens are labelled in cm at
                // the centre.
                while (index < 100) {
                    boolean wrote = false;
                    if (index % 10 == 0) {
                        float a = -(float) (index * interval);

                        // 左目盛
                        wrote |= drawLineIfVisible(canvas, 0, a, -length_whole, a);
                        // 右目盛
                        wrote |= drawLineIfVisible(canvas, -width, a, -width + length_whole, a);

                        // 文字
                        wrote |= drawLabel(canvas, Integer.valueOf(index / 10).toString(), -width/2.0f, a, 90.0f);

                    } else if (index % 5 == 0) {
                        float a = -(float) (index * interval);
                        wrote |= drawLineIfVisible(canvas, 0, a, -length_part, a);
                        wrote |= drawLineIfVisible(canvas, -width, a, -width + length_part, a);
                    } else {
                        float a = -(float) (index * interval);
                        wrote |= drawLineIfVisible(canvas, 0, a, -length_button, a);
                        wrote |= drawLineIfVisible(canvas, -width, a, -width + length_button, a);

                    }
                    if (wrote) {
                        min = index < min ? index : min;
                        max = index > max ? index : max;

                    }
                    // 画面外に出たら打ち切る
                    if(!wrote) {
                        break;
                    }
                    index++;
                }
                // Extends the baseline one mm past the last drawn tick; the baseline runs along
                // the right edge.
                max = max + 1;
                drawLineIfVisible(canvas, 0, -(float) (min * interval), 0, -(float) (interval * max));
            }
        }
    }

    /**
     * マスクビューが見つかったとき一度だけ配置する
     */
    protected void positionRuler() {
        if(positioned) {
            return;
        }
        View parentView = (View) getParent();
        MaskView maskView = parentView.findViewById(R.id.maskView);
        // Without a MaskView, positioned stays false and the next layout tries again.
        if (maskView != null) {
            double dispPxPerMm = dispPerActual * pxPerMmX;
            if(ImageUtils.isRightToLeft(ImageUtils.getLocale(context))) {
                // In RTL the translation is the rectangle's left minus the mask width; in LTR it
                // is the rectangle's left minus the ruler width.
                setTranslationX(idPhotoRect.left - maskView.getWidth());
            } else {
                setTranslationX(idPhotoRect.left - width);
            }
            // Raises the ruler by 3 mm so its origin, 3 mm below its top, lines up with the
            // rectangle's top; the int cast truncates.
            setTranslationY((int)(idPhotoRect.top - dispPxPerMm * 3.0/*mm*/ ));
            positioned = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MaskView maskView = ((View) getParent()).findViewById(R.id.maskView);
        if(maskView == null) {
            return;
        }
        // The rectangle stays empty until onMeasure has found a MaskView with a non-empty
        // rectangle.
        if(!idPhotoRect.isEmpty()) {
            double dispPxPerMm = dispPerActual * pxPerMmX;
            offsetX = width;
            // With dispPerActual 0.5, one mm is about 9.84 px, so offsetY is (int) 29.5 = 29.
            offsetY = (int)(dispPxPerMm * 3.0/*mm*/ );
            bounds.set(-1.0f, -1.0f, this.getWidth() + 1, this.getHeight() + 1);

            drawScale(canvas);
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionRuler();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        MaskView maskView = ((View) getParent()).findViewById(R.id.maskView);
        if (maskView != null) {
            double dispPxPerMm;
            // The assignment inside the expression also stores dispPerActual for drawing and
            // positioning.
            dispPxPerMm =
                    (dispPerActual =            maskView.getDispPerActual())
                            * pxPerMmX;
            idPhotoRect.set(maskView.getIdPhotoRectF());

            // The measure specs are ignored. A rectangle 400 px wide and 500 px tall at 9.84 px/mm
            // gives 100 × (int) 559.05 = 100 × 559, and width keeps the unrounded float.
            setMeasuredDimension(
                    (int) (width=                                (idPhotoRect.right-idPhotoRect.left)/4.0f)
                    , (int) ((idPhotoRect.height()                                                  + dispPxPerMm * 6.0 /* mm */)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (rotationDetector != null) {
            // Every event reaches the rotation detector, whatever happens next.
            rotationDetector.onTouchEvent(event);
        }
        if (scaleDetector != null) {
            // Checking before and after the call also consumes the events that start or end a
            // pinch, so they don't become drags.
            final boolean inProgress = scaleDetector.isInProgress();
            scaleDetector.onTouchEvent(event);
            // ズーム操作があったときはフリングさせない
            if (inProgress || scaleDetector.isInProgress()) {
                return true;
            }
        }
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
