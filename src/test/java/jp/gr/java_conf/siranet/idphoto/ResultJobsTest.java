/*
 * Works on screen 5, reached through PhotoJobsTest.resultScreen: brightness, retouching in
 * MakeupActivity, the background colour, the partner eraser app and keeping the photo. Another
 * app's answer is faked by handing receiveResult the intent the activity started, with the extras
 * that app would send. The retouch check builds MakeupActivity itself from that intent and runs it
 * beside MainActivity, then passes its result back by hand. The stroke-history check uses
 * BitmapStack directly and waits for its writing threads to finish before counting files.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/** Jobs 9 to 13, from screen 5: adjust, retouch, background colour, eraser app, keep. */
@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest {
    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    /**
     * Integer halves pick the middle pixel, or the one just above and left of the middle on an
     * even side.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void brightnessIsPreviewedAndKeptInThePhoto() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        int plain = centre(activity.buildIdPhotoBitmap(true));
        ((SeekBar) activity.findViewById(R.id.brightness)).setProgress(80);
        // The slider's value reaches the activity at once, with no settle, and buildIdPhotoBitmap
        // uses it.
        assertEquals(0.3f, activity.brightness, 1e-6);
        int adjusted = centre(activity.buildIdPhotoBitmap(true));
        // Brightening must raise the red channel at the centre.
        assertTrue(Color.red(adjusted) > Color.red(plain));
    }

    @Test
    public void retouchStrokeUndoApplyAndBack() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        AppHost.click(activity, R.id.btnMakeup);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MakeupActivity.class.getName(), started.intent.getComponent().getClassName());

        // The started intent is built into a real MakeupActivity here, since the recorded start
        // runs nothing.
        ActivityController<MakeupActivity> makeup = Robolectric.buildActivity(MakeupActivity.class, started.intent).setup();
        MakeupActivity retouch = makeup.get();
        AppHost.settle(activity);
        BitmapView edited = retouch.findViewById(R.id.editMakeupBitmapView);
        // A frozen copy, so later drawing on the view's bitmap cannot change the reference.
        Bitmap before = edited.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        MakeupTouchView touch = retouch.findViewById(R.id.makeupTouchView);
        long t = SystemClock.uptimeMillis();
        // The stroke starts at the touch view's centre and moves 6 by 4 pixels five times, ending
        // 30 by 20 away.
        float cx = touch.getWidth() / 2f;
        float cy = touch.getHeight() / 2f;
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        for (int i = 1; i <= 5; i++) {
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, cx + i * 6, cy + i * 4, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, cx + 30, cy + 20, 0));
        AppHost.settle(activity);
        assertFalse("the stroke changed the photo", edited.getBitmap().sameAs(before));

        // Back with unsaved strokes must ask first; dismissing the dialog keeps the retouch open.
        retouch.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("back with strokes asks first", AppHost.dialog().isShowing());
        AppHost.dialog().dismiss();

        AppHost.click(retouch, R.id.undoMakeupButton);
        // sameAs means every pixel is back, not just most of them.
        assertTrue("undo restores the photo", edited.getBitmap().sameAs(before));

        AppHost.click(retouch, R.id.makeupButton);
        AppHost.settle(activity);
        assertTrue(retouch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(retouch).getResultCode());
        // The retouch's OK is delivered to MainActivity by hand, which then holds the edited
        // bitmap.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Bitmap retouched = activity.editedBitmap;
        assertNotNull(retouched);

        // No, then Yes to "discard?": a new placement's preview is not the retouch
        AppHost.click(activity, R.id.btnNo);
        // The positive button answers yes to discarding the retouch, going back to screen 4.
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(activity);
        assertEquals(4, activity.currentGamen);
        PhotoView photoView = activity.findViewById(R.id.photoView);
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 140, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 130, 140, 0));
        AppHost.click(activity, R.id.fixButton);
        AppHost.settle(activity);
        assertEquals(5, activity.currentGamen);
        // After a new drag and fix, the preview comes from the new placement, not from the
        // retouched bitmap.
        assertNotSame(retouched, activity.originalBitmap);
    }

    @Test
    public void undoAndSaveRightAfterAStrokeWaitForItsBackgroundWrite() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // noise, so that writing the stroke's PNG takes a while
        int[] noise = new int[1200 * 1200];
        // A fixed seed gives the same noise on every run.
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // Alpha is forced to opaque so every pixel is a full colour.
            noise[i] = random.nextInt() | 0xff000000;
        }
        Bitmap stroke = Bitmap.createBitmap(noise, 1200, 1200, Bitmap.Config.ARGB_8888);
        BitmapStack history = new BitmapStack(activity, new Button(activity));
        history.pushBitmap(stroke);
        // Popping at once after the push, while its write may still be running, must not lose the
        // bitmap.
        BitmapItem undone = history.popBitmap();
        history.pushBitmap(stroke);
        history.save(activity, "MakeupBitmapHistoryStack");
        // Only threads named BitmapItem are awaited, so the file count below sees finished writes.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BitmapItem")) {
                thread.join();
            }
        }
        assertNotNull("the undone stroke keeps its bitmap", undone.bitmap);
        String[] written = activity.getFilesDir().list((dir, name) -> name.startsWith("BitmapItem_"));
        // Two pushes give two files, even though one of them was popped in between.
        assertEquals("one file a stroke", 2, written.length);
    }

    @Test
    public void aCancelledRetouchPutsTheWorkFilesBack() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        AppHost.click(activity, R.id.btnMakeup);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A session file left as if the retouch had written it; cancelling must remove it and keep
        // mMakeupBitmap.
        File sessionFile = new File(activity.getFilesDir(), "MakeupOrgBitmap");
        assertTrue(sessionFile.createNewFile());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(sessionFile.exists());
        assertTrue(new File(activity.getFilesDir(), "mMakeupBitmap").exists());
        assertNull(activity.editedBitmap);
    }

    @Test
    public void rewardThenColourReplacesTheBackground() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        AppHost.click(activity, R.id.rewarded_ads_button);
        AlertDialog offer = AppHost.dialog();
        assertNotNull("reward offered", offer);
        // Watching the ad records the reward date, then opens the colour picker.
        offer.findViewById(R.id.btnWatchAd).performClick();
        AppHost.settle(activity);
        assertTrue(activity.getSharedPreferences("DataSave", 0).contains("lastGotRewardDateString"));
        ColorPickerView picker = AppHost.dialog().findViewById(R.id.colorPicker);
        // The picker's listener is called directly instead of touching its colours.
        picker.listener.onColorSelected(Color.RED);
        AppHost.settle(activity);
        Bitmap mask = activity.backgroundBitmap;
        assertNotNull(mask);
        // Pixel (2, 2) lies in the background, which the mask covers fully; the centre lies on the
        // person, left clear.
        assertEquals(255, Color.alpha(mask.getPixel(2, 2)));
        assertEquals(0, Color.alpha(centre(mask)));
        // Pixel (25, 25) is background in the final photo, so it takes the chosen red.
        assertEquals(Color.RED, activity.buildIdPhotoBitmap(true).getPixel(25, 25));
    }

    @Test
    public void eraserAppMissingOpensTheStoreAndInstalledGetsTheFiles() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        // no store app on the device: the tap does nothing
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clearNextStartedActivities();
        AppHost.click(activity, R.id.buttonG5_bg);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Checking off, so the store intent is recorded as started.
        shadowOf(activity.getApplication()).checkActivities(false);
        AppHost.click(activity, R.id.buttonG5_bg);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("market://details?id="));

        PackageInfo partner = new PackageInfo();
        partner.packageName = activity.getString(R.string.partner_app_package);
        partner.versionCode = 40;
        shadowOf(activity.getPackageManager()).installPackage(partner);
        AppHost.settle(activity);
        // Once the partner app is installed, the same tap sends the files instead of opening the
        // store.
        AppHost.click(activity, R.id.buttonG5_bg);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.intent.getAction());
        ArrayList<Uri> uris = sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The second uri comes from the app's file provider.
        assertEquals(activity.getString(R.string.file_provider_authority), uris.get(1).getAuthority());

        Bitmap shared = BitmapFactory.decodeFile(activity.getFilesDir() + "/images/mOrgBitmap");
        // An all-black mask the size of the shared original, written where the eraser app's answer
        // is read from.
        Bitmap mask = Bitmap.createBitmap(shared.getWidth(), shared.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(activity.getFilesDir() + "/images/mEraseBitmap")) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The eraser app's chosen colour comes back in the mBackgroundColorARGB extra.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("mBackgroundColorARGB", Color.BLUE));
        assertEquals(Color.BLUE, activity.backgroundColor);
        assertNotNull(activity.backgroundBitmap);
    }

    @Test
    public void acceptKeepsThePhotoAndShowsTheList() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        // Nothing is kept before accepting; yes keeps one photo and shows the list on screen 6.
        assertEquals(0, activity.imageStorage.getCount());
        AppHost.click(activity, R.id.btnYes);
        AppHost.settle(activity);
        assertEquals(6, activity.currentGamen);
        assertEquals(1, activity.imageStorage.getCount());
    }
}
