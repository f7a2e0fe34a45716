/*
 * Brushes a bitmap under one finger and lets two fingers zoom or pan it. A one-finger drag maps
 * each touch point through the inverse of makeupBitmapViewMatrix into bitmap pixels. applyBrush
 * then brightens a square there from the readBitmap snapshot and records the spot so
 * blurPendingPixels can soften it later. When the finger lifts, or a second finger lands, the
 * spots are blurred and commitStroke pushes diffBitmap, which holds the first-overwritten value of
 * each touched pixel, onto history for undo to paint back. readBitmap, diffBitmap and history must
 * be set before the first touch, since applyBrush and commitStroke use them unconditionally.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Touch overlay that brushes the bitmap shown in editMakeupBitmapView. It keeps the pre-stroke
 * pixels in diffBitmap for undo, and passes pinch and two-finger pan on to both BitmapViews.
 */
public class MakeupTouchView extends View {

    Context context;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    float scale;
    /**
     * Screen-to-bitmap transform for editMakeupBitmapView as this view knows it; pinch and pan
     * post the same changes here and to both BitmapViews so the mapping stays in step with what is
     * shown.
     */
    private Matrix makeupBitmapViewMatrix = new Matrix();

    public MakeupTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    Paint paint = new Paint();

    public BitmapStack history;

    /**
     * Pointer count taken at ACTION_DOWN and updated on each MOVE; brushing happens only while it
     * stays 1.
     */
    int pointerCount;
    boolean showCursor;
    private float[] touchPoint = new float[2];
    private float[] mappedPoint = new float[2];
    /**
     * Radius in screen pixels; applyBrush divides it by the matrix scale to get bitmap pixels,
     * while onDraw uses it unscaled for the cursor circle.
     */
    float brushRadius = 20;
    int pointerId;
    /**
     * Set by DOWN and MOVE and cleared on UP; the delayed task posted on a lift hides the cursor
     * only if it is still false, meaning no new touch came within 500 ms.
     */
    boolean moved = false;

    private StrokeTracker strokeTracker = new StrokeTracker();

    /** Brushed spots as (x, y, radius) triples, blurred later in blurPendingPixels */
    ArrayList<Integer> pendingSpots = new ArrayList<Integer>();

    /**
     * Averages each pixel inside every recorded spot with its 3x3 neighbourhood, reading from
     * bitmapC, a copy taken before any write, so freshly blurred pixels never feed their
     * neighbours. Example: red values 90, 90, 90, 120, 120, 120, 150, 150, 150 give 1080 / 9 =
     * 120. applyBrush records only spots whose square plus a one-pixel border fits, so these reads
     * stay inside the bitmap.
     */
    public void blurPendingPixels(){

        BitmapView bitmapView = ((View)getParent()).findViewById(R.id.editMakeupBitmapView);
        Bitmap bitmap = bitmapView.getBitmap();
        Bitmap bitmapC = bitmap.copy(Config.ARGB_8888, false);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int alpha;
        int red;
        int green;
        int blue;
        int pixel;

        // Marks pixels already done, so where spots overlap each pixel is averaged once rather
        // than once per spot.
        boolean blured[][] = new boolean[width][height];

        // Entries come in (x, y, radius) order, so each pass consumes three next() calls.
        Iterator iterator = pendingSpots.iterator();
        while (iterator.hasNext()){
            int pointX = (Integer)iterator.next();
            int pointY = (Integer)iterator.next();
            int brushRadius = (Integer)iterator.next();
            for(int yy = -brushRadius; yy <= brushRadius; yy ++){
                for(int xx = -brushRadius; xx <= brushRadius; xx ++){
                    if(!blured[pointX + xx][pointY + yy]){
                        alpha = 0;
                        red = 0;
                        green = 0;
                        blue = 0;
                        for(int y = -1; y <= 1; y ++){
                            for(int x = -1; x <= 1; x ++){
                                try {
                                    pixel = bitmapC.getPixel(pointX + xx + x, pointY + yy + y);
                                    alpha += Color.alpha(pixel);
                                    red += Color.red(pixel);
                                    green += Color.green(pixel);
                                    blue += Color.blue(pixel);
                                } catch (Exception e){
                                    DebugLog.log("pointX " + pointX + " xx " + xx + " x " + x);
                                    DebugLog.log("pointY " + pointY + " yy " + yy + " y " + y);
                                }
                            }
                        }
                        // Integer division truncates; an alpha sum of 2295 gives 255, and 2296
                        // also gives 255.
                        alpha /= 9;
                        red /= 9;
                        green /= 9;
                        blue /= 9;
                        try {
                            bitmap.setPixel(pointX + xx, pointY + yy, Color.argb(alpha, red, green, blue));
                        } catch (Exception e){
                            DebugLog.log("pointX " + pointX + " xx " + xx);
                            DebugLog.log("pointY " + pointY + " yy " + yy);
                        }
                        blured[pointX + xx][pointY + yy] = true;
                    }
                }
            }
        }
        bitmapView.invalidate();
        // Emptied so the next segment starts with no spots.
        pendingSpots.clear();
    }

    /**
     * Maps touchPoint into bitmap coordinates, then sets each pixel of a (2r+1)-wide square to the
     * mean of the three most luminous pixels in its 3x3 neighbourhood. Reads come from readBitmap,
     * not the displayed bitmap, so repeated moves over one place give the same result until
     * readBitmap is refreshed.
     */
    public void applyBrush() {
        Matrix matrix = new Matrix();
        // Inverting the view matrix turns a screen point into a bitmap pixel: with scale 2 and
        // translation (100, 50), touch (300, 250) maps to (100, 100).
        makeupBitmapViewMatrix.invert(matrix);
        matrix.mapPoints(mappedPoint, touchPoint);

        BitmapView bitmapView = ((View)getParent()).findViewById(R.id.editMakeupBitmapView);
        Bitmap bitmap = bitmapView.getBitmap();

        float[] values = new float[9];
        makeupBitmapViewMatrix.getValues(values);

        // Nine reusable entries; set() overwrites all of them before each sort.
        PixelEntry pixelEntries[] = {
                new PixelEntry(0, 0), new PixelEntry(0, 0), new PixelEntry(0, 0),
                new PixelEntry(0, 0), new PixelEntry(0, 0), new PixelEntry(0, 0),
                new PixelEntry(0, 0), new PixelEntry(0, 0), new PixelEntry(0, 0)};

        int alpha;
        int red;
        int green;
        int blue;
        int pixel;

        // Screen radius converted to bitmap pixels: 20 at scale 2.5 gives 8; at scale 40 it
        // truncates to 0 and is raised to 1, so the square is at least 3x3.
        int brushRadius = (int)(this.brushRadius / values[Matrix.MSCALE_X]);
        if(brushRadius < 1){
            brushRadius = 1;
        }
        // The spot is used only if the square plus its one-pixel neighbourhood fits: with r = 8 on
        // a 100-pixel-wide bitmap, x must lie in 9..90. Otherwise nothing is drawn or recorded.
        if(brushRadius + 1 <= (int)mappedPoint[0] && (int)mappedPoint[0] < bitmap.getWidth() - brushRadius - 1){
            if(brushRadius + 1 <= (int)mappedPoint[1] && (int)mappedPoint[1] < bitmap.getHeight() - brushRadius - 1){
                // Recorded for blurPendingPixels to soften later.
                pendingSpots.add((int)mappedPoint[0]);
                pendingSpots.add((int)mappedPoint[1]);
                pendingSpots.add(brushRadius);
                for(int yy = -brushRadius; yy <= brushRadius; yy ++){
                    for(int xx = -brushRadius; xx <= brushRadius; xx ++){
                        int index = 0;
                        for(int y = -1; y <= 1; y ++){
                            for(int x = -1; x <= 1; x ++){
                                pixel = readBitmap.getPixel((int)mappedPoint[0] + xx + x, (int)mappedPoint[1] + yy + y);
                                pixelEntries[index].set(index, pixel);
                                index ++;
                            }
                        }
                        // 周囲 3x3 のうち明るい順に上位 3 画素の平均をとる
                        Arrays.sort(pixelEntries);
                        alpha = 0;
                        red = 0;
                        green = 0;
                        blue = 0;
                        // After the descending sort, indices 0 to 2 hold the brightest three;
                        // alpha is averaged alongside but plays no part in the ordering.
                        for(int i = 0; i < 3; i ++){
                            alpha += Color.alpha(pixelEntries[i].color);
                            red += Color.red(pixelEntries[i].color);
                            green += Color.green(pixelEntries[i].color);
                            blue += Color.blue(pixelEntries[i].color);
                        }
                        alpha /= 3;
                        red /= 3;
                        green /= 3;
                        blue /= 3;
                        bitmap.setPixel((int)mappedPoint[0] + xx, (int)mappedPoint[1] + yy, Color.argb(alpha, red, green, blue));

                        // undo 用に元の画素を保存 (0 以外は保存済み)
                        pixel = readBitmap.getPixel((int)mappedPoint[0] + xx, (int)mappedPoint[1] + yy);
                        // A zero pixel in diffBitmap means not yet saved, so only the first value
                        // a stroke overwrites is kept and later passes over the same pixel leave
                        // it alone.
                        if(diffBitmap.getPixel((int)mappedPoint[0] + xx, (int)mappedPoint[1] + yy) == 0){
                            diffBitmap.setPixel((int)mappedPoint[0] + xx, (int)mappedPoint[1] + yy, pixel);
                        }
                    }
                }
                bitmapView.invalidate();
            }
        }
    }

    /**
     * Ends a stroke: the current bitmap becomes the new readBitmap, diffBitmap goes onto history
     * and a fresh all-zero bitmap replaces it. The push must come before the reassignment, or the
     * stroke's saved pixels would be lost.
     */
    public void commitStroke() {
        BitmapView bitmapView = ((View)getParent()).findViewById(R.id.editMakeupBitmapView);
        Bitmap bitmap = bitmapView.getBitmap();
        readBitmap = bitmap.copy(Config.ARGB_8888, true);
        history.pushBitmap(diffBitmap);
        diffBitmap = Bitmap.createBitmap(readBitmap.getWidth(), readBitmap.getHeight(), Config.ARGB_8888);
    }

    /**
     * Draws the popped diff over readBitmap, so saved pixels are composited back while its fully
     * transparent unsaved pixels leave readBitmap unchanged. It then shows a copy, keeping the
     * view's bitmap and readBitmap separate objects. Nothing happens when popBitmap returns null.
     */
    protected void undo() {
        BitmapItem bitmapItem = history.popBitmap();
        if(bitmapItem != null) {
            Canvas canvas = new Canvas(readBitmap);
            canvas.drawBitmap(bitmapItem.bitmap, 0, 0, null);
            BitmapView bitmapView = ((View) getParent()).findViewById(R.id.editMakeupBitmapView);
            bitmapView.setBitmap(readBitmap.copy(Config.ARGB_8888, true));
            diffBitmap = Bitmap.createBitmap(readBitmap.getWidth(), readBitmap.getHeight(), Config.ARGB_8888);

            bitmapView.invalidate();
            invalidate();
        }
    }

    /**
     * Snapshot the brush reads from; refreshed on commit and on each sharp turn of the stroke.
     */
    private Bitmap readBitmap;
    /**
     * Same size as the bitmap; nonzero pixels hold values from before the current stroke, for
     * undo.
     */
    private Bitmap diffBitmap;

    public Bitmap getDiffBitmap() {
        return diffBitmap;
    }

    public void setDiffBitmap(Bitmap diffBitmap) {
        this.diffBitmap = diffBitmap;
    }

    public Matrix getMakeupBitmapViewMatrix() {
        return makeupBitmapViewMatrix;
    }

    public void setMakeupBitmapViewMatrix(Matrix makeupBitmapViewMatrix) {
        this.makeupBitmapViewMatrix = makeupBitmapViewMatrix;
    }

    public Bitmap getReadBitmap() {
        return readBitmap;
    }

    public void setReadBitmap(Bitmap readBitmap) {
        this.readBitmap = readBitmap;
    }

    /**
     * Keeps the last three samples, newest at index 0, and returns the dot product of the two
     * latest movement vectors, or 0 until three samples exist. A negative result means the path
     * turned by more than 90 degrees: samples (0,0), (10,0), (5,0) give (-5,0)·(10,0) = -50.
     */
    private class StrokeTracker {
        private float[] xs = new float[3];
        private float[] ys = new float[3];
        private int count = 0;

        public void reset() { count = 0; }

        public float addSample(float x, float y) {
            // Capped at 3 so the count cannot grow without bound on long strokes.
            if (++count > 3) count = 3;
            xs[2] = xs[1]; xs[1] = xs[0]; xs[0] = x;
            ys[2] = ys[1]; ys[1] = ys[0]; ys[0] = y;
            if (count == 3) {
                float sr1x = xs[0] - xs[1], sr1y = ys[0] - ys[1];
                float sr2x = xs[1] - xs[2], sr2y = ys[1] - ys[2];
                return sr1x*sr2x + sr1y*sr2y;
            }
            return 0f;
        }
    }

    /**
     * Pairs a neighbourhood colour with its slot; Arrays.sort via compareTo puts the brightest
     * first.
     */
    static class PixelEntry implements Comparable {
        int index;
        int color;

        PixelEntry(int index, int color) {
            this.index = index;
            this.color = color;
        }

        // 輝度の高い順に並べる
        public int compareLuminance(PixelEntry other) {
            // Weighted luminance: pure green (0,255,0) scores about 149.7 and pure red about 76.2,
            // so green sorts ahead.
            float luminance = Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f;
            float otherLuminance = Color.red(other.color) * 0.299f + Color.green(other.color) * 0.587f + Color.blue(other.color) * 0.114f;
            // The reversed sign gives descending order.
            if (luminance > otherLuminance) {
                return -1;
            }
            if (luminance < otherLuminance) {
                return 1;
            }
            return 0;
        }

        public void set(int index, int color) {
            this.index = index;
            this.color = color;
        }

        @Override
        public int compareTo(Object o) {
            return compareLuminance((PixelEntry) o);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half-transparent orange circle at the last touch, in screen coordinates.
        if(showCursor) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(0);
            paint.setColor(Color.argb(128, 255, 128, 0));
            canvas.drawCircle(touchPoint[0], touchPoint[1], brushRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The action is not masked, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match no case;
        // extra fingers are noticed through getPointerCount during MOVE.
        int action = motionEvent.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                showCursor = false;
                moved = true;
                pointerCount = motionEvent.getPointerCount();
                pointerId = motionEvent.getPointerId(0);
                strokeTracker.addSample(motionEvent.getX(), motionEvent.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if((pointerCount == 1)){
                    if(motionEvent.getPointerCount() == 1){
                        showCursor = true;
                        moved = true;
                        touchPoint[0] = motionEvent.getX();
                        touchPoint[1] = motionEvent.getY();
                        applyBrush();
                        // On a sharp turn, blur what has been brushed so far and re-snapshot
                        // readBitmap so later passes build on the blurred result. diffBitmap keeps
                        // the values saved before the turn, so undo still restores the whole
                        // stroke.
                        if(strokeTracker.addSample(motionEvent.getX(), motionEvent.getY()) < 0) {
                            blurPendingPixels();
                            // undo 対応
                            BitmapView bitmapView = ((View) getParent()).findViewById(R.id.editMakeupBitmapView);
                            Bitmap bitmap = bitmapView.getBitmap();
                            readBitmap = bitmap.copy(Config.ARGB_8888, true);
                        }
                    } else {
                        // 2本以上が触れたらリセット
                        blurPendingPixels();
                        commitStroke();
                        strokeTracker.reset();
                    }
                    // Takes the new count, so once a second finger lands, later moves skip
                    // brushing until the next ACTION_DOWN.
                    pointerCount = motionEvent.getPointerCount();
                } else {
                    showCursor = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(pointerCount == 1){
                    // Only a lift of the same pointer that began a one-finger stroke finishes it.
                    if((motionEvent.getPointerCount() == 1) & motionEvent.getPointerId(0) == pointerId){
                        showCursor = true;
                        // ハンドラ作成(UIスレッド)
                        Handler handler = new Handler(Looper.getMainLooper());
                        // 指定時間後処理実行
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!moved) {
                                    showCursor = false;
                                    invalidate();
                                }
                            }
                        }, 500);
                        // Cleared after posting; a DOWN or MOVE within 500 ms sets it again and
                        // keeps the cursor visible.
                        moved = false;
                        touchPoint[0] = motionEvent.getX();
                        touchPoint[1] = motionEvent.getY();
                        // Brushes the lift point too, then blur and commit close the stroke as one
                        // undo step.
                        applyBrush();
                        // undo 対応
                        blurPendingPixels();
                        commitStroke();
                        strokeTracker.reset();
                    } else {
                        showCursor = false;
                    }
                } else {
                    showCursor = false;
                }
                break;
        }
        invalidate();

        // Every event also reaches the detectors, even during brushing, so a second finger can
        // zoom or pan once the stroke is committed.
        if(scaleDetector != null) {
            scaleDetector.isInProgress();
            scaleDetector.onTouchEvent(motionEvent);
        }
        if(gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        scale = 1;

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // The factor is the change since the last callback, so postScale accumulates it;
                // each matrix scales about the centre of its own view.
                scale = scaleGestureDetector.getScaleFactor();
                makeupBitmapViewMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                BitmapView bitmapView;
                bitmapView = ((View)getParent()).findViewById(R.id.makeupBitmapView);
                if(bitmapView != null){
                    bitmapView.getBitmapViewMatrix().postScale(scale, scale, bitmapView.getWidth() / 2, bitmapView.getHeight() / 2);
                    bitmapView.invalidate();
                }
                bitmapView = ((View)getParent()).findViewById(R.id.editMakeupBitmapView);
                if(bitmapView != null){
                    bitmapView.getBitmapViewMatrix().postScale(scale, scale, bitmapView.getWidth() / 2, bitmapView.getHeight() / 2);
                    bitmapView.invalidate();
                }
                return true;
            }
            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }
            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            }
        });

        // Quick scale (double-tap then drag) is off so a one-finger drag stays a brush stroke.
        scaleDetector.setQuickScaleEnabled(false);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                BitmapView bitmapView;
                // 2本指の場合
                if(e2.getPointerCount() == 2){
                    makeupBitmapViewMatrix.postTranslate(-distanceX, -distanceY);
                    bitmapView = ((View)getParent()).findViewById(R.id.makeupBitmapView);
                    if(bitmapView != null){
                        bitmapView.getBitmapViewMatrix().postTranslate(-distanceX, -distanceY);
                        bitmapView.invalidate();
                    }
                    bitmapView = ((View)getParent()).findViewById(R.id.editMakeupBitmapView);
                    if(bitmapView != null){
                        bitmapView.getBitmapViewMatrix().postTranslate(-distanceX, -distanceY);
                        bitmapView.invalidate();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
    }
}
