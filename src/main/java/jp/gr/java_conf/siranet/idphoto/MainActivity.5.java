package jp.gr.java_conf.siranet.idphoto;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.U_2;
import androidx.core.view.g0_2;
import androidx.core.view.u0_2;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends CustomActivity {
    private Uri eraseBitmapUri;
    private Uri orgBitmapUri;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseRemoteConfig remoteConfig;
    private boolean adEnabled;
    private boolean adOnFaceSizeSave;
    private boolean adOnPrintSave;
    protected int savedVersionCode;
    private int mPermissonExternalStorage;
    private long adInterval;
    private Uri mImageUri;
    Uri photoUri;
    SizeF idPhotoSizeMm;
    Size idPhotoSizePx;
    SizeF printSizeMm;
    Size printSizePx;
    Size savePhotoSizePx;
    int savePhotoPosition;
    int maxBitmapSize;
    ImageStorage mImageStorage;
    ImageItemAdapter imageItemAdapter;
    Bitmap previewBitmap;
    float mBrightnessScale;
    float mContrastScale;
    private ConsentInformation consentInformation;
    Bitmap makeupBitmap;
    private long mId;
    ArrayList<SizeF> idSizeList;
    HashMap<Integer, Integer> idSizeIdMap;
    ArrayList<SizeF> printSizeList;
    ArrayList<String> printSizeNames;
    HashMap<Integer, Integer> printSizeIdMap;
    Handler uiHandler;
    private HandlerThread workHandlerThread;
    Handler workHandler;
    int mBackgroundColorARGB;
    Bitmap eraseBitmap;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();
    /**
     * Used for the stored imageItems JSON. It registers the Size and SizeF adapters and reads
     * dates as "yyyy/MM/dd HH:mm:ss". The plain gson above has neither and is used only for the
     * older format.
     */
    private Gson dateGson = new GsonBuilder()
            .registerTypeAdapter(Size.class, new SizeSerializer())
            .registerTypeAdapter(Size.class, new SizeDeserializer())
            .registerTypeAdapter(SizeF.class, new SizeFSerializer())
            .registerTypeAdapter(SizeF.class, new SizeFDeserializer())
            .setDateFormat("yyyy/MM/dd HH:mm:ss")
            .create();
    int currentScreen = 0;
    Deque<Integer> screenStack = new ArrayDeque<>();
    /**
     * Set around the programmatic setText calls between the two face-size fields, so each watcher
     * skips the change made by the other instead of writing back in a loop.
     */
    boolean updatingFaceSize = false;
    private RectF cropRect = new RectF();
    boolean mixedLayout = false;
    int layoutMode = 0;
    boolean showPhishingWarning = true;
    private int defaultBackgroundColorRes = 2131034145;
    Uri savedImageUri = null;
    private long lastAdTime = 0L;
    private boolean rewardDialogShown = false;
    private boolean rewardEarned = false;
    private boolean firstStart = true;
    private boolean restoring = false;
    boolean adShowing = false;
    boolean rewardShowing = false;
    boolean resultPending = false;
    /**
     * All four launchers are registered as field initializers, which meets the AndroidX rule that
     * registerForActivityResult runs before the activity reaches STARTED. Moving a registration
     * into a click handler would throw.
     */
    d.c_2 pickImageLauncher = registerForActivityResult(new e.d_2(), result -> onImagePicked(this, (Uri) result));
    d.c_2 takePictureLauncher = registerForActivityResult(new e.f_2(), result -> onCameraResult(this, (d.a_2) result));
    d.c_2 makeupLauncher = registerForActivityResult(new e.f_2(), result -> onMakeupResult(this, (d.a_2) result));
    d.c_2 removerLauncher = registerForActivityResult(new e.f_2(), result -> onRemoverResult(this, (d.a_2) result));

    private interface Callback {
        void call();
    }

    /**
     * The new thread only posts to the main thread, and all work happens there. The list is
     * refreshed first, then the view and adapter buttons are re-enabled once prepareBoxing calls
     * back.
     */
    class EnableItemRunnable implements Runnable {
        View view;
        int position;

        EnableItemRunnable(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageItemAdapter.notifyDataSetChanged();
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            view.setEnabled(true);
                            imageItemAdapter.setButtonsEnabled(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Only mImageStorage.update runs on the background thread. The list refresh and re-enabling
     * happen on the main thread after prepareBoxing, so the button stays disabled until the update
     * and layout have both finished.
     */
    class ProcessItemRunnable implements Runnable {
        View view;
        int position;

        ProcessItemRunnable(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void run() {
            mImageStorage.update(position);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            imageItemAdapter.notifyDataSetChanged();
                            view.setEnabled(true);
                            imageItemAdapter.setButtonsEnabled(true);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mId = new TimeClock().nextId();
        long startTime = System.nanoTime();
        DebugLog.print(mId + " MainActivity onCreate");
        {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            DebugLog.debug("check1", "memoryInfo.availMem[B] = " + memoryInfo.availMem);
            // Cap on bitmap size, chosen once per creation from the free memory reported in bytes:
            // below 712441856 gives 2048, below 1116184576 gives 6144, below 1415708672 gives
            // 12288, and anything higher gives 16384. The tiers are checked from smallest to
            // largest, so each threshold is an upper bound that excludes its own value.
            if (memoryInfo.availMem < 712441856L) {
                maxBitmapSize = 2048;
            } else if (memoryInfo.availMem < 1116184576L) {
                maxBitmapSize = 6144;
            } else if (memoryInfo.availMem < 1415708672L) {
                maxBitmapSize = 12288;
            } else {
                maxBitmapSize = 16384;
            }
        }
        // Only a fresh launch clears the stored crash-report keys. commit() writes them
        // synchronously, so the removal is done before the rest of start-up runs.
        if (savedInstanceState == null) {
            SharedPreferences report = getSharedPreferences("Report", 0);
            SharedPreferences.Editor reportEditor = report.edit();
            reportEditor.remove("StackTrace");
            reportEditor.remove("isExceptionEnd");
            reportEditor.commit();
            ImageUtils.appendLog(mId + " MainActivity onCreate savedInstanceState == null\n");
        } else {
            ImageUtils.appendLog(mId + " MainActivity onCreate savedInstanceState != null\n");
        }
        // Must run before content is laid out. From Android 11, content draws behind the system
        // bars, and the inset listeners below supply the padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }

        super.onCreate(savedInstanceState);

        workHandlerThread = new HandlerThread("mWKhandlerThread");
        workHandlerThread.start();
        workHandler = new Handler(workHandlerThread.getLooper());

        // Any message hides the view that is shown while background work runs. Only what == 1 also
        // shows an error dialog.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                findViewById(2131231178).setVisibility(View.GONE);
                switch (message.what) {
                    case 1:
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .k(2131755079, null)
                                .g(getResources().getString(2131755105))
                                .o();
                        DebugLog.debug("check1", "return " + message.what + " " + message.obj);
                        break;
                }
            }
        };

        // The layout has to be set before any findViewById call below.
        setContentView(2131427356);
        View windowFrame = getWindow().getDecorView().findViewById(android.R.id.content);
        U_2.r0(windowFrame, (view, insets) -> applyWindowInsets(view, insets));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            g0_2 w = g0_2.a(getWindow(), getWindow().getDecorView());
            boolean isLightIcon = !ImageUtils.isDarkMode(this);
            w.a(isLightIcon);
        }

        // Native checks; a result below 1 throws here
        (new int[g(1)])[0] = 1;
        (new int[i(1)])[0] = 1;
        (new int[e(1)])[0] = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            RelativeLayout titleBar = (RelativeLayout) findViewById(2131231196);
            titleBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // The title bar takes the bottom navigation inset as padding, so its content
                    // stays above the navigation bar.
                    Insets navigationInsets = insets.getInsets(u0_2.m_2.e());
                    titleBar.setPadding(0, 0, 0, navigationInsets.bottom);
                    return v.onApplyWindowInsets(insets);
                }
            });
        }

        SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
        mBackgroundColorARGB = config.getInt("mBackgroundColorARGB", ImageUtils.getColor(this, defaultBackgroundColorRes));

        HandlerThread t = new HandlerThread("Firebase");
        t.start();
        Handler h = new Handler(t.getLooper());
        // Analytics setup and the user properties for country and language run on their own
        // thread, away from the main thread.
        h.post(new Runnable() {
            @Override
            public void run() {
                firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                Locale locale = ImageUtils.getLocale(MainActivity.this);
                String country = locale.getCountry();
                String language = locale.getLanguage();
                firebaseAnalytics.setUserProperty("country", country);
                firebaseAnalytics.setUserProperty("language", language);
            }
        });

        // Firebase
        remoteConfig = FirebaseRemoteConfig.getInstance();
        f3.j_2 configSettings = new f3.j_2.b_2()
                .d(3600L)
                .c();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(2131951623).c(this, new V1.e_2() {
            @Override
            public void onComplete(V1.j_2 task) {
                if (task.p()) {
                    loadRemoteConfig();
                }
            }
        });
        remoteConfig.i().c(this, new V1.e_2() {
            @Override
            public void onComplete(V1.j_2 task) {
                remoteConfig.j();
                if (task.p()) {
                    boolean updated = (Boolean) task.m();
                    DebugLog.print("Config params updated: " + updated);
                    loadRemoteConfig();
                    initConsent();
                } else {
                    DebugLog.print("fetch failed.");
                }
            }
        });
        DebugLog.print("time 0 –>" + (System.nanoTime() - startTime) / 1000000L + " ms");

        {
            // 保存済みのバージョンコード
            savedVersionCode = config.getInt("versionCode", -1);

            CustomRelativeLayout adContainerView = (CustomRelativeLayout) this.findViewById(2131230792);
            // "20180101" is the fallback when no touch date has been stored yet, and the touch
            // count starts at 0.
            adContainerView.setAdTouchLastDate(config.getString("adTouchLastDate", "20180101"));
            adContainerView.setTouchNum(config.getInt("adTouchNum", 0));

            storage.mShowPhisingWarning = config.getBoolean("mShowPhisingWarning", true);
        }

        mImageStorage = new ImageStorage(this);
        {
            // 保存済み画像
            String json = config.getString("imageItems", "");
            // Lists saved by version code 72 or lower use an older date layout.
            // ImageUtils.formatDates rewrites that text first, and the plain Gson without Size
            // adapters then parses it. -1 (nothing stored) is kept out of this branch and goes to
            // dateGson. For an empty string, Gson returns null on either path.
            if (savedVersionCode != -1 && savedVersionCode <= 72) {
                String converted = ImageUtils.formatDates(json);
                List<ImageStorage.ImageItem> imageItems = gson.fromJson(converted, new TypeToken<ArrayList<ImageStorage.ImageItem>>() {
                }.getType());
                mImageStorage.imageItems = imageItems;
            } else {
                List<ImageStorage.ImageItem> imageItems = dateGson.fromJson(json, new TypeToken<ArrayList<ImageStorage.ImageItem>>() {
                }.getType());
                mImageStorage.imageItems = imageItems;
            }

            // Covers both a missing preference and an empty JSON string, so everything below can
            // rely on a non-null list.
            if (mImageStorage.imageItems == null) {
                mImageStorage.imageItems = new ArrayList<>();
            } else {
                // Runs only when a list was loaded. Data from version 91 or lower, and also
                // savedVersionCode -1, gets dpi forced to 300 on every item before sizes are
                // derived below.
                if (savedVersionCode <= 91) {
                    for (int i = 0; i < mImageStorage.size(); ++i) {
                        ImageStorage.ImageItem imageItem = mImageStorage.get(i);
                        imageItem.dpi = 300;
                    }
                }
            }
            DebugLog.print("onCreate mImageStorage.imageItems.size() " + mImageStorage.imageItems.size());
            ImageUtils.appendLog("onCreate mImageStorage.imageItems.size() " + mImageStorage.imageItems.size() + "\n");
            File directory = new File(getFilesDir().getPath());
            // Indices are pushed in ascending order and popped in descending order. Removing from
            // the end first keeps the smaller indices still waiting in the stack valid. Example:
            // if items 1 and 3 of five are missing, index 3 is removed first, then 1.
            Deque<Integer> removeIndices = new ArrayDeque<Integer>();
            for (int i = 0; i < mImageStorage.size(); ++i) {
                ImageStorage.ImageItem imageItem = mImageStorage.get(i);
                File unusedFile = new File(directory + "/" + imageItem.filename);
                if (!unusedFile.exists()) {
                    DebugLog.print(directory + "/" + imageItem.filename + " not found");
                    ImageUtils.appendLog(directory + "/" + imageItem.filename + " not found\n");
                    removeIndices.push(i);
                } else {
                    DebugLog.print(directory + "/" + imageItem.filename + " found");
                    ImageUtils.appendLog(directory + "/" + imageItem.filename + " found\n");
                }
            }
            while (!removeIndices.isEmpty()) {
                // intValue() selects List.remove(int), which removes by position. Passing the
                // Integer itself would call remove(Object) and match nothing, because the list
                // holds ImageItem objects.
                mImageStorage.imageItems.remove(removeIndices.pop().intValue());
            }
            DebugLog.print("onCreate mImageStorage.imageItems.size() " + mImageStorage.imageItems.size());
            ImageUtils.appendLog("onCreate mImageStorage.imageItems.size() " + mImageStorage.imageItems.size() + "\n");

            // 管理外の画像を削除
            if (savedInstanceState == null) {
                for (String filename : directory.list()) {
                    boolean isManagedFile = false;
                    for (ImageStorage.ImageItem imageItem : (List<ImageStorage.ImageItem>) mImageStorage.imageItems) {
                        // The scan does not stop at the first match; a file referenced by any item
                        // counts as managed.
                        if (imageItem.filename.equals(filename)) {
                            isManagedFile = true;
                        }
                    }
                    if (!isManagedFile) {
                        Pattern p = Pattern.compile("[0-9]{14}");
                        Matcher m = p.matcher(filename);
                        if (m.find()) {
                            DebugLog.print(filename + " is not managed");
                            ImageUtils.appendLog(filename + " is not managed\n");
                            ImageUtils.appendLog("deleteFile " + filename + "\n");
                            deleteFile(filename);
                        }
                    } else {
                        DebugLog.print(filename + " is managed");
                        ImageUtils.appendLog(filename + " is managed\n");
                    }
                }
            }

            for (int i = 0; i < mImageStorage.size(); ++i) {
                ImageStorage.ImageItem imageItem = mImageStorage.get(i);
                // 画像サイズが未設定の場合は、画像サイズを設定
                if (imageItem.sizeMm.getWidth() == 0 && imageItem.sizeMm.getHeight() == 0 &&
                        imageItem.sizePx.getWidth() == 0 && imageItem.sizePx.getHeight() == 0) {
                    Bitmap orgBitmap = BitmapFactory.decodeFile(directory + "/" + imageItem.filename);
                    int widthPx = orgBitmap.getWidth();
                    int heightPx = orgBitmap.getHeight();
                    imageItem.sizePx = new Size(widthPx, heightPx);
                    // Millimetres = pixels / dpi * 25.4 - 2, rounded to a whole number. Example:
                    // 1000 px at 300 dpi is 84.67 mm, minus 2 gives 82.67, stored as 83.
                    // Math.round returns an int here, so the SizeF always holds whole millimetres.
                    float widthMillimeters = Math.round(widthPx / (float) (imageItem.dpi) * 25.4F - 2.0F);
                    float heightMillimeters = Math.round(heightPx / (float) (imageItem.dpi) * 25.4F - 2.0F);
                    imageItem.sizeMm = new SizeF(widthMillimeters, heightMillimeters);
                }
            }
        }
        DebugLog.print("time 4 –>" + (System.nanoTime() - startTime) / 1000000L + " ms");

        printSizeMm = new SizeF(
                Float.parseFloat(getString(2131755110)),
                Float.parseFloat(getString(2131755109)));
        // Same 500 px per inch rule as the ID size. Example: 127 mm becomes 2500 px. The width
        // comes from 2131755110 and the height from 2131755109.
        printSizePx = new Size(
                (int) ((printSizeMm.getWidth() / 25.4F) * 500),
                (int) ((printSizeMm.getHeight() / 25.4F) * 500));

        mPermissonExternalStorage = 0;
        {
            ArrayList<String> requestPermission = new ArrayList<>();
            // Write permission is asked only on API 28 or lower, or when legacy external storage
            // is still active. The counter records how many permissions were missing, and request
            // code 1 is used.
            if (Build.VERSION.SDK_INT <= 28 || Environment.isExternalStorageLegacy()) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.appendLog("WRITE_EXTERNAL_STORAGE is not granted\n");
                    mPermissonExternalStorage++;
                    DebugLog.print("mPermissonExternalStorage " + mPermissonExternalStorage);
                    requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (requestPermission.size() > 0) {
                String[] requestPermissionArray = new String[requestPermission.size()];
                requestPermission.toArray(requestPermissionArray);
                ActivityCompat.requestPermissions(this, requestPermissionArray, 1);
            }
        }

        // BackキーやBackジェスチャーを押したときのコールバック
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Each button below is disabled for 800 ms after a tap, so a fast double tap cannot start
        // the same action twice.
        final Button cameraNoPrivateButton = (Button) this.findViewById(2131230864);
        cameraNoPrivateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cameraNoPrivateButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraNoPrivateButton.setEnabled(true);
                    }
                }, 800);
                showInterstitialAd();

                try {
                    // A missing picker app raises ActivityNotFoundException, which is turned into
                    // a dialog.
                    pickImageLauncher.a(new d.g_2.a_2()
                            .b(e.d_2.c_2.a)
                            .a());
                } catch (ActivityNotFoundException e) {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .f(2131755287)
                            .k(2131755079, null)
                            .o();
                }
            }
        });
        final Button cameraButton = (Button) this.findViewById(2131230851);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cameraButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraButton.setEnabled(true);
                    }
                }, 800);
                // On API 28 or lower, the camera path needs write permission. On newer versions
                // only the camera feature is checked.
                if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .k(2131755079, null)
                            .g(getResources().getString(2131755311))
                            .o();
                } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    // ファイルの保存先を取得
                    String photoFileName = System.currentTimeMillis() + ".jpg";
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, photoFileName);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The MediaStore entry is created before the camera starts, so the camera app
                    // writes to its URI.
                    mImageUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
                    SharedPreferences.Editor configEdit = config.edit();
                    // The target URI is also stored in preferences, so it can still be found if
                    // the activity is recreated while the camera app is in front.
                    configEdit.putString("mImageUri", mImageUri.toString());
                    configEdit.apply();

                    Intent intent;
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    try {
                        showInterstitialAd();
                        takePictureLauncher.a(intent);
                    } catch (ActivityNotFoundException e) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .f(2131755286)
                                .k(2131755079, null)
                                .o();
                    }
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .k(2131755079, null)
                            .g(getResources().getString(2131755284))
                            .o();
                }
            }
        });
        final Button useThisButton = (Button) this.findViewById(2131231334);
        useThisButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                useThisButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        useThisButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g01_useThis", "g01_useThis", "screen");
                // Keeps only the top entry of screenStack and drops the rest. The stack must hold
                // at least one entry, because ArrayDeque.pop throws on an empty deque.
                Integer last = screenStack.pop();
                while (screenStack.size() > 0) {
                    screenStack.pop();
                }
                screenStack.push(last);
                hideKeyboard(v);
                showIdMethodScreen();
            }
        });
        final Button makePrintButton = (Button) this.findViewById(2131230970);
        makePrintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makePrintButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makePrintButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g01_makeprint", "g01_makeprint", "screen");
                prepareBoxing(new Callback() {
                    @Override
                    public void call() {
                        // Same reduction to the top entry as useThis, done only after
                        // prepareBoxing has finished.
                        Integer last = screenStack.pop();
                        while (screenStack.size() > 0) {
                            screenStack.pop();
                        }
                        screenStack.push(last);
                        showPhotoListScreen();
                    }
                });
            }
        });
        final ImageButton phisingWarningButton = (ImageButton) this.findViewById(2131230875);
        phisingWarningButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(2131231345).setVisibility(View.GONE);
                storage.mShowPhisingWarning = false;
            }
        });
        final Button confirmButton = (Button) this.findViewById(2131231118);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                // Only screens 5 and 2 react; on any other screen the tap just hides the keyboard.
                switch (currentScreen) {
                    case 5:
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted rather than run inline, so the bitmap is built after this
                                // click has returned. The list refresh comes before prepareBoxing
                                // and the screen change.
                                mImageStorage.add(buildIdPhotoBitmap(true), idPhotoSizeMm);
                                imageItemAdapter.notifyDataSetChanged();
                                prepareBoxing(new Callback() {
                                    @Override
                                    public void call() {
                                        showPhotoListScreen();
                                    }
                                });
                            }
                        });
                        break;
                    case 2:
                        logSelectContent("g02_yes", "g02_yes", "screen");
                        // clearWork runs off the main thread. The next screen is then posted back
                        // to uiHandler, because views may only be touched on the main thread.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                clearWork(MainActivity.this);
                                rewardEarned = false;
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showIdSizeScreen();
                                    }
                                }, 0);
                            }
                        });
                        t.start();
                        break;
                }
            }
        });
        final Button cancelButton = (Button) this.findViewById(2131231104);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                switch (currentScreen) {
                    case 2:
                        logSelectContent("g02_no", "g02_no", "screen");
                        // Two entries are popped only when at least two exist; with fewer, the
                        // stack is left as it is.
                        if (screenStack.size() >= 2) {
                            screenStack.pop();
                            screenStack.pop();
                        }
                        showStartScreen();
                        break;
                    case 5:
                        // A confirmation is asked only when a makeup or erase result exists. The
                        // negative button does nothing, so the user stays on screen 5.
                        if (makeupBitmap != null || eraseBitmap != null) {
                            new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                    .f(2131755155)
                                    .k(2131755302, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (screenStack.size() >= 2) {
                                                screenStack.pop();
                                                screenStack.pop();
                                            }
                                            showCropScreen();
                                        }
                                    })
                                    .h(2131755066, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .o();
                        } else {
                            if (screenStack.size() >= 2) {
                                screenStack.pop();
                                screenStack.pop();
                            }
                            showCropScreen();
                        }
                        break;
                }
            }
        });
        final Button boxingButton = (Button) this.findViewById(2131230817);
        boxingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boxingButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boxingButton.setEnabled(true);
                    }
                }, 800);
                // Limits come from string resources and are parsed on every tap. An empty field
                // counts as denied with value 0. Any value outside [lower, upper] is also denied,
                // and both bounds are inclusive.
                float mmUpperLimit = Float.valueOf(getString(2131755201));
                float mmLowerLimit = Float.valueOf(getString(2131755204));

                // 入力エラーの場合には、入力エラーを表示
                float height, width;
                boolean isHeightMmDenied = false;
                {
                    EditText idHeightEdit = (EditText) findViewById(2131231288);
                    if (idHeightEdit.length() == 0) {
                        height = 0;
                        isHeightMmDenied = true;
                    } else {
                        height = Float.parseFloat(((EditText) (findViewById(2131231288))).getText().toString());
                        isHeightMmDenied = (height < mmLowerLimit) || (mmUpperLimit < height);
                    }
                }
                boolean isWidthMmDenied = false;
                {
                    EditText idWidthEdit = (EditText) findViewById(2131231357);
                    if (idWidthEdit.length() == 0) {
                        width = 0;
                        isWidthMmDenied = true;
                    } else {
                        width = Float.parseFloat(((EditText) (findViewById(2131231357))).getText().toString());
                        isWidthMmDenied = (width < mmLowerLimit) || (mmUpperLimit < width);
                    }
                }
                if (isHeightMmDenied) {
                    ((TextView) findViewById(2131231289)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                    ((EditText) findViewById(2131231288)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((TextView) findViewById(2131231289)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                    ((EditText) findViewById(2131231288)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                }
                if (isWidthMmDenied) {
                    ((TextView) findViewById(2131231358)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                    ((EditText) findViewById(2131231357)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((TextView) findViewById(2131231358)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                    ((EditText) findViewById(2131231357)).setTextColor(((TextView) findViewById(2131231059)).getTextColors());
                }
                if (isHeightMmDenied || isWidthMmDenied) {
                    // Failed sizes go to analytics only when both fields hold a value, so empty
                    // inputs never produce an error event.
                    if (!(height == 0 || width == 0)) {
                        String suffix = "g03_" + height + "_" + width;
                        logSelectContent(suffix, suffix, "IdSizeError");
                    }
                    (new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this))
                            .f(2131755376)
                            .k(2131755079, null)
                            .o();
                } else {
                    String suffix = "g03_" + height + "_" + width;
                    logSelectContent(suffix, suffix, "IdSize");
                    // 証明写真サイズmm
                    idPhotoSizeMm = new SizeF(width, height);
                    // 証明写真サイズpx
                    idPhotoSizePx = new Size((int) ((idPhotoSizeMm.getWidth() / 25.4F) * 500),
                            (int) ((idPhotoSizeMm.getHeight() / 25.4F) * 500));
                    MaskView maskView = (MaskView) findViewById(2131231026);
                    maskView.setIdPhotoSizePx(idPhotoSizePx);
                    hideKeyboard(v);
                    maskView.setFaceDisp(false);
                    maskView.setUpper12Disp(false);
                    maskView.setUpper13Disp(false);
                    showCropScreen();
                }
            }
        });
        EditText idHeightEdit = (EditText) findViewById(2131231288);
        idHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading "." gets a "0" in front, then the text is cut to 4 characters.
                // Example: ".55" becomes "0.55", and ".555" becomes "0.555", then "0.55". The
                // setText call fires this watcher again, but the new text no longer starts with
                // ".", so it stops there.
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    idHeightEdit.setText(sb.substring(0, sb.length() <= 4 ? sb.length() : 4));
                    idHeightEdit.setSelection(idHeightEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "0" is cleared as it is typed, so the field never starts with a zero
                // digit. Fractions still come in through the "." rule above.
                if (1 == idHeightEdit.length() && "0".equals(idHeightEdit.getText().toString())) {
                    idHeightEdit.setText("");
                }
            }
        });
        EditText idWidthEdit = (EditText) findViewById(2131231357);
        idWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    idWidthEdit.setText(sb.substring(0, sb.length() <= 4 ? sb.length() : 4));
                    idWidthEdit.setSelection(idWidthEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (1 == idWidthEdit.length() && "0".equals(idWidthEdit.getText().toString())) {
                    idWidthEdit.setText("");
                }
            }
        });
        EditText printHeightEdit = (EditText) findViewById(2131231175);
        printHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    // The print fields allow 5 characters instead of 4. Example: ".1234" becomes
                    // "0.1234", then "0.123".
                    printHeightEdit.setText(sb.substring(0, sb.length() <= 5 ? sb.length() : 5));
                    printHeightEdit.setSelection(printHeightEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (1 == printHeightEdit.length() && "0".equals(printHeightEdit.getText().toString())) {
                    printHeightEdit.setText("");
                }
            }
        });
        EditText printWidthEdit = (EditText) findViewById(2131231176);
        printWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.startsWith(".")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("0");
                    sb.append(str);

                    printWidthEdit.setText(sb.substring(0, sb.length() <= 5 ? sb.length() : 5));
                    printWidthEdit.setSelection(printWidthEdit.getText().length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (1 == printWidthEdit.length() && "0".equals(printWidthEdit.getText().toString())) {
                    printWidthEdit.setText("");
                }
            }
        });
        final EditText faceSizeEditA = (EditText) findViewById(2131231153);
        final EditText faceSizeEditB = (EditText) findViewById(2131231155);
        faceSizeEditA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (1 == faceSizeEditA.length() && "0".equals(faceSizeEditA.getText().toString())) {
                    faceSizeEditA.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the aspect box checked, A is a height and B is derived as A * width /
                // height of savePhotoSizePx, using integer division. Example: at 600 x 800 px,
                // entering 400 in A puts 300 in B. Clearing A clears B.
                if (!updatingFaceSize) {
                    CheckBox aspectRatioCheckBox = (CheckBox) findViewById(2131230820);
                    if (aspectRatioCheckBox != null) {
                        if (aspectRatioCheckBox.isChecked()) {
                            if (s.length() > 0) {
                                // A null or zero-height savePhotoSizePx leaves B untouched, which
                                // avoids a division by zero.
                                if (savePhotoSizePx != null && savePhotoSizePx.getHeight() != 0) {
                                    int tmp = (int) ((Integer.parseInt(s.toString()) * savePhotoSizePx.getWidth()) / savePhotoSizePx.getHeight());
                                    updatingFaceSize = true;
                                    faceSizeEditB.setText(String.valueOf(tmp));
                                    updatingFaceSize = false;
                                }
                            } else {
                                updatingFaceSize = true;
                                faceSizeEditB.setText("");
                                updatingFaceSize = false;
                            }
                        }
                    }
                }
            }
        });
        faceSizeEditB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (1 == faceSizeEditB.length() && "0".equals(faceSizeEditB.getText().toString())) {
                    faceSizeEditB.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the A watcher: A = B * height / width. Example: at 600 x 800 px,
                // entering 300 in B puts 400 in A. A zero width leaves A untouched.
                if (!updatingFaceSize) {
                    CheckBox aspectRatioCheckBox = (CheckBox) findViewById(2131230820);
                    if (aspectRatioCheckBox != null) {
                        if (aspectRatioCheckBox.isChecked()) {
                            if (s.length() > 0) {
                                if (savePhotoSizePx != null &&
                                        savePhotoSizePx.getWidth() != 0) {
                                    int tmp = (int) ((Integer.parseInt(s.toString()) * savePhotoSizePx.getHeight()) / savePhotoSizePx.getWidth());
                                    updatingFaceSize = true;
                                    faceSizeEditA.setText(String.valueOf(tmp));
                                    updatingFaceSize = false;
                                }
                            } else {
                                updatingFaceSize = true;
                                faceSizeEditA.setText("");
                                updatingFaceSize = false;
                            }
                        }
                    }
                }
            }
        });
        final Button printSizeButton = (Button) this.findViewById(2131230861);
        printSizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                printSizeButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printSizeButton.setEnabled(true);
                    }
                }, 800);
                // Same validation as the ID size, with the print limits. On success, screenStack
                // is popped only after prepareBoxing reports back.
                float mmUpperLimit = Float.valueOf(getString(2131755200));
                float mmLowerLimit = Float.valueOf(getString(2131755203));

                // 入力エラーの場合には、入力エラーを表示
                float height, width;
                boolean isHeightMmDenied = false;
                {
                    EditText printHeightEdit = (EditText) findViewById(2131231175);
                    if (printHeightEdit.length() == 0) {
                        height = 0;
                        isHeightMmDenied = true;
                    } else {
                        height = Float.parseFloat(((EditText) (findViewById(2131231175))).getText().toString());
                        isHeightMmDenied = (height < mmLowerLimit) || (mmUpperLimit < height);
                    }
                }
                boolean isWidthMmDenied = false;
                {
                    EditText idWidthEdit = (EditText) findViewById(2131231176);
                    if (idWidthEdit.length() == 0) {
                        width = 0;
                        isWidthMmDenied = true;
                    } else {
                        width = Float.parseFloat(((EditText) (findViewById(2131231176))).getText().toString());
                        isWidthMmDenied = (width < mmLowerLimit) || (mmUpperLimit < width);
                    }
                }

                if (isHeightMmDenied) {
                    ((EditText) findViewById(2131231175)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231175)).setTextColor(((TextView) findViewById(2131231058)).getTextColors());
                }
                if (isWidthMmDenied) {
                    ((EditText) findViewById(2131231176)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231176)).setTextColor(((TextView) findViewById(2131231058)).getTextColors());
                }
                if (isHeightMmDenied || isWidthMmDenied) {
                    if (!(height == 0 || width == 0)) {
                        String suffix = "g09_" + height + "_" + width;
                        logSelectContent(suffix, suffix, "PrintSizeError");
                    }
                    (new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this))
                            .f(2131755333)
                            .k(2131755079, null)
                            .o();
                } else {
                    String suffix = "g09_" + height + "_" + width;
                    logSelectContent(suffix, suffix, "PrintSize");

                    // 印刷サイズmm
                    printSizeMm = new SizeF(width, height);
                    printSizePx = new Size(
                            (int) ((printSizeMm.getWidth() / 25.4F) * 500),
                            (int) ((printSizeMm.getHeight() / 25.4F) * 500));
                    updateSizeText();
                    findViewById(2131231172).setVisibility(View.GONE);
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                            // Runs after prepareBoxing reports back, dropping the print-size
                            // screen from the stack.
                            screenStack.pop();
                            hideKeyboard(v);
                        }
                    });
                }
            }
        });
        {
            RadioGroup rGroup = (RadioGroup) findViewById(2131231237);
            idSizeList = new ArrayList<SizeF>();
            idSizeIdMap = new HashMap<Integer, Integer>();
            // The list length comes from a string resource. Every index below it needs a matching
            // "id_size_NN" string, because getIdentifier returns 0 for a missing name and
            // getString(0) throws. Locale.US keeps the two-digit suffix in ASCII digits.
            int size = Integer.parseInt(getString(2131755150));
            for (int i = 0; i < size; ++i) {
                String nameOutput = String.format(Locale.US, "id_size_%02d", i);
                int resourceId = getResources().getIdentifier(nameOutput, "string", getPackageName());
                String tmp = getString(resourceId);
                String[] sizes = tmp.split("/");
                // Each entry reads "height/width/label", and SizeF takes (width, height). Example:
                // "40/30/label" becomes SizeF(30, 40) with the text "label".
                SizeF sizeMm = new SizeF(Float.parseFloat(sizes[1]), Float.parseFloat(sizes[0]));
                idSizeList.add(sizeMm);
                RadioButton radioButton = new RadioButton(this);
                radioButton.setText(sizes[2]);
                int id = View.generateViewId();
                radioButton.setId(id);
                // Maps the generated view id back to the list index, since checkedId in the
                // listener is the view id, not the position.
                idSizeIdMap.put(id, i);
                rGroup.addView(radioButton,
                        new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT));
            }

            rGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) findViewById(checkedId);
                            if (rb.isChecked()) {
                                Integer idx = idSizeIdMap.get(checkedId);
                                float value = idSizeList.get(idx).getHeight();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231288)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231288)).setText("" + value);
                                }
                                value = idSizeList.get(idx).getWidth();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231357)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231357)).setText("" + value);
                                }
                            }
                            hideKeyboard(rb);
                        }
                    }
            );
        }
        {
            RadioGroup rGroup = (RadioGroup) findViewById(2131231174);
            printSizeList = new ArrayList<SizeF>();
            printSizeNames = new ArrayList<String>();
            printSizeIdMap = new HashMap<Integer, Integer>();
            int size = Integer.parseInt(getString(2131755335));
            for (int i = 0; i < size; ++i) {
                String nameOutput = String.format(Locale.US, "print_size_%02d", i);
                int resourceId = getResources().getIdentifier(nameOutput, "string", getPackageName());
                String tmp = getString(resourceId);
                String[] sizes = tmp.split("/");
                SizeF sizeMm = new SizeF(Float.parseFloat(sizes[1]), Float.parseFloat(sizes[0]));
                printSizeList.add(sizeMm);
                printSizeNames.add(sizes[2]);
                RadioButton radioButton = new RadioButton(this);
                // The print label is formatted with the name, height and width, in that order,
                // from the same "height/width/name" entry.
                radioButton.setText(String.format(getString(2131755334), sizes[2], sizes[0], sizes[1]));
                int id = View.generateViewId();
                radioButton.setId(id);
                printSizeIdMap.put(id, i);
                rGroup.addView(radioButton,
                        new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT));
            }

            rGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) findViewById(checkedId);
                            if (rb.isChecked()) {
                                Integer idx = printSizeIdMap.get(checkedId);
                                float value = printSizeList.get(idx).getHeight();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231175)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231175)).setText("" + value);
                                }
                                value = printSizeList.get(idx).getWidth();
                                // 余計な部分を表示しない
                                if (value % 1 < 0.01F) {
                                    ((EditText) findViewById(2131231176)).setText("" + (int) value);
                                } else {
                                    ((EditText) findViewById(2131231176)).setText("" + value);
                                }
                            }
                            hideKeyboard(rb);
                        }
                    }
            );
        }
        final Button faceButton = (Button) this.findViewById(2131230949);
        faceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaskView maskView = (MaskView) findViewById(2131231026);
                maskView.setFaceDisp(!maskView.getFaceDisp());
                // Face, upper 1/3 and upper 1/2 are exclusive. Turning one on turns the other two
                // off and reapplies the photo matrix with that guide's own pair of values. Turning
                // a guide off leaves the matrix as it is.
                if (maskView.getFaceDisp()) {
                    maskView.setUpper13Disp(false);
                    maskView.setUpper12Disp(false);
                    PhotoView photoView = findViewById(2131231154);
                    updatePhotoMatrix(0.11F, 0.86F);
                    photoView.invalidate();
                }
                maskView.invalidate();
            }
        });
        final Button upper13Button = (Button) this.findViewById(2131231332);
        upper13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaskView maskView = (MaskView) findViewById(2131231026);
                maskView.setUpper13Disp(!maskView.getUpper13Disp());
                if (maskView.getUpper13Disp()) {
                    maskView.setFaceDisp(false);
                    maskView.setUpper12Disp(false);
                    PhotoView photoView = findViewById(2131231154);
                    // Value pair for the upper 1/3 guide; face uses 0.11/0.86 and upper 1/2 uses
                    // 0.072/0.679.
                    updatePhotoMatrix(0.081F, 0.757F);
                    photoView.invalidate();
                }
                maskView.invalidate();
            }
        });
        final Button upper12Button = (Button) this.findViewById(2131231331);
        upper12Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaskView maskView = (MaskView) findViewById(2131231026);
                maskView.setUpper12Disp(!maskView.getUpper12Disp());
                if (maskView.getUpper12Disp()) {
                    maskView.setFaceDisp(false);
                    maskView.setUpper13Disp(false);
                    PhotoView photoView = findViewById(2131231154);
                    updatePhotoMatrix(0.072F, 0.679F);
                    photoView.invalidate();
                }
                maskView.invalidate();
            }
        });
        final Button previewButton = (Button) this.findViewById(2131230804);
        previewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previewButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewButton.setEnabled(true);
                    }
                }, 800);
                try {
                    // A scale above 1 only shows a warning dialog; the preview is still built and
                    // shown.
                    if (getPhotoScale() > 1) {
                        new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                .f(2131755364)
                                .k(2131755079, null)
                                .o();
                    }
                    previewBitmap = buildIdPhotoBitmap(false);
                    // Each new preview drops makeup and erase results, takes a fresh mId and
                    // reloads the stored background colour. The brightness and contrast scales are
                    // reset to 0, with both seek bars back at their midpoint of 50.
                    makeupBitmap = null;

                    // 証明写真のID作成
                    TimeClock t = new TimeClock();
                    mId = t.nextId();

                    eraseBitmap = null;
                    mBackgroundColorARGB = config.getInt("mBackgroundColorARGB", ImageUtils.getColor(MainActivity.this, defaultBackgroundColorRes));
                    mBrightnessScale = 0.0f;
                    mContrastScale = 0.0f;
                    SeekBar idBrightnessSeekBar = findViewById(2131230843);
                    idBrightnessSeekBar.setProgress(50);
                    idBrightnessSeekBar.invalidate();
                    SeekBar idContrastSeekBar = findViewById(2131230889);
                    idContrastSeekBar.setProgress(50);
                    idContrastSeekBar.invalidate();

                    ResultView resultView = findViewById(2131231189);
                    resultView.setBrightnessScale(mBrightnessScale);
                    resultView.setContrastScale(mContrastScale);
                    resultView.setPhotoBitmap(previewBitmap, 19);
                    resultView.setMaskBitmap(null, 19, mBackgroundColorARGB);
                    resultView.setIdPhotoSizeMm(idPhotoSizeMm);
                    resultView.setIdPhotoSizePx(idPhotoSizePx);
                    resultView.invalidate();
                    showResultScreen();
                } catch (OutOfMemoryError e) {
                    ImageUtils.appendLog(ImageUtils.stackTraceToString(e) + "\n");
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .k(2131755079, null)
                            .g(getResources().getString(2131755105))
                            .o();
                }
            }
        });
        imageItemAdapter = new ImageItemAdapter(this) {
            @Override
            protected void onColorClick(View view, int position) {
                view.setEnabled(false);
                super.onColorClick(view, position);
                hideKeyboard(view);

                logSelectContent("g06_color", "g06_color", "screen");
                // colorScale 1 is set here and 2 in onGrayClick; the background thread only
                // schedules the refresh.
                mImageStorage.get(position).colorScale = 1;
                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onCopyClick(View view, int position) {
                // Copy and delete run only while the adapter buttons are enabled, and they disable
                // them right away. This blocks a second copy or delete from starting before the
                // first completes.
                if (imageItemAdapter.isButtonsEnabled()) {
                    imageItemAdapter.setButtonsEnabled(false);

                    view.setEnabled(false);
                    super.onCopyClick(view, position);
                    hideKeyboard(view);

                    Thread t = new Thread(new ProcessItemRunnable(view, position));
                    t.start();
                }
            }

            @Override
            protected void onGrayClick(View view, int position) {
                view.setEnabled(false);
                super.onGrayClick(view, position);
                hideKeyboard(view);

                logSelectContent("g06_gray", "g06_gray", "screen");
                mImageStorage.get(position).colorScale = 2;
                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onRefreshClick(View view, int position) {
                view.setEnabled(false);
                super.onRefreshClick(view, position);
                hideKeyboard(view);

                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onToggleClick(View view, int position) {
                super.onToggleClick(view, position);
                prepareBoxing(new Callback() {
                    @Override
                    public void call() {
                    }
                });
            }

            @Override
            protected void onUpdateClick(View view, int position) {
                view.setEnabled(false);
                super.onUpdateClick(view, position);
                hideKeyboard(view);

                findViewById(2131231178).setVisibility(View.VISIBLE);
                Thread t = new Thread(new EnableItemRunnable(view, position));
                t.start();
            }

            @Override
            protected void onDeleteClick(View view, int position) {
                if (imageItemAdapter.isButtonsEnabled()) {
                    super.onDeleteClick(view, position);
                    imageItemAdapter.setButtonsEnabled(false);
                    hideKeyboard(view);
                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .f(2131755348)
                            .k(2131755302, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mImageStorage.remove(position);
                                    imageItemAdapter.setButtonsEnabled(true);
                                    imageItemAdapter.notifyDataSetChanged();
                                    prepareBoxing(new Callback() {
                                        @Override
                                        public void call() {
                                        }
                                    });
                                }
                            })
                            .h(2131755283, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    imageItemAdapter.setButtonsEnabled(true);
                                }
                            })
                            .i(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    imageItemAdapter.setButtonsEnabled(true);
                                }
                            })
                            .o();
                }
            }

            @Override
            protected void onResizeClick(View view, int position) {
                super.onResizeClick(view, position);
                hideKeyboard(view);

                // The stored pixel size is reduced by 38 on each axis before the face-size screen.
                // Example: 638 x 838 becomes 600 x 800, which the face-size watchers then use for
                // the aspect ratio.
                Size orgSize = imageStorage.get(position).sizePx;
                // The pixel size saved here, and savePhotoPosition, are read later when the face
                // size is saved.
                savePhotoSizePx = new Size(orgSize.getWidth() - 38, orgSize.getHeight() - 38);
                savePhotoPosition = position;
                showFaceSizeScreen();
            }
        };
        // The storage has to be attached before the adapter is set on the list.
        imageItemAdapter.setImageStorage(mImageStorage);
        ListView lv = (ListView) findViewById(2131231016);
        lv.setAdapter(imageItemAdapter);
        final Button homeButton = (Button) this.findViewById(2131230803);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                homeButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                showStartScreen();
            }
        });
        final Button captureJpegButton = (Button) this.findViewById(2131231020);
        captureJpegButton.setOnClickListener(new CaptureClickListener(this, captureJpegButton));
        final Button saveButton = (Button) this.findViewById(2131231205);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g07_save", "g07_save", "screen");
                PrintPhotoView printPhotoView = (PrintPhotoView) findViewById(2131231171);

                Bitmap photoBitmap = printPhotoView.getImageBitmap();
                {
                    findViewById(2131231178).setVisibility(View.VISIBLE);
                    // Screen 8 is set and pushed before the save thread starts, so back navigation
                    // already treats the save screen as current.
                    currentScreen = 8;
                    screenStack.push(8);
                }

                // The interval ad is shown only when enabled for this action and more than
                // adInterval seconds have passed since lastAdTime.
                if (adEnabled && adOnPrintSave) {
                    // 前回広告を表示してから間隔を超えていたら広告を表示
                    Date date1 = new Date();
                    long date1Long = date1.getTime();
                    if (ImageUtils.secondsBetween(lastAdTime, date1Long) > adInterval) {
                        showIntervalAd();
                    }
                }

                if (ImageUtils.hasStorageAccess()) {
                    // 保存処理
                    String dateStr = new SimpleDateFormat("'IDPhoto_'yyyyMMdd'_'HHmmss'.jpg'", Locale.US).format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, dateStr);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ID Photo");

                    // IS_PENDING 1 keeps the new MediaStore entry hidden from other apps until the
                    // flag is cleared after the bytes are written.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                    Thread t = new Thread(new SaveImageRunnable(photoBitmap, uri, dateStr));
                    t.start();
                } else {
                    // Without storage access, the photo goes to a file from createPhotoFile
                    // instead of a MediaStore entry.
                    File file = createPhotoFile();
                    Thread t = new Thread(new SaveImageRunnable(photoBitmap, file));
                    t.start();
                }
            }
        });
        {
            final Button giveFeedbackButton = (Button) findViewById(2131231182);
            giveFeedbackButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    giveFeedbackButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            giveFeedbackButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_rate", "g08_rate", "screen");
                    openStoreListing();
                }
            });
            final Button finishButton = (Button) findViewById(2131230971);
            finishButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_goStart", "g08_goStart", "screen");
                    showStartScreen();
                }
            });
            final Button printButton = (Button) findViewById(2131231163);
            printButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    printButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            printButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_print", "g08_print", "screen");
                    (new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this))
                            .f(2131755068)
                            .k(2131755302, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PrintPhotoView printPhotoView = (PrintPhotoView) findViewById(2131231171);
                                    Bitmap bitmap = printPhotoView.getImageBitmap();

                                    new X.a_2(MainActivity.this)
                                            .e("IDPhoto", bitmap);
                                }
                            })
                            .o();
                }
            });
            final Button sendImageButton = (Button) findViewById(2131231229);
            sendImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sendImageButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendImageButton.setEnabled(true);
                        }
                    }, 800);
                    logSelectContent("g08_shareOtherApp", "g08_shareOtherApp", "screen");
                    // Sharing needs the URI of a finished save; before one exists, the tap does
                    // nothing.
                    if (savedImageUri != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                        intent.setType("image/jpeg");
                        // From Android 11, package visibility limits what queryIntentActivities
                        // returns. There the chooser is started directly, and a missing handler is
                        // caught, which also cancels the ad shown just before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                showInterstitialAd();
                                startActivity(Intent.createChooser(intent, getResources().getText(2131755369)));
                            } catch (android.content.ActivityNotFoundException e) {
                                cancelInterstitialAd();
                                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                        .f(2131755289)
                                        .k(2131755079, null)
                                        .o();
                            }
                        } else {
                            // Below Android 11, the handlers are listed first, and the ad is shown
                            // only when at least one exists.
                            PackageManager pm = getPackageManager();
                            List<ResolveInfo> appList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                            if (appList.isEmpty()) {
                                new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                                        .f(2131755289)
                                        .k(2131755079, null)
                                        .o();
                            } else {
                                showInterstitialAd();
                                startActivity(Intent.createChooser(intent, getResources().getText(2131755369)));
                            }
                        }
                    }
                }
            });
            final Button printConvenienceStoreButton = (Button) findViewById(2131231164);
            printConvenienceStoreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    printConvenienceStoreButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            printConvenienceStoreButton.setEnabled(true);
                        }
                    }, 800);

                    logSelectContent("g08_printConvenienceButton", "g08_printConvenienceButton", "screen");
                    showConbiniPrintScreen();
                }
            });
            final Button printMassRetailerButton = (Button) findViewById(2131231167);
            printMassRetailerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    printMassRetailerButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            printMassRetailerButton.setEnabled(true);
                        }
                    }, 800);

                    logSelectContent("g08_printMassRetailer", "g08_printMassRetailer", "screen");
                    showStorePrintScreen();
                }
            });
            final Button seeRecommendedPrintersButton = (Button) findViewById(2131231173);
            seeRecommendedPrintersButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    seeRecommendedPrintersButton.setEnabled(false);
                    // メインスレッドの実行をPost
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seeRecommendedPrintersButton.setEnabled(true);
                        }
                    }, 800);
                    hideKeyboard(v);
                    showPrintSizeInputScreen();
                }
            });
        }
        final CheckBox layoutCheckBox = (CheckBox) findViewById(2131231120);
        layoutCheckBox.setChecked(mixedLayout);
        layoutCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mixedLayout = layoutCheckBox.isChecked();
                if (mixedLayout) {
                    // Switching the layout box clamps layoutMode into its new range: 0 to 2 when
                    // mixed, 0 to 1 when not. Example: mode 2 with the box cleared becomes 0.
                    layoutMode %= 3;
                } else {
                    layoutMode %= 2;
                }
                updateToggleIcon();
                prepareBoxing(new Callback() {
                    @Override
                    public void call() {
                    }
                });
            }
        });
        final Button sizeFaceButton = (Button) findViewById(2131231204);
        sizeFaceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sizeFaceButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sizeFaceButton.setEnabled(true);
                    }
                }, 800);
                hideKeyboard(v);
                int maxValue = Integer.valueOf(getString(2131755199));
                int minValue = Integer.valueOf(getString(2131755202));

                // 入力エラーの場合には、入力エラーを表示
                int sizeA = 0;
                int sizeB = 0;
                boolean isAErr = false;
                {
                    EditText faceSizeA = (EditText) findViewById(2131231153);
                    if (faceSizeA.length() == 0) {
                        isAErr = true;
                    } else {
                        sizeA = Integer.parseInt(((EditText) (findViewById(2131231153))).getText().toString());
                        isAErr = sizeA < minValue || maxValue < sizeA;
                    }
                }
                boolean isBErr = false;
                {
                    EditText faceSizeB = (EditText) findViewById(2131231155);
                    if (faceSizeB.length() == 0) {
                        isBErr = true;
                    } else {
                        sizeB = Integer.parseInt(((EditText) (findViewById(2131231155))).getText().toString());
                        isBErr = sizeB < minValue || maxValue < sizeB;
                    }
                }

                if (isAErr) {
                    ((EditText) findViewById(2131231153)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231153)).setTextColor(((TextView) findViewById(2131231157)).getTextColors());
                }
                if (isBErr) {
                    ((EditText) findViewById(2131231155)).setTextColor(ImageUtils.getColor(MainActivity.this, 2131034170));
                } else {
                    ((EditText) findViewById(2131231155)).setTextColor(((TextView) findViewById(2131231157)).getTextColors());
                }
                if (isAErr || isBErr) {
                    if (!(sizeA == 0 || sizeB == 0)) {
                        String suffix = "g10_" + sizeA + "_" + sizeB;
                        logSelectContent(suffix, suffix, "FaceSizeError");
                    }
                    (new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this))
                            .f(2131755314)
                            .k(2131755079, null)
                            .o();
                } else {
                    String suffix = "g10_" + sizeA + "_" + sizeB;
                    logSelectContent(suffix, suffix, "FaceSize");

                    SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
                    SharedPreferences.Editor configEdit = config.edit();
                    // The face-size inputs are stored crosswise: B becomes the width and A becomes
                    // the height, matching the ratio used by the two watchers.
                    configEdit.putInt("mSavePhotoPosition", savePhotoPosition);
                    configEdit.putInt("mSavePhotoSizePxWidth", sizeB);
                    configEdit.putInt("mSavePhotoSizePxHeight", sizeA);
                    configEdit.apply();

                    if (adEnabled && adOnFaceSizeSave) {
                        // 前回広告を表示してから間隔を超えていたら広告を表示
                        Date date1 = new Date();
                        long date1Long = date1.getTime();
                        if (ImageUtils.secondsBetween(lastAdTime, date1Long) > adInterval) {
                            showIntervalAd();
                        }
                    }

                    // Same MediaStore-or-file choice as the print save, here writing the resized
                    // ID photo.
                    if (ImageUtils.hasStorageAccess()) {
                        String dateStr = new SimpleDateFormat("'IDPhoto_'yyyyMMdd'_'HHmmss'.jpg'", Locale.US).format(new Date());
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, dateStr);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ID Photo");

                        values.put(MediaStore.Images.Media.IS_PENDING, 1);

                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                        Thread t = new Thread(new SaveIdPhotoRunnable(uri, dateStr));
                        t.start();
                    } else {
                        File file = createPhotoFile();
                        Thread t = new Thread(new SaveIdPhotoRunnable(file));
                        t.start();
                    }
                }
            }
        });
        final SeekBar idBrightnessSeekBar = (SeekBar) findViewById(2131230843);
        // Both seek bars range from 0 to 100 and start at the midpoint of 50. Each change passes
        // the raw progress to setBrightness or setContrast.
        idBrightnessSeekBar.setMax(100);
        idBrightnessSeekBar.setProgress(50);
        idBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final SeekBar idContrastSeekBar = (SeekBar) findViewById(2131230889);
        idContrastSeekBar.setMax(100);
        idContrastSeekBar.setProgress(50);
        idContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setContrast(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final Button makeupButton = (Button) this.findViewById(2131231022);
        makeupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makeupButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeupButton.setEnabled(true);
                    }
                }, 800);
                Intent intent = new Intent(MainActivity.this, MakeupActivity.class);
                // mContinue tells the makeup screen whether an earlier makeup result exists.
                intent.putExtra("mContinue", makeupBitmap == null ? false : true);
                // save brightness, contrast
                SharedPreferences config = getSharedPreferences("DataSave", MODE_PRIVATE);
                SharedPreferences.Editor configEdit = config.edit();
                configEdit.putFloat("mBrightnessScale", mBrightnessScale);
                configEdit.putFloat("mContrastScale", mContrastScale);
                configEdit.apply();

                Bitmap mMakeupBitmap = buildIdPhotoBitmap(false);
                ImageUtils.saveBitmapToInternal(MainActivity.this, "mMakeupBitmap", mMakeupBitmap);
                {
                    backupMakeupState();
                }

                showInterstitialAd();
                makeupLauncher.a(intent);
            }
        });
        final Button giveColorButton = (Button) findViewById(2131230836);
        giveColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                giveColorButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        giveColorButton.setEnabled(true);
                    }
                }, 800);
                logSelectContent("g05_bgAuto", "g05_bgAuto", "screen");
                // The reward dialog appears only while no reward has been earned and a reward is
                // available; otherwise the colour picker opens directly.
                if (!rewardEarned && isRewardAvailable()) {
                    logSelectContent("dialog", "dialog", "reward");
                    LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainActivity.this);
                    View dialogView = layoutInflaterAndroid.inflate(2131427446, null);
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilderUserInput.setView(dialogView);
                    AlertDialog d = alertDialogBuilderUserInput.show();
                    // Set as soon as the dialog is shown, whichever button later closes it.
                    rewardDialogShown = true;
                    Button rewardButton = (Button) dialogView.findViewById(2131231346);
                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            logSelectContent("watch", "watch", "reward");
                            rewardButton.setEnabled(false);
                            // メインスレッドの実行をPost
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rewardButton.setEnabled(true);
                                }
                            }, 800);
                            d.dismiss();
                            showRewardedAd();
                        }
                    });
                    Button dialogCancelButton = (Button) dialogView.findViewById(2131230829);
                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialogCancelButton.setEnabled(false);
                            // メインスレッドの実行をPost
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialogCancelButton.setEnabled(true);
                                }
                            }, 800);
                            d.dismiss();
                        }
                    });
                } else {
                    showColorPicker();
                }
            }
        });
        final Button launchRemoverButton = (Button) findViewById(2131230835);
        launchRemoverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchRemoverButton.setEnabled(false);
                // メインスレッドの実行をPost
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchRemoverButton.setEnabled(true);
                    }
                }, 800);

                String packageName = getString(2131755049);
                boolean isInstalled = true;
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    DebugLog.debug("check1", "versionCode " + info.versionCode);
                    // The companion app counts as installed only if its version code is 37 or
                    // higher. An older version or a missing package opens its store page instead.
                    if (info.versionCode < 37) {
                        isInstalled = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }

                if (!isInstalled) {
                    // ストア画面を開く
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    showInterstitialAd();
                    startActivity(intent);
                } else {
                    Bitmap photoBitmap = buildIdPhotoBitmap(false);

                    File directory = new File(getFilesDir(), "images");
                    directory.mkdirs();
                    File bitmapFile = new File(directory, "mOrgBitmap");
                    File maskFile = new File(directory, "mEraseBitmap");

                    // The photo and an empty mask file are written under files/images before their
                    // FileProvider URIs are made. The stream list order is fixed: the photo first,
                    // then the mask.
                    ImageUtils.saveBitmapToFile(bitmapFile.getPath(), photoBitmap);
                    ImageUtils.createEmptyFile(maskFile.getPath());
                    orgBitmapUri = FileProvider.getUriForFile(MainActivity.this, getString(2131755339), bitmapFile);
                    eraseBitmapUri = FileProvider.getUriForFile(MainActivity.this, getString(2131755339), maskFile);
                    DebugLog.debug("check1", orgBitmapUri.toString());
                    DebugLog.debug("check1", eraseBitmapUri.toString());
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setClassName(packageName, getResources().getString(2131755048));
                    intent.putExtra("mId", mId);
                    intent.putExtra("mBackgroundColorARGB", mBackgroundColorARGB);
                    intent.putExtra("versionCode", ImageUtils.getVersionCode(MainActivity.this));
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    uris.add(orgBitmapUri);
                    uris.add(eraseBitmapUri);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // Both read and write grants are given, so the receiving app can write back
                    // into the mask file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    showInterstitialAd();
                    removerLauncher.a(intent);
                }
            }
        });
        {
            ImageButton phishingAlertOKButton = (ImageButton) findViewById(2131230874);
            phishingAlertOKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(2131231201).setVisibility(View.GONE);
                    showPhishingWarning = false;
                }
            });
            final ImageButton rotateLeftButton = (ImageButton) findViewById(2131231197);
            rotateLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoView photoView = findViewById(2131231154);
                    if (photoView != null) {
                        {
                            findViewById(2131231178).setVisibility(View.VISIBLE);
                        }

                        final Bitmap bitmap = photoView.getImageBitmap();
                        // Rotation runs on its own thread to keep large bitmaps off the main
                        // thread. The result is applied, scaled to fit the view, and the busy view
                        // hidden again, all through uiHandler.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.debug("check1", "Thread run");
                                final Bitmap rotatedBitmap = ImageUtils.rotate(bitmap, 90);

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // this code will be executed on the main thread
                                        photoView.setImageBitmap(rotatedBitmap);
                                        float scale = ImageUtils.scaleFactorToFit(new Size(rotatedBitmap.getWidth(), rotatedBitmap.getHeight()),
                                                new Size(photoView.getWidth(), photoView.getHeight()));
                                        photoView.getPhotoViewMatrix().reset();
                                        photoView.getPhotoViewMatrix().postScale(scale, scale);
                                        photoView.invalidate();
                                        findViewById(2131231178).setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                }
            });
            final ImageButton flipHButton = (ImageButton) findViewById(2131231057);
            flipHButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoView photoView = findViewById(2131231154);
                    if (photoView != null) {
                        {
                            findViewById(2131231178).setVisibility(View.VISIBLE);
                        }

                        final Bitmap bitmap = photoView.getImageBitmap();
                        // Same pattern as rotation, with a horizontal flip.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.debug("check1", "Thread run");
                                final Bitmap reversedBitmap = ImageUtils.flipHorizontal(bitmap);

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // this code will be executed on the main thread
                                        photoView.setImageBitmap(reversedBitmap);
                                        float scale = ImageUtils.scaleFactorToFit(new Size(reversedBitmap.getWidth(), reversedBitmap.getHeight()),
                                                new Size(photoView.getWidth(), photoView.getHeight()));
                                        photoView.getPhotoViewMatrix().reset();
                                        photoView.getPhotoViewMatrix().postScale(scale, scale);
                                        photoView.invalidate();
                                        findViewById(2131231178).setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                }
            });
            ImageButton printPhotoImageView = (ImageButton) findViewById(2131230955);
            // The icon is set once before any click, so it matches the initial layoutMode.
            updateToggleIcon();
            printPhotoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.debug("check1", "click printPhotoImageView");
                    // layoutMode cycles through 0, 1, 2 when mixed and 0, 1 when not. Example:
                    // mode 2 with mixed layout wraps to 0.
                    layoutMode++;
                    if (mixedLayout) {
                        layoutMode = layoutMode % 3;
                    } else {
                        layoutMode = layoutMode % 2;
                    }
                    updateToggleIcon();
                    prepareBoxing(new Callback() {
                        @Override
                        public void call() {
                        }
                    });
                }
            });
        }
        DebugLog.print("time 10 –>" + (System.nanoTime() - startTime) / 1000000L + " ms");

        // Only a fresh launch forces the start screen; a recreated instance does not switch
        // screens here.
        if (savedInstanceState == null) {
            showStartScreen();
        }
    }
}
