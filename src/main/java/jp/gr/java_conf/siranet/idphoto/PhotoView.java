/*
 * Shows one bitmap that the user can pan with one finger, pinch-zoom and twist-rotate, all by
 * changing one Matrix that onDraw applies. onTouchEvent passes every event to the rotation
 * detector, lets the scale detector take events while a pinch is active, and otherwise hands them
 * to the gesture detector for drags. setImageBitmapFirst marks the image for fitting, and the next
 * onLayout resets the matrix to scale it into the view.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class PhotoView extends View {
  float scale;
  private ScaleGestureDetector scaleDetector;
  /**
   * Pointer count of the previous scroll; a drag moves the image only when it and the current
   * count are both one, so the first one-finger scroll after a multi-finger one is skipped.
   */
  int lastPointerCount;
  private GestureDetector gestureDetector;
  Bitmap image;
  private Paint paint = new Paint();
  private Matrix matrix = new Matrix();
  private RotationDetector rotationDetector;
  /**
   * True means no fit is pending; setImageBitmapFirst sets it to false until onLayout fits the
   * image.
   */
  boolean fitDone = true;

  public PhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestures(context, attrs, 0);
  }

  // initGesture for Pan and Zoom & Rotate
  private void initGestures(Context context, AttributeSet attrs, int defStyleAttr) {
    // Scale
    scale = 1f;
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // The factor is the change since the previous event, so successive factors multiply: 1.1
        // then 1.2 give a total zoom of 1.32 about the view center.
        scale = scaleGestureDetector.getScaleFactor();
        matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        invalidate();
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
    // 1本指ドラッグ
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
      }
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int pointerCount = e2.getPointerCount();
        if (pointerCount == 1 && lastPointerCount == 1) {
          lastPointerCount = pointerCount;
          // distanceX and distanceY are the previous position minus the current one, so they are
          // negated to move the image with the finger.
          matrix.postTranslate(-distanceX, -distanceY);
          invalidate();
          return true;
        } else {
          lastPointerCount = pointerCount;
          return false;
        }
      }
      @Override
      public boolean onDoubleTap(MotionEvent motionEvent) {
        return true;
      }
      @Override
      public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return true;
      }
      @Override
      public boolean onDown(MotionEvent motionEvent) {
        // Returning true claims ACTION_DOWN; without that the view would get no further events of
        // the gesture.
        return true;
      }
      @Override
      public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return true;
      }
    });
    // Rotate
    rotationDetector = new RotationDetector(new RotationDetector.RotationListener() {
      @Override
      public boolean onRotate(float rotation, float fx, float fy) {
        // Turns of 0.005 radians or less are ignored; larger ones are converted to degrees and
        // applied about the view center.
        if (Math.abs(rotation) > 0.005) {
          matrix.postRotate((float) Math.toDegrees(rotation), getWidth() / 2, getHeight() / 2);
          invalidate();
        }
        return false;
      }
    });
  }

  // drawImage
  public void drawImage(Canvas canvas) {
    canvas.drawBitmap(image, matrix, null /* paint */);
  }

  // getImageBitmap
  public Bitmap getImageBitmap() {
    return image;
  }

  // getPhotoViewMatrix
  public Matrix getPhotoViewMatrix() {
    // Returns the live matrix, not a copy, so changes made by the caller show at the next draw.
    return matrix;
  }

  // onDraw
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (image != null) {
      drawImage(canvas);
    }
  }

  // onLayout
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Fit the bitmap to the view once after setImageBitmapFirst.
    if(image != null && fitDone == false) {
      final Size bitmapSize = new Size(image.getWidth(), image.getHeight());
      final Size viewSize = new Size(getWidth(), getHeight());

      // Only scaling is applied, so the fitted image sits at the top-left corner.
      float scaleFactor = ImageUtils.scaleFactorToFit(bitmapSize, viewSize);
      matrix.reset();
      matrix.postScale(scaleFactor, scaleFactor);
      fitDone = true;
    }
  }

  // onTouchEvent
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (rotationDetector != null)
      rotationDetector.onTouchEvent(event);
    if (scaleDetector != null) {
      // Checking pinch state before and after the event means both the first and last events of a
      // pinch are consumed here and not taken as drags.
      boolean beforeScaleInProgress = scaleDetector.isInProgress();
      scaleDetector.onTouchEvent(event);
      boolean afterScaleInProgress = scaleDetector.isInProgress();
      if (beforeScaleInProgress || afterScaleInProgress) {
        return true;
      }
    }
    if (gestureDetector != null)
      return gestureDetector.onTouchEvent(event);
    return false;
  }

  // setImageBitmap
  public void setImageBitmap(Bitmap bitmap) {
    image = bitmap;
  }

  /** Sets the Bitmap Image and fits it to the view at the next layout
   * @param bitmap the image to show */
  public void setImageBitmapFirst(Bitmap bitmap) {
    image = bitmap;
    fitDone = false;
  }

  // setPhotoViewMatrix
  public void setPhotoViewMatrix(Matrix matrix) {
    // The given matrix is stored as is, so the caller and this view share it.
    this.matrix = matrix;
  }
}
