/*
 * Runs end-to-end checks on the launched app. Each test reaches a screen through the helpers in
 * PhotoJobsTest, ListJobsTest and AppHost, then acts through the real buttons, dialogs and back
 * dispatcher, and asserts on the activity's fields and views. The @After hook resets process-wide
 * state so that every test starts like a new process.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.iabtcf.encoder.TCStringEncoder;
import com.unity3d.services.banners.BannerView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

/** Jobs 24 to 29: back and home, ads, consent and settings, crash mail, restore, warning. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    @Test
    public void backGoesToThePreviousScreenAndLeavesFromTheFirst() throws Exception {
        // Each back press lowers currentGamen by one from the crop screen, and a press on screen 1
        // finishes the activity.
        MainActivity activity = PhotoJobsTest.cropScreen();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(3, activity.currentGamen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, activity.currentGamen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, activity.currentGamen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAnEditedResultAsksAndHomeShowsTheStart() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        // A non-null editedBitmap makes back ask before leaving. Screen 5 stays while the dialog
        // shows, and confirming goes to screen 4 and clears the bitmap.
        activity.editedBitmap = activity.originalBitmap;
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog ask = AppHost.dialog();
        assertTrue(ask.isShowing());
        assertEquals(5, activity.currentGamen);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(activity);
        assertEquals(4, activity.currentGamen);
        assertEquals(null, activity.editedBitmap);

        activity = ListJobsTest.listScreen();
        assertTrue(activity.findViewById(R.id.screenTitle6).isShown());
        // Home from screen 6 returns to screen 1 and hides the views of screen 6.
        AppHost.click(activity, R.id.btnHome);
        AppHost.settle(activity);
        assertEquals(1, activity.currentGamen);
        assertFalse("screen 6's title is gone", activity.findViewById(R.id.screenTitle6).isShown());
    }

    @Test
    public void adsArePlacedInTheirViewsAndTheTapLimitHolds() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        ViewGroup screen5Ad = activity.findViewById(R.id.relativeLayout_g5n);
        assertEquals(View.VISIBLE, screen5Ad.getVisibility());
        assertTrue(screen5Ad.getChildAt(0) instanceof NativeAdView);
        // Keeping the photo moves to the list, where the banner, interstitial, rewarded and list
        // native ads are checked.
        AppHost.click(activity, R.id.btnYes);
        AppHost.settle(activity);
        ViewGroup banner = activity.findViewById(R.id.bannerLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
        assertNotNull(ReflectionHelpers.getField(activity, "rewardedAd"));
        assertTrue(activity.imageItemAdapter.getItem(0) instanceof NativeAdView);
        // The app-open ad manager lives on the application and is read by reflection.
        Object appOpen = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "appOpenAdManager");
        assertNotNull("app-open ad loaded at the start", ReflectionHelpers.getField(appOpen, "loadedAd"));

        long t = SystemClock.uptimeMillis();
        // Ten taps on the banner pass through, since onInterceptTouchEvent returns false, and the
        // eleventh is intercepted; all taps share one event time.
        for (int i = 0; i < 10; i++) {
            assertFalse(banner.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        }
        assertTrue("the 11th tap of the day is held back", banner.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void startReadsRemoteSettingsAndConsentAndLogsEvents() throws Exception {
        MainActivity activity = AppHost.launch().get();
        AppHost.settle(activity);
        // After settle, the remote settings have been applied: interval 60 on the activity and the
        // SMTP host in the Report preferences. The analytics events appear in the log under
        // FirebaseAnalytics.
        assertEquals(60L, (long) ReflectionHelpers.getField(activity, "interstitialInterval"));
        SharedPreferences report = activity.getSharedPreferences("Report", Context.MODE_PRIVATE);
        assertEquals("localhost", report.getString("email_smtp_host", null));
        assertEquals(Storage.ADCOMPANY_ADMOB, Storage.getInstance().AdCompany);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("country")));
    }

    @Test
    public void aTcStringWithoutTheAdPurposesTurnsToUnityAds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences tcf = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // A TC string with consent for purpose 1 only makes the app choose Unity Ads, whose
        // BannerView fills the banner slot.
        tcf.edit().putString("IABTCF_TCString", TCStringEncoder.newBuilder().version(2).addPurposesConsent(1).encode()).commit();
        MainActivity activity = AppHost.launch().get();
        AppHost.settle(activity);
        assertFalse(activity.isAdMobAllowed());
        assertEquals(Storage.ADCOMPANY_UNITYADS, Storage.getInstance().AdCompany);
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerLayout)).getChildAt(0) instanceof BannerView);
        // isAdMobAllowed reads the string on each call. With purposes 1, 2, 7, 9 and 10 it allows
        // AdMob, and the ru-RU locale refuses it again.
        tcf.edit().putString("IABTCF_TCString", TCStringEncoder.newBuilder().version(2)
                .addPurposesConsent(1).addPurposesConsent(2).addPurposesConsent(7)
                .addPurposesConsent(9).addPurposesConsent(10).encode()).commit();
        assertTrue(activity.isAdMobAllowed());
        RuntimeEnvironment.setQualifiers("ru-rRU");
        assertFalse("not in Russia", activity.isAdMobAllowed());
    }

    @Test
    public void aCrashIsStoredAndMailedAtTheNextStart() throws Exception {
        int port;
        // Port 0 asks the OS for a free port, which is closed again so that the SMTP server can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            app.getSharedPreferences("Report", Context.MODE_PRIVATE).edit()
                    .putBoolean("report_enable", true)
                    .putString("email_from", "app@localhost").putString("email_to", "dev@localhost")
                    .putString("email_subject", "report").putString("email_smtp_host", "127.0.0.1")
                    .putString("email_smtp_port", String.valueOf(port)).commit();
            // the platform's own handler, which ends the process
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
            // onCreate installs the app's crash handler over the no-op one, so calling the default
            // handler runs it, and the crash is stored in the Report preferences.
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            SharedPreferences report = app.getSharedPreferences("Report", Context.MODE_PRIVATE);
            assertTrue(report.getBoolean("isExceptionEnd", false));
            assertTrue(report.getString("StackTrace", "").contains("boom"));

            // A second onCreate stands for the next start: it mails the stored report, and the
            // test waits up to 10 seconds for one message.
            app.onCreate();
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("report", mail.getSubject());
            assertTrue(((String) mail.getContent()).contains("boom"));
        } finally {
            // The server stops even when an assertion fails.
            smtp.stop();
        }
    }

    @Test
    public void theResultScreenComesBackAfterRecreation() throws Exception {
        MainActivity activity = PhotoJobsTest.resultScreen();
        ActivityController<MainActivity> controller = AppHost.last;
        // recreate saves and restores the instance state; settle lets the restore finish before
        // screen 5 and its bitmap are checked.
        controller.recreate();
        MainActivity restored = controller.get();
        AppHost.settle(restored);
        assertEquals(5, restored.currentGamen);
        assertNotNull(restored.originalBitmap);
        assertEquals(activity.originalBitmap.getHeight(), restored.originalBitmap.getHeight());
        assertEquals(View.VISIBLE, restored.findViewById(R.id.resultView).getVisibility());
    }

    @Test
    public void theClosedWarningStaysClosed() throws Exception {
        MainActivity activity = AppHost.launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navi_menu).getVisibility());
        AppHost.click(activity, R.id.btnCloseWarning);
        assertEquals(View.GONE, activity.findViewById(R.id.navi_menu).getVisibility());
        // A full stop and a new launch within the same test show that the closed warning survives
        // the activity's destruction.
        AppHost.last.pause().stop().destroy();
        activity = AppHost.launch().get();
        assertEquals(View.GONE, activity.findViewById(R.id.navi_menu).getVisibility());
    }
}
