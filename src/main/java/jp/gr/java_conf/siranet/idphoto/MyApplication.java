/*
 * Sets up process-wide state at startup: it loads a native library, builds the Storage singleton
 * by reflection, reads crash-report mail settings from the "Report" preferences, and connects
 * app-open ads to the process lifecycle. When reporting is enabled, an uncaught-exception handler
 * appends a timestamped device summary and stack trace to the stored "StackTrace" text and sets
 * "isExceptionEnd". On the next start, if the network is up, that text is mailed on a background
 * thread. Activity callbacks record the started activity so that onStart can show an app-open ad
 * over it through AppOpenAdManager, which loads a new ad after each one closes.
 */
package jp.gr.java_conf.siranet.idphoto;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

// Class for Exception and Email Report
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

  static {
    // Runs once when the class loads, before onCreate; m() is declared native, so calls to it need
    // this library loaded.
    System.loadLibrary("native-lib");
  }

  /**
   * Appended after every stored crash record, so each record in the combined trace ends with the
   * same recognizable line.
   */
  private static String reportEndMarker = "--Report end--";

  /**
   * Checked by onStart; while true, coming back to the foreground shows no app-open ad.
   */
  public static Boolean dontShowAppOpenAd = false;
  /**
   * Set to the application in onCreate and null before that.
   */
  public static Context appContext = null;
  /**
   * Loaded from the "report_enable" preference in onCreate; it also decides whether the crash
   * handler is installed at all.
   */
  public static boolean reportEnabled = false;                 // if [reportEnabled] : true, report error

  /**
   * Assigned in onCreate, so getInstance returns null until the application has been created.
   */
  private static MyApplication mInstance;
  /**
   * These mail settings come from the "Report" preferences in onCreate, and each is an empty
   * string when unset.
   */
  private String emailFrom;
  private String emailTo;
  private String emailSubject;
  private String smtpHost;
  private String smtpPort;

  /**
   * Holds the last activity started while no ad was showing; it hosts the ad shown in onStart and
   * is null until an activity starts.
   */
  private Activity currentActivity;
  private Storage storage;                        // Instance of Storage Singleton

  /**
   * Created in onCreate before any activity starts; onActivityStarted reads its isShowing flag.
   */
  private AppOpenAdManager appOpenAdManager;      // for AppOpenAd

  static String getReportEndMarker() {
    return reportEndMarker;
  }

  public static MyApplication getInstance() {
    return mInstance;
  }


  public Storage getStorage() {
    return storage;
  }

  /**
   * Sends over plain SMTP with no authentication, using the settings read in onCreate. It is
   * network I/O, so it runs on the "sendmail" thread. A MessagingException is only printed. Once
   * the mail is sent, the stored trace and the isExceptionEnd flag are cleared, so a report goes
   * out once; after a failure they stay and are read again at the next start.
   */
  public void sendReportMail(String message) {
    DebugLog.log("MyApplication sendMail");
    try {
      Properties props = new Properties();
      props.put("mail.smtp.host", smtpHost);
      props.put("mail.smtp.auth", "false");
      props.put("mail.smtp.port", smtpPort);

      Session session = Session.getInstance(props);
      MimeMessage mimeMessage = new MimeMessage(session);
      mimeMessage.setSubject(emailSubject);
      mimeMessage.setFrom(new InternetAddress(emailFrom));
      mimeMessage.setRecipients(Message.RecipientType.TO, InternetAddress.parse(emailTo));
      mimeMessage.setText(message);
      Transport trasport = session.getTransport("smtp");
      try {
        trasport.connect();

        trasport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
        getSharedPreferences("Report", Context.MODE_PRIVATE).edit()
            .remove("StackTrace").remove("isExceptionEnd").apply();
      } finally {
        // Closing in finally releases the connection whether or not the send throws.
        trasport.close();
      }
    } catch (MessagingException e) {
      System.out.println("exception = " + e);
    }
  }

  /**
   * Called through ProcessLifecycleOwner when the app as a whole comes to the foreground, not once
   * per activity; an ad is shown only if ads are not suppressed and the ad company in Storage is
   * AdMob.
   */
  @Override
  public void onStart(LifecycleOwner owner) {  // ON_START
    DebugLog.log("check1", "MyApplication onStart dontShowAppOpenAd " + dontShowAppOpenAd);
    // AppOpenAd
    if( !dontShowAppOpenAd && storage.AdCompany == Storage.ADCOMPANY_ADMOB)
      appOpenAdManager.showAdOnStart(currentActivity);
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
  }
  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {

  }
  @Override
  public void onActivityResumed(@NonNull Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    // Only track the activity while no ad is showing, so the ad activity itself is not kept.
    if (!appOpenAdManager.isShowing) {
      currentActivity = activity;
    }
  }
  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }

  @Override
  public void onCreate() {
    super.onCreate();

    // AppOpenAd
    appContext = this;
    // Registers this object both for per-activity callbacks and for the process lifecycle, so
    // onActivityStarted tracks activities and onStart fires on foreground.
    registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    appOpenAdManager = new AppOpenAdManager();

    DebugLog.log("MyApplication onCreate");

    mInstance = this;
    SharedPreferences sp = getSharedPreferences("Report", Context.MODE_PRIVATE);
    // Reporting stays off unless "report_enable" was stored as true.
    reportEnabled = sp.getBoolean("report_enable", false);
    emailFrom = sp.getString("email_from", "");
    emailTo = sp.getString("email_to", "");
    emailSubject = sp.getString("email_subject", "");
    smtpHost = sp.getString("email_smtp_host", "");
    smtpPort = sp.getString("email_smtp_port", "");

    DebugLog.log("mReportEnable " + reportEnabled);
    DebugLog.log("mEmailFrom " + emailFrom);
    DebugLog.log("mEmailTo " + emailTo);
    DebugLog.log("mEmailSubject " + emailSubject);
    DebugLog.log("mEmailSmtpHost " + smtpHost);
    DebugLog.log("mEmailSmtpPort " + smtpPort);

    if (reportEnabled) {
      // Without a network the pending report stays stored and is tried again at the next start.
      boolean networkAvailable = ImageUtils.isNetworkAvailable(getApplicationContext());
      if(networkAvailable) {
        String stackTrace = sp.getString("StackTrace", "");
        boolean isExceptionEnd = sp.getBoolean("isExceptionEnd", false);
        DebugLog.log("MyApplication isExceptionEnd " + isExceptionEnd);
        // Only the crash handler below sets isExceptionEnd, so mail goes out only after a recorded
        // crash.
        if (isExceptionEnd) {
          //email送信
          HandlerThread thread = new HandlerThread("sendmail");
          thread.start();
          Handler handler = new Handler(thread.getLooper());
          handler.post(new MailSendTask(stackTrace));
          thread.quitSafely();
        }
      }

      // The previous handler is captured so that the crash is passed on to it in the finally block
      // after recording.
      final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        // Set on the first call, so any later call, for example from another crashing thread,
        // skips recording and only forwards the crash.
        private volatile boolean handling = false;
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
          DebugLog.log("MyApplication uncaughtException");
          try {
            if(!handling) {
              handling = true;
              String RS = "\n";
              StringBuffer s = new StringBuffer();
              SharedPreferences sp = getSharedPreferences("Report", Context.MODE_PRIVATE);

              // Earlier records that were never sent stay in front of the new one, so several
              // crashes build up in one string.
              String stackTrace = sp.getString("StackTrace", "");
              int HeightPixels = getResources().getDisplayMetrics().heightPixels;
              int WidthPixels = getResources().getDisplayMetrics().widthPixels;
              int DensityDpi = getResources().getDisplayMetrics().densityDpi;
              if (!"".equals(stackTrace)) {
                s.append(stackTrace);
              }
              // Each record holds a start line, the time, the version code, a slash-separated
              // device line (maker, model, release, SDK level, height, width, density, language),
              // a blank line, the stack trace and the end marker.
              s.append("--start--" + RS);
              // Locale.US keeps the digits and layout of the timestamp fixed whatever the device
              // language.
              SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
              String time = format.format(new Date());
              s.append(time + RS);
              s.append(ImageUtils.getVersionCode(MyApplication.this.getApplicationContext()) + RS);
              s.append(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + "/" + Integer.toString(HeightPixels) + "/" + Integer.toString(WidthPixels) + "/" + Integer.toString(DensityDpi) + "/" + ImageUtils.getLocale(MyApplication.this).getLanguage() + RS + RS);

              // StackTraceの情報を取得
              s.append(ImageUtils.stackTraceToString(e));
              // 終了の印
              s.append(getReportEndMarker() + RS);
              //文字列の最後のmax_char文字を保存します。
              SharedPreferences.Editor editor = sp.edit();
              // Keeps only the last maxChar characters, so the oldest records are dropped first.
              // For example, with a limit of 1000 and 1500 characters, the first 500 go.
              if(s.length() > ImageUtils.maxChar) {
                editor.putString("StackTrace", s.substring(s.length() - ImageUtils.maxChar));
              }
              else
                editor.putString("StackTrace", s.toString());
              editor.putBoolean("isExceptionEnd", true);
              // commit writes synchronously, unlike apply, so the record is stored before the
              // crash is handed to the previous handler.
              editor.commit();
              DebugLog.log("MyApplication isExceptionEnd<=true");
            }
          } finally {
            // Runs even if recording throws, so the crash is still forwarded.
            defaultHandler.uncaughtException(thread, e);
          }
        }
      });
    }

    // Initialize Storage
    try {
      // Storage's no-argument constructor is looked up and made accessible by reflection; if any
      // step throws, the exception is printed and storage stays null.
      Constructor<Storage> constructor_ = Storage.class.getDeclaredConstructor();
      constructor_.setAccessible(true);
      storage = constructor_.newInstance();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } // Initialize Storage End
  }

  /**
   * Runnable posted to the sendmail thread; it carries the stored trace to sendReportMail.
   */
  class MailSendTask implements Runnable {
    private String message;
    MailSendTask(String message) {
      super();
      this.message = message;
    }

    @Override
    public void run() {
      sendReportMail(message);
    }
  }

  /**
   * Keeps at most one loaded app-open ad with loading and showing flags; its state changes only in
   * lifecycle callbacks and ad SDK callbacks.
   */
  private class AppOpenAdManager {

    /** Keep track of the app open ad, expiration time, and whether an ad is being loaded. */
    private AppOpenAd loadedAd = null;
    private boolean isLoading = false;
    private boolean isShowing = false;
    /**
     * Wall-clock milliseconds when the last ad loaded; handleLoaded sets it and isAdFresh compares
     * against it.
     */
    private long loadTime = 0;

    public AppOpenAdManager() {
    }

    /**
     * An ad counts only if it loaded under 4 hours ago, so an older ad is treated as absent and
     * loadAd will replace it.
     */
    private boolean isAdAvailable() {
      return loadedAd != null && isAdFresh(4);
    }

    private void loadAd(final Context context) {
      // Returns early while a request is in flight or a fresh ad is held, so at most one load runs
      // at a time.
      if (isLoading || isAdAvailable()) {
        return;
      }
      isLoading = true;

      AdRequest request = new AdRequest.Builder().build();
      // isLoading is cleared on both success and failure, so a failed load can be retried at the
      // next show attempt.
      AppOpenAd.load(context, m(), request, new AppOpenAd.AppOpenAdLoadCallback() {

        @Override
        public void onAdFailedToLoad(LoadAdError loadAppOpenError) {
          DebugLog.log(loadAppOpenError.getMessage());
          isLoading = false;
        }

        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
          handleLoaded(appOpenAd);
        }

        public void handleLoaded(final AppOpenAd appOpenAd) {
          DebugLog.log("Ad was loaded.");
          loadedAd = appOpenAd;
          isLoading = false;
          loadTime = (new Date()).getTime();
        }
      });
    }

    /** Listens for application resuming and show ad */
    private void showAdOnStart(Activity activity) {
      // Passes a listener that does nothing, so the ad closing triggers nothing beyond the reload
      // inside showAd.
      showAd(activity, new AdFinishListener() {
        @Override
        public void onFinished() {
        }
      });
    }

    /**
     *  Show an app open ad.
     * @param activity the activity that shows the app open ad
     * @param listener the interface of listener for when the ad is complete
     */
    private void showAd(Activity activity, MyApplication.AdFinishListener listener) {
      if (isShowing) {
        DebugLog.log("The app open ad is already showing.");
        return;
      }

      // With no fresh ad, the listener is told at once that the ad is finished and a load starts,
      // so a later foreground can show it.
      if (!isAdAvailable()) {
        DebugLog.log("The app open ad is not ready yet.");
        listener.onFinished();
        loadAd(activity);
        return;
      }
      // Called when fullscreen content is dismissed.
      loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          DebugLog.log("Ad dismissed fullscreen content.");
          // Dismissal and failure both drop the used ad, clear isShowing, notify the listener and
          // load the next ad, so each ad is shown at most once.
          loadedAd = null;
          isShowing = false;
          listener.onFinished();
          loadAd(activity);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          DebugLog.log(adError.getMessage());

          loadedAd = null;
          isShowing = false;
          listener.onFinished();
          loadAd(activity);
        }

        @Override
        public void onAdShowedFullScreenContent() {
          DebugLog.log("Ad showed fullscreen content.");
        }
      });

      // Set before show so that onActivityStarted ignores the ad's own activity and a second
      // showAd call returns early.
      isShowing = true;
      loadedAd.show(activity);
    }

    /** Check whether the ad was loaded less than n hours ago. */
    private boolean isAdFresh(long n) {
      // With n = 4 the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded 3 hours ago
      // (10,800,000 ms) is fresh and one loaded 5 hours ago is not.
      long dateDifference = (new Date()).getTime() - loadTime;
      long numMilliSecondsPerHour = 3600000;
      return dateDifference < (numMilliSecondsPerHour * n);
    }
    // AppOpenAd End
  }

  public native String m();

  /** Interface definition for a callback to be invoked when the app ad is complete. */
  public interface AdFinishListener {
    /**
     * Called once showAd is done: when no ad was available, or after the ad is dismissed or fails
     * to show.
     */
    void onFinished();
  }
}
