/*
 * Draws one bitmap scaled to fit the view, rebuilding the matrix on every draw. If the image and
 * the view differ in orientation, the image is first turned a quarter turn.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

public class PrintPhotoView extends View {
  Bitmap image;
  private Matrix matrix;

  public PrintPhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initMatrix(context, attrs, 0);
  }

  // initMatrix
  private void initMatrix(Context context, AttributeSet attrs, int defStyleAttr) {
    matrix = new Matrix();
  }

  // drawImage
  public void drawImage(Canvas canvas) {
    // The product is negative only when one side is wider than tall and the other taller than
    // wide; a square image or view gives zero and stays unrotated.
    if( (image.getWidth() - image.getHeight()) * (getWidth() - getHeight()) >= 0) {
      final Size bitmapSize = new Size(image.getWidth(), image.getHeight());
      final Size viewSize = new Size(getWidth(), getHeight());

      float scaleFactor = ImageUtils.scaleFactorToFit(bitmapSize, viewSize);
      matrix.reset();
      matrix.postScale(scaleFactor, scaleFactor);
      // In RTL the image moves right by the unused width: view width 1000 and scaled width 600
      // give a shift of 400.
      if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        matrix.postTranslate(getWidth() - image.getWidth() * scaleFactor, 0);
    }
    else {
      // Width and height are swapped because the fit is computed for the rotated image.
      final Size bitmapSize = new Size(image.getHeight(), image.getWidth());
      final Size viewSize = new Size(getWidth(), getHeight());
      float scaleFactor = ImageUtils.scaleFactorToFit(bitmapSize, viewSize);
      matrix.reset();
      // Rotating by -90 degrees about the origin puts y between minus the width and 0, hence the
      // shift that follows.
      matrix.postRotate(-90);

      // Move the rotated bitmap back into view
      matrix.postTranslate(0, image.getWidth());
      matrix.postScale(scaleFactor, scaleFactor);
      if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        matrix.postTranslate(getWidth() - image.getHeight() * scaleFactor, 0);
    }
    canvas.drawBitmap(image, matrix, null /* paint */);
  }

  // getImageBitmap
  public Bitmap getImageBitmap() {
    return image;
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
  }

  // setImageBitmap
  public void setImageBitmap(Bitmap bitmap) {
    this.image = bitmap;
  }
}
