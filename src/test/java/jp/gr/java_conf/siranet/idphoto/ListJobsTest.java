/*
 * Checks the photo list and every screen after it. listScreen and savedSheet build each test's
 * starting state by clicking through the app, and row binds a fresh list row so that its buttons
 * reach the adapter's hooks. Assertions read storage, preferences, the media store and started
 * intents to check what each button did.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;

/** Jobs 14 to 23: the photo list, paper size, sheet, save, export, print, share, guides, rate. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    /** A photo kept from screen 5: screen 6 with one row. */
    static MainActivity listScreen() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        AppHost.click(activity, R.id.btnYes);
        AppHost.settle(activity);
        return activity;
    }

    /** The row of a kept photo (below the native-ad row when one is shown). */
    static View row(MainActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listView);
        // View type 1 marks the ad row, so an ad row at position 0 shifts each photo one place
        // down.
        int adRows = list.getAdapter().getItemViewType(0) == 1 ? 1 : 0;
        // A null convertView makes the adapter inflate and bind a new row each time, with
        // listeners for this index.
        return list.getAdapter().getView(index + adRows, null, list);
    }

    static MainActivity savedSheet() throws Exception {
        MainActivity activity = listScreen();
        // Make the sheet (screen 7), then save it, which ends on screen 8.
        AppHost.click(activity, R.id.btnCreateLayout6);
        AppHost.settle(activity);
        AppHost.click(activity, R.id.btnSaveSheet);
        AppHost.settle(activity);
        return activity;
    }

    @Test
    public void rowsChangeTheListAndItSurvivesARestart() throws Exception {
        MainActivity activity = listScreen();
        // Each row action is followed by settle, and a new row is fetched each time because the
        // list rebinds after every change.
        row(activity, 0).findViewById(R.id.itemGray).performClick();
        AppHost.settle(activity);
        assertEquals(2, activity.imageStorage.getItem(0).colorScale);
        row(activity, 0).findViewById(R.id.itemCopy).performClick();
        AppHost.settle(activity);
        assertEquals(2, activity.imageStorage.getCount());
        row(activity, 1).findViewById(R.id.itemDelete).performClick();
        // Delete asks first, and the positive button confirms it.
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(activity);
        assertEquals(1, activity.imageStorage.getCount());
        View first = row(activity, 0);
        ((EditText) first.findViewById(R.id.itemNumber)).setText("4");
        first.findViewById(R.id.itemUpdate).performClick();
        AppHost.settle(activity);
        assertEquals(4, activity.imageStorage.getItem(0).number);
        row(activity, 0).findViewById(R.id.itemToggle).performClick();
        AppHost.settle(activity);
        assertEquals(0, activity.imageStorage.getItem(0).number);
        row(activity, 0).findViewById(R.id.itemToggle).performClick();
        AppHost.settle(activity);

        // Destroying the activity and launching again within the test shows that the list and its
        // counts are kept.
        AppHost.last.pause().stop().destroy();
        ActivityController<MainActivity> restarted = AppHost.launch();
        assertEquals(1, restarted.get().imageStorage.getCount());
        assertEquals(1, restarted.get().imageStorage.getItem(0).number);
    }

    @Test
    public void paperSizeIsStoredAndShownAndABadSizeIsRefused() throws Exception {
        MainActivity activity = listScreen();
        AppHost.click(activity, R.id.set_size_button);
        assertEquals(9, activity.currentGamen);
        ((EditText) activity.findViewById(R.id.etHeight)).setText("20");
        ((EditText) activity.findViewById(R.id.etWidth)).setText("100");
        AppHost.click(activity, R.id.btnPrintSizeOk);
        assertTrue(AppHost.dialog().isShowing());
        assertEquals(9, activity.currentGamen);
        ((EditText) activity.findViewById(R.id.etHeight)).setText("148");
        AppHost.click(activity, R.id.btnPrintSizeOk);
        // 148 mm is accepted, stored in printPhotoSizeMm and shown on the button, and the app
        // returns to screen 6.
        AppHost.settle(activity);
        assertEquals(148f, activity.printPhotoSizeMm.getHeight(), 0f);
        assertTrue(((Button) activity.findViewById(R.id.set_size_button)).getText().toString().contains("148"));
        assertEquals(6, activity.currentGamen);
    }

    @Test
    public void onlyPhotoAndTheToggleRebuildTheSheet() throws Exception {
        MainActivity activity = listScreen();
        PrintPhotoView preview = activity.findViewById(R.id.printPhotoImageView);
        Bitmap mixed = preview.getImageBitmap();
        AppHost.click(activity, R.id.checkOnlyPhoto);
        AppHost.settle(activity);
        assertTrue(activity.onlyPhoto);
        Bitmap onlyPhoto = preview.getImageBitmap();
        // The check must yield a new bitmap with different pixels, not the old one redrawn.
        assertTrue(mixed != onlyPhoto && !mixed.sameAs(onlyPhoto));
        AppHost.click(activity, R.id.photoEditButton);
        AppHost.settle(activity);
        // photoEditButton sets finishLayout to 1 and changes the preview again.
        assertEquals(1, activity.finishLayout);
        assertTrue(!onlyPhoto.sameAs(preview.getImageBitmap()));
    }

    @Test
    public void makeSheetPacksTheCopiesOrSaysWhy() throws Exception {
        MainActivity activity = listScreen();
        AppHost.click(activity, R.id.btnCreateLayout6);
        AppHost.settle(activity);
        assertEquals(7, activity.currentGamen);
        assertNotNull(((PrintPhotoView) activity.findViewById(R.id.printPhotoView)).getImageBitmap());

        activity = listScreen();
        // With no copies to place, make sheet answers with a dialog.
        activity.imageStorage.getItem(0).number = 0;
        AppHost.click(activity, R.id.btnCreateLayout6);
        assertTrue(AppHost.dialog().isShowing());
        // 40 copies are refused too: screen 6 stays and a dialog shows.
        activity.imageStorage.getItem(0).number = 40;
        AppHost.click(activity, R.id.btnCreateLayout6);
        AppHost.settle(activity);
        assertEquals(6, activity.currentGamen);
        assertTrue(AppHost.dialog().isShowing());
    }

    @Test
    public void saveWritesA500DpiJpegAndShowsScreenEight() throws Exception {
        MainActivity activity = savedSheet();
        assertEquals(8, activity.currentGamen);
        Uri saved = activity.lastUri;
        assertNotNull(saved);
        // The saved Uri is also stored in DataSave under mSavedPictureUri.
        assertEquals(saved.toString(), activity.getSharedPreferences("DataSave", 0).getString("mSavedPictureUri", null));
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            byte[] head = new byte[20];
            // A JFIF file starts with SOI (bytes 0 and 1), the APP0 marker (2 and 3), its length
            // (4 and 5), JFIF and a zero (6 to 10) and the version (11 and 12), so the units and
            // densities sit at 13 to 17.
            assertEquals(20, in.read(head));
            // JFIF APP0: density units 1 (dots per inch), then 500 x 500
            assertEquals(1, head[13]);
            // Densities are big-endian and Java bytes are signed: 500 is 0x01F4, stored as 1 and
            // -12, and masking with 0xff restores 244.
            assertEquals(500, ((head[14] & 0xff) << 8) | (head[15] & 0xff));
            assertEquals(500, ((head[16] & 0xff) << 8) | (head[17] & 0xff));
        }
    }

    @Test
    public void exportSavesThePhotoAtTheTypedPixelSize() throws Exception {
        MainActivity activity = listScreen();
        row(activity, 0).findViewById(R.id.itemResize).performClick();
        // The resize button opens export screen 10.
        assertEquals(10, activity.currentGamen);
        ((EditText) activity.findViewById(R.id.input_with_value)).setText("10");
        AppHost.click(activity, R.id.btnExportSave);
        // A 10 px value is refused with a dialog.
        assertTrue(AppHost.dialog().isShowing());
        ((EditText) activity.findViewById(R.id.input_with_value)).setText("450");
        ((EditText) activity.findViewById(R.id.input_height_value)).setText("350");
        // The asserts expect the input_with_value entry, 450, as the height and the
        // input_height_value entry, 350, as the width.
        AppHost.click(activity, R.id.btnExportSave);
        AppHost.settle(activity);
        assertEquals(6, activity.currentGamen);
        // the export is the first picture this run puts in the media store
        Uri exportedUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external_primary"), 1);
        try (InputStream in = activity.getContentResolver().openInputStream(exportedUri)) {
            // Decoding the stored JPEG checks the pixel size that was actually written.
            Bitmap exported = BitmapFactory.decodeStream(in);
            assertEquals(450, exported.getHeight());
            assertEquals(350, exported.getWidth());
        }
    }

    @Test
    public void printHandsTheSheetToThePrintService() throws Exception {
        MainActivity activity = savedSheet();
        AppHost.click(activity, R.id.btnPrint);
        // The positive button confirms the print dialog.
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(activity);
        // the host has no print service: PrintManager.print logs that it can't hand the job on
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(l -> l.msg.contains("print")));
    }

    @Test
    public void shareSendsTheSavedImage() throws Exception {
        MainActivity activity = savedSheet();
        AppHost.click(activity, R.id.btnShare);
        // Share starts a chooser that wraps an ACTION_SEND whose stream is the Uri saved last.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.lastUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void guideButtonsShowTheirScreensInJapanese() throws Exception {
        // Japanese resources are selected before launch, so the guide screens load their Japanese
        // texts.
        RuntimeEnvironment.setQualifiers("ja");
        MainActivity activity = savedSheet();
        AppHost.click(activity, R.id.btnConbini);
        assertEquals(11, activity.currentGamen);
        assertTrue(((TextView) activity.findViewById(R.id.textView11)).getText().length() > 0);
        // Back from a guide returns to screen 8, and from there the store guide opens screen 12.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(8, activity.currentGamen);
        AppHost.click(activity, R.id.btnStore);
        assertEquals(12, activity.currentGamen);
    }

    @Test
    public void rateOpensTheStoreListingAndTheDialogRemembersIt() throws Exception {
        MainActivity activity = savedSheet();
        AppHost.click(activity, R.id.btnRate);
        // Rate itself starts an ACTION_VIEW intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        // The rate dialog's positive button opens the listing again and records ratedUs in
        // DataSave.
        AppHost.dialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.getSharedPreferences("DataSave", 0).getBoolean("ratedUs", false));
    }
}
