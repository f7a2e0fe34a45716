/*
 * Checks the rules the screens rest on, each on its own and mostly outside the screen flow. A
 * marked photo is loaded under all eight EXIF orientations; Boxing packs squares on a sheet;
 * setSegmentationResult turns person confidences into a mask's alpha; and shouldShowRateDialog is
 * called visit after visit against the DataSave preferences. Each check launches its own activity
 * through AppHost where it needs one.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Size;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The rules the jobs rest on: EXIF turns, sheet packing, the background mask, the rate rule. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    @Test
    public void everyExifOrientationComesOutUpright() throws Exception {
        MainActivity activity = AppHost.launch().get();
        Bitmap marked = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        marked.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // An 80 pixel red square in the top-left corner of a 300 x 400 blue photo shows where that
        // corner ends up.
        new Canvas(marked).drawRect(0, 0, 80, 80, red);
        File file = new File(activity.getCacheDir(), "marked.jpg");
        // orientation -> where the red corner is shown: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
        int[] corner = {0, 0, 1, 2, 3, 0, 1, 2, 3};
        for (int orientation = 1; orientation <= 8; orientation++) {
            // The JPEG is written again each time so that only one orientation tag is ever set.
            try (FileOutputStream out = new FileOutputStream(file)) {
                marked.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
            activity.imageUri = Uri.fromFile(file);
            // The loader runs on this thread, then settle shows its bitmap.
            new LoadBitmapRunnable(activity).run();
            AppHost.settle(activity);
            Bitmap shown = ((PhotoView) activity.findViewById(R.id.photoView)).getImageBitmap();
            // Orientations 5 to 8 swap the axes, so the photo is shown 400 wide.
            boolean turned = orientation >= 5;
            assertEquals("width, orientation " + orientation, turned ? 400 : 300, shown.getWidth());
            // Probes sit 20 pixels in from the edges, inside the 80 pixel square at whichever
            // corner it lands.
            int w = shown.getWidth() - 20;
            int h = shown.getHeight() - 20;
            int[][] at = {{20, 20}, {w, 20}, {w, h}, {20, h}};
            int[] p = at[corner[orientation]];
            assertTrue("red corner, orientation " + orientation, Color.red(shown.getPixel(p[0], p[1])) > 200);
        }
    }

    @Test
    public void theSheetPlacesWhatFitsWithoutOverlapAndCentresInModeOne() {
        // On a 1000 x 700 sheet, 300 pixel squares fit three a row (900 <= 1000) and two rows (600
        // <= 700), so the seventh has no room.
        Boxing packed = new Boxing(new Size(1000, 700), 0);
        for (int i = 0; i < 7; i++) {
            packed.items.add(new Boxing.Item(i, new Size(300, 300)));
        }
        packed.arrange();
        // three a row, two rows fit
        assertEquals(6, packed.getScore());
        assertFalse(packed.items.get(6).placed);
        for (Boxing.Item a : packed.items) {
            for (Boxing.Item b : packed.items) {
                if (a != b && a.placed && b.placed) {
                    assertFalse(Rect.intersects(a.rect, b.rect));
                }
            }
        }
        // Mode 0 packs from the top-left corner.
        assertEquals(new Rect(0, 0, 300, 300), packed.items.get(0).rect);

        Boxing centred = new Boxing(new Size(1000, 700), 1);
        centred.items.add(new Boxing.Item(0, new Size(300, 300)));
        centred.arrange();
        // Mode 1 centres one square: (1000 - 300) / 2 = 350 and (700 - 300) / 2 = 200.
        assertEquals(new Rect(350, 200, 650, 500), centred.items.get(0).rect);
    }

    @Test
    public void theMaskIsOpaqueWhereThePersonIsNot() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // Four floats, 16 bytes, in native order, one confidence for each of the 4 x 1 mask's
        // pixels.
        ByteBuffer confidences = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder());
        confidences.asFloatBuffer().put(new float[]{1f, 0f, 0.5f, 1.5f});
        Bitmap mask = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        activity.setSegmentationResult(confidences, mask);
        // Alpha is 255 minus 255 x confidence: 1 gives 0, 0 gives 255, 0.5 about 128, and 1.5
        // comes out like 1.
        assertEquals(0, Color.alpha(mask.getPixel(0, 0)));
        assertEquals(255, Color.alpha(mask.getPixel(1, 0)));
        assertEquals(128, Color.alpha(mask.getPixel(2, 0)), 1);
        assertEquals(0, Color.alpha(mask.getPixel(3, 0)));
    }

    @Test
    public void theRateDialogWaitsForTenVisitsOrFiveDaysAndNeverAfterRating() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // never asked before: asked at once
        assertTrue(activity.shouldShowRateDialog());
        for (int visit = 1; visit < 10; visit++) {
            assertFalse("visit " + visit, activity.shouldShowRateDialog());
        }
        assertTrue(activity.shouldShowRateDialog());
        // Once rated, it never asks again, whatever the saved show count.
        activity.getSharedPreferences("DataSave", 0).edit().putBoolean("ratedUs", true).commit();
        activity.getSharedPreferences("DataSave", 0).edit().putInt("lastShowDateNum", 99).commit();
        assertFalse(activity.shouldShowRateDialog());
    }
}
