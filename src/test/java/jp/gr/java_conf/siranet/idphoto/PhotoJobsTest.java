/*
 * Drives MainActivity under Robolectric through the first screens, from picking a photo to the
 * preview on screen 5. Every step goes through AppHost: a click, then settle before the screen
 * number or a view is read. pickPhoto, cropScreen and resultScreen build on one another, each
 * returning the activity one screen further on, and ResultJobsTest starts from resultScreen. A
 * result from another app is faked by handing receiveResult the very intent the activity started,
 * plus the data that app would return.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/** Jobs 2 to 8: photo in, confirm, ID size, placing, face guides, preview. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    @After
    public void endProcess() {
        // Runs after every test, failed ones too, as @After always does.
        AppHost.endProcess();
    }

    static MainActivity pickPhoto() throws Exception {
        return pickPhoto(100);
    }

    /**
     * faceLeft is the face's left column in the picked photo: with 30 the face spans columns 30 to
     * 130, as the guide checks rely on.
     */
    static MainActivity pickPhoto(float faceLeft) throws Exception {
        MainActivity activity = AppHost.launch().get();
        AppHost.click(activity, R.id.btnGallery);
        // The gallery tap only records a start for a result; no picker runs, so the photo is
        // answered below.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = AppHost.photo(activity, "picked.jpg", faceLeft);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Without settling, the photo may not yet be loaded and the screen may still read 1.
        AppHost.settle(activity);
        return activity;
    }

    /** Gallery, yes, the first preset and OK: screen 4 with the face found. */
    static MainActivity cropScreen() throws Exception {
        return cropScreen(100);
    }

    static MainActivity cropScreen(float faceLeft) throws Exception {
        MainActivity activity = pickPhoto(faceLeft);
        AppHost.click(activity, R.id.btnYes);
        AppHost.settle(activity);
        RadioGroup presets = activity.findViewById(R.id.radioIdSize);
        // Child 0 is preset 0, 45 x 35 mm, which the frame sizes in the checks below assume.
        presets.check(presets.getChildAt(0).getId());
        AppHost.click(activity, R.id.btnIdSizeOk);
        AppHost.settle(activity);
        return activity;
    }

    static MainActivity resultScreen() throws Exception {
        MainActivity activity = cropScreen();
        // fixButton cuts the photo in the frame and moves to screen 5.
        AppHost.click(activity, R.id.fixButton);
        AppHost.settle(activity);
        return activity;
    }

    @Test
    public void galleryPhotoIsShownOnScreenTwoTurnedByItsExif() throws Exception {
        MainActivity activity = AppHost.launch().get();
        AppHost.click(activity, R.id.btnGallery);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = AppHost.photo(activity, "turned.jpg");
        // ExifInterface needs a file path, so this relies on AppHost.photo returning a file uri.
        ExifInterface exif = new ExifInterface(uri.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppHost.settle(activity);
        assertEquals(2, activity.currentGamen);
        Bitmap shown = ((PhotoView) activity.findViewById(R.id.photoView)).getImageBitmap();
        // A 300 x 400 photo turned 90 degrees by its EXIF tag is shown 400 wide and 300 high.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNo).getVisibility());
    }

    @Test
    public void cameraPhotoLoadsAndACancelledShotIsRemoved() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // The camera button is tapped only after the device is said to have a camera.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppHost.click(activity, R.id.btnCamera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The shot goes to this uri, so the photo is written into it as the camera app would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(Paths.get(AppHost.photo(activity, "shot.jpg").getPath()), out);
        }
        // Data is null: a camera result arrives through EXTRA_OUTPUT, not the result intent.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHost.settle(activity);
        assertEquals(2, activity.currentGamen);
        // No EXIF turn here, so the 300 x 400 photo stays 400 high.
        assertEquals(400, ((PhotoView) activity.findViewById(R.id.photoView)).getImageBitmap().getHeight());

        AppHost.click(activity, R.id.btnNo);
        AppHost.settle(activity);
        assertEquals(1, activity.currentGamen);
        // Lets a second of delayed main-thread work run before the next tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.click(activity, R.id.btnCamera);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri cancelled = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // Opening the cancelled row must throw FileNotFoundException; reaching the next line means
        // its row survived.
        try {
            activity.getContentResolver().openInputStream(cancelled).close();
            throw new AssertionError("the cancelled shot's row is still there");
        } catch (FileNotFoundException expected) {
            // removed
        }
    }

    @Test
    public void noReturnsToStartAndUseThisReusesThePhoto() throws Exception {
        MainActivity activity = pickPhoto();
        AppHost.click(activity, R.id.btnNo);
        AppHost.settle(activity);
        assertEquals(1, activity.currentGamen);
        // The size button goes straight to screen 3 with the photo already loaded, without picking
        // again.
        AppHost.click(activity, R.id.navi_size_button);
        AppHost.settle(activity);
        assertEquals(3, activity.currentGamen);
    }

    @Test
    public void presetSizeSetsTheFrameAndABadSizeStays() throws Exception {
        MainActivity activity = pickPhoto();
        AppHost.click(activity, R.id.btnYes);
        AppHost.settle(activity);
        assertEquals(3, activity.currentGamen);
        ((EditText) activity.findViewById(R.id.editIdHeight)).setText("5");
        ((EditText) activity.findViewById(R.id.editIdWidth)).setText("30");
        // A 5 mm height against a 30 mm width is refused: the screen stays at 3 and a dialog is
        // shown.
        AppHost.click(activity, R.id.btnIdSizeOk);
        AppHost.settle(activity);
        assertEquals(3, activity.currentGamen);
        assertTrue(AppHost.dialog().isShowing());

        // A new activity from the start; the first one is left as it is.
        activity = cropScreen();
        assertEquals(4, activity.currentGamen);
        // preset 0 is 45 x 35 mm at 500 dpi
        assertEquals(885, activity.idPhotoSizePx.getHeight());
        // 45 / 25.4 x 500 = 885.8 and 35 / 25.4 x 500 = 688.98, so both sizes are truncated, not
        // rounded.
        assertEquals(688, activity.idPhotoSizePx.getWidth());
    }

    @Test
    public void dragRotateAndMirrorChangeThePhoto() throws Exception {
        MainActivity activity = cropScreen(30);
        PhotoView photoView = activity.findViewById(R.id.photoView);
        // A copy, so the comparison still holds if the view hands back the matrix it keeps
        // changing.
        Matrix before = new Matrix(photoView.getPhotoViewMatrix());
        long t = SystemClock.uptimeMillis();
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Two moves drag the photo by 60 and 120 pixels in all.
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 160, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 160, 220, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 220, 0));
        assertNotEquals(before, photoView.getPhotoViewMatrix());

        // the ruler follows the finger: the first scroll only arms the drag, then 20 + 20 px
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.maskView).getParent();
        // The ruler is found among the mask view's siblings; if there were several, the last one
        // would win.
        RulerView ruler = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof RulerView) {
                ruler = (RulerView) frame.getChildAt(i);
            }
        }
        float rulerX = ruler.getTranslationX();
        float rulerY = ruler.getTranslationY();
        // Down at 20, moves to 40, 60 and 80: the first move only arms the drag, leaving 40 pixels
        // a side.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 3; i++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 20, 20 + i * 20, 0));
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 80, 80, 0));
        assertEquals(rulerX + 40, ruler.getTranslationX(), 0.5f);
        assertEquals(rulerY + 40, ruler.getTranslationY(), 0.5f);

        AppHost.click(activity, R.id.btnRotate);
        AppHost.settle(activity);
        // Turning the 300 x 400 photo makes it 400 wide.
        assertEquals(400, photoView.getImageBitmap().getWidth());
        // the turned face spans columns 170 to 300 of 400: its colour at 250 goes to 149
        int faceColour = photoView.getImageBitmap().getPixel(250, 80);
        // Column 149 lies outside the turned face, so it holds the backdrop before the flip.
        int backdrop = photoView.getImageBitmap().getPixel(149, 80);
        AppHost.click(activity, R.id.btnFlip);
        AppHost.settle(activity);
        assertEquals(400, photoView.getImageBitmap().getWidth());
        // The hidden progress layout shows the flip has finished before its pixels are read.
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
        // Guards the swap check below, which would pass on its own if both colours were equal.
        assertNotEquals(faceColour, backdrop);
        // Mirroring maps column x to 399 - x, so 250 goes to 149 and 149 to 250.
        assertEquals(faceColour, photoView.getImageBitmap().getPixel(149, 80));
        assertEquals(backdrop, photoView.getImageBitmap().getPixel(250, 80));
    }

    /** The face's top-centre and bottom sit on the guide's lines of the frame, centred. */
    private static void assertFaceOnGuide(MainActivity activity, float centreX, float top, float bottom,
                                          float swB, float swT) {
        Matrix matrix = ((PhotoView) activity.findViewById(R.id.photoView)).getPhotoViewMatrix();
        RectF frame = ((MaskView) activity.findViewById(R.id.maskView)).getIdPhotoRectF();
        // The face's top-centre and bottom-centre are mapped through the photo's matrix into view
        // pixels, then compared with the frame to within 2 pixels.
        float[] points = {centreX, top, centreX, bottom};
        matrix.mapPoints(points);
        assertEquals(frame.centerX(), points[0], 2f);
        // swB gives the top line and swT the bottom line, each as a fraction of the frame's height
        // from its top.
        assertEquals(frame.top + frame.height() * swB, points[1], 2f);
        assertEquals(frame.top + frame.height() * swT, points[3], 2f);
    }

    @Test
    public void guidesPutTheFaceInItsBandAfterMirrorAndRotate() throws Exception {
        // the face of the test photo spans columns 30 to 130 and rows 100 to 230 of 300 x 400
        MainActivity activity = cropScreen(30);
        // cropRect is private, so it is read by reflection; a non-empty rect means a face was
        // detected.
        assertFalse("face found", ((RectF) ReflectionHelpers.getField(activity, "cropRect")).isEmpty());
        AppHost.click(activity, R.id.btnGuideHalf);
        // The half guide puts the face's top at 7.2% of the frame's height and its bottom at
        // 67.9%.
        assertFaceOnGuide(activity, 80, 100, 230, 0.072f, 0.679f);

        // mirrored: columns 170 to 270
        AppHost.click(activity, R.id.btnFlip);
        AppHost.settle(activity);
        // The face guide uses its own band, 11% to 86%.
        AppHost.click(activity, R.id.btnGuideFace);
        assertFaceOnGuide(activity, 220, 100, 230, 0.11f, 0.86f);

        // turned 90 degrees clockwise to 400 x 300: columns 170 to 300, rows 170 to 270
        AppHost.click(activity, R.id.btnRotate);
        AppHost.settle(activity);
        AppHost.click(activity, R.id.btnGuideThird);
        // Rows 170 to 270 come from the mirrored columns; the new columns are 400 - 230 = 170 to
        // 400 - 100 = 300, centred on 235.
        assertFaceOnGuide(activity, 235, 170, 270, 0.081f, 0.757f);
    }

    @Test
    public void previewCutsTheIdPhotoAndShowsScreenFive() throws Exception {
        MainActivity activity = resultScreen();
        assertEquals(5, activity.currentGamen);
        assertNotNull(activity.originalBitmap);
        // With preset 0 that is 885 + 38 = 923 rows.
        assertEquals(activity.idPhotoSizePx.getHeight() + 38, activity.originalBitmap.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultView).getVisibility());
    }
}
