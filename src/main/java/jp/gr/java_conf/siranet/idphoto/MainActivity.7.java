package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

// This file is a section of the MainActivity class, covering the screen display methods.
// It relies on these members declared in other sections:
//   private void logGamenStack()
//   public void loadUnityInterstitial()
//   public void openStoreListing()
//   public void resetViewVisibility()
public class MainActivity extends CustomActivity {

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    int backColorGrayRate;

    Size idPhotoSizePx;

    Uri imageUri;

    /**
     * Number of the screen currently displayed. Each show method sets it, and 0 means no screen
     * has been shown yet.
     */
    int currentGamen = 0;

    /**
     * Holds Integer screen numbers pushed by the show methods. The most recent screen is on top.
     */
    Deque gamenStack = new ArrayDeque();

    int maskViewWidth = 0;

    int maskViewHeight = 0;

    /**
     * Display pixels per actual ID-photo pixel. It is set when the crop screen lays out and passed
     * to the mask view.
     */
    float displayScale;

    private long sessionId;

    private NativeAdView nativeAdView = null;
    private boolean adLoaded;
    private boolean makeupReady;

    private long lastAdShowTime = 0;

    private boolean adPending = false;

    private boolean bgButtonG5Enabled = true;

    private boolean isExporting = false;

    public void showConbiniPrintScreen() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.layoutMain);
        mainLayout.setScreenId("g11");

        // Visibility is reset before this screen's views are made visible, so nothing from the
        // previous screen stays shown.
        resetViewVisibility();
        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen11").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen11\n");

        findViewById(R.id.buttonBack).setVisibility(View.VISIBLE);

        TextView textView = findViewById(R.id.textView11);
        // From Android N the mode-taking fromHtml overload is used, and older versions fall back
        // to the single-argument form. Both branches must carry the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            textView.setText(Html.fromHtml("<html><body><h3>コンビニで写真プリント</h3><br><br><h4>専用アプリを使用する場合</h4><br>" +
                    "専用のアプリが提供されています。アプリの指示に従ってプリントしてください。<br><br>GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.fujifilm.fb.netprint.kantan&hl=ja\">セブン-イレブン － かんたんnetprint</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.familymart.famimaphoto&hl=ja\">ファミリマート － ファミマネットワークプリント</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.sharp.printsystem&hl=ja\">ローソン － PrintSmash</a>" +
                    "<br><br><br><h4>LINEアプリを使用する場合</h4><br>" +
                    "LINEアプリをお使いの方は、アプリダウンロード不要でLINEアプリからの印刷サービスが提供されています。<br><br>" +
                    "公式アカウントを友達だち追加しての利用になります。詳しくは各ページを参照ください。<br><br>" +
                    "・セブン-イレブン<br>" +
                    "　<a href=\"https://www.printing.ne.jp/support/line/landing_line.html\">写真とPDFをLINEからプリント</a><br><br>" +
                    "・ファミリーマート、ローソン<br>" +
                    "　<a href=\"https://networkprint.ne.jp/line/ja/sp/nps_line.html\">LINEでネットワークプリント利用方法</a>" +
                    "<br></body></html>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml("<html><body><h3>コンビニで写真プリント</h3><br><br><h4>専用アプリを使用する場合</h4><br>" +
                    "専用のアプリが提供されています。アプリの指示に従ってプリントしてください。<br><br>GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.fujifilm.fb.netprint.kantan&hl=ja\">セブン-イレブン － かんたんnetprint</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.familymart.famimaphoto&hl=ja\">ファミリマート － ファミマネットワークプリント</a>" +
                    "<br><br>・<a href=\"https://play.google.com/store/apps/details?id=jp.co.sharp.printsystem&hl=ja\">ローソン － PrintSmash</a>" +
                    "<br><br><br><h4>LINEアプリを使用する場合</h4><br>" +
                    "LINEアプリをお使いの方は、アプリダウンロード不要でLINEアプリからの印刷サービスが提供されています。<br><br>" +
                    "公式アカウントを友達だち追加しての利用になります。詳しくは各ページを参照ください。<br><br>" +
                    "・セブン-イレブン<br>" +
                    "　<a href=\"https://www.printing.ne.jp/support/line/landing_line.html\">写真とPDFをLINEからプリント</a><br><br>" +
                    "・ファミリーマート、ローソン<br>" +
                    "　<a href=\"https://networkprint.ne.jp/line/ja/sp/nps_line.html\">LINEでネットワークプリント利用方法</a>" +
                    "<br></body></html>"));
        }
        // Without LinkMovementMethod the anchors render as text but don't respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        pauseAppOpenAd();
        currentGamen = 11;
        // Each show method pushes its own screen number after setting up the views. The stack
        // records the order in which screens were visited, and currentGamen holds the one on top.
        gamenStack.push(11);
    }

    public void showRateDialog() {
        // カスタムレイアウトからView取得
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        // ダイアログ作成
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .show();
        // ボタン取得
        final Button positiveButton = dialogView.findViewById(R.id.btnPositive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disable the button for 800 ms so a quick double tap doesn't open the store
                // listing twice. The button is re-enabled on the main thread.
                positiveButton.setEnabled(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        positiveButton.setEnabled(true);
                    }
                }, 800);
                DebugLog.log("alertDialog onClick");
                openStoreListing();

                // 評価済みフラグをSharedPreferencesに保存
                SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = data.edit();
                // ratedUs is stored in the "DataSave" preferences. apply() writes it
                // asynchronously, and the dialog is dismissed without waiting for the write.
                editor.putBoolean("ratedUs", true);
                editor.apply();
                dialog.dismiss();
            }
        });
        final ImageButton negativeButton = dialogView.findViewById(R.id.btnNegative);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showStorePrintScreen() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.layoutMain);
        mainLayout.setScreenId("g12");

        resetViewVisibility();
        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen12").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen12\n");

        findViewById(R.id.buttonBack).setVisibility(View.VISIBLE);
        // This screen reuses textView11 from the convenience-store print screen and only replaces
        // its text.
        TextView textView = findViewById(R.id.textView11);
        // From Android N the mode-taking fromHtml overload is used, and older versions fall back
        // to the single-argument form. Both branches must carry the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            textView.setText(Html.fromHtml("<html><body><h3>家電量販店・プリントサービス利用</h3><br>" +
                    "ご利用予定のお店にスマホ対応の印刷サービスがあるか、ご確認ください。<br><br>" +
                    "お店によって<br>" +
                    "・セルフプリント機に接続して印刷する<br>" +
                    "・専用アプリから写真を指定して印刷する<br>" +
                    "・アプリから注文して店頭受取・配送<br>" +
                    "など、方法が異なります。<br><br>" +
                    "ご確認のうえ、ご利用ください。<br><br>" +
                    "GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.co.fujifilm.ocneo_wifi&hl=ja\">FUJIFILMおみせプリント （わいぷり）</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.photo&hl=ja\">カメラのキタムラ － プリント直行便</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.shimapri.PhotoPrint2&hl=ja\">しまうまプリントの写真注文アプリ</a>" +
                    "<br><br></body></html>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml("<html><body><h3>家電量販店・プリントサービス利用</h3><br>" +
                    "ご利用予定のお店にスマホ対応の印刷サービスがあるか、ご確認ください。<br><br>" +
                    "お店によって<br>" +
                    "・セルフプリント機に接続して印刷する<br>" +
                    "・専用アプリから写真を指定して印刷する<br>" +
                    "・アプリから注文して店頭受取・配送<br>" +
                    "など、方法が異なります。<br><br>" +
                    "ご確認のうえ、ご利用ください。<br><br>" +
                    "GooglePlayからアプリをDLできます。<br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.co.fujifilm.ocneo_wifi&hl=ja\">FUJIFILMおみせプリント （わいぷり）</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=com.photo&hl=ja\">カメラのキタムラ － プリント直行便</a><br><br>" +
                    "・<a href=\"https://play.google.com/store/apps/details?id=jp.shimapri.PhotoPrint2&hl=ja\">しまうまプリントの写真注文アプリ</a>" +
                    "<br><br></body></html>"));
        }
        // Without LinkMovementMethod the anchors render as text but don't respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        pauseAppOpenAd();
        currentGamen = 12;
        gamenStack.push(12);
    }

    public void showScreen2() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.layoutMain);
        mainLayout.setScreenId("g02");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen2").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen2\n");
        resetViewVisibility();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen2_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonGalleryG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonCameraG2).setVisibility(View.VISIBLE);
        findViewById(R.id.imageViewG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonStartCrop).setVisibility(View.VISIBLE);
        currentGamen = 2;
        gamenStack.push(2);
    }

    public void showScreen3() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.layoutMain);
        mainLayout.setScreenId("g03");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen3").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen3\n");
        resetViewVisibility();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen3_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.cancelButton).setVisibility(View.VISIBLE);
        currentGamen = 3;
        gamenStack.push(3);
    }

    public void showUnityAd(){
        // adPending makes each request show at most one ad. It is cleared before showing, so a
        // second call during the show returns early.
        if (!adPending) return;
        adPending = false;

        lastAdShowTime = new Date().getTime();
        UnityAds.show(this, getString(R.string.unity_insert_adunit_id), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                new StringBuilder().append("onUnityAdsShowFailure ").append(message);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                new StringBuilder().append("onUnityAdsShowStart ").append(placementId);

            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                new StringBuilder().append("onUnityAdsShowClick ").append(placementId);

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                new StringBuilder().append("onUnityAdsShowComplete ").append(placementId);
                // Load the next interstitial once this one has finished, ready for the next
                // pending request.
                loadUnityInterstitial();
            }
        });
    }

    public void showCropScreen() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.layoutMain);
        mainLayout.setScreenId("g04");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen4").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen4\n");

        resetViewVisibility();

        final MaskView maskView1 = findViewById(R.id.imageView);
        // The mask view's size is only known after layout, so the scale and crop rectangle are
        // computed in a layout listener rather than here. idPhotoSizePx must already be set when
        // it runs.
        maskView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.log(new StringBuilder().append("onGlobalLayout ").append(maskView1.getWidth()).append(" ").append(maskView1.getHeight()).toString());
                maskViewWidth = maskView1.getWidth();
                maskViewHeight = maskView1.getHeight();

                ImageUtils.appendLog("onGlobalLayout mMaskViewWidthSize:" + maskViewWidth + "\n");
                ImageUtils.appendLog("mMaskViewHeightSize:" + maskViewHeight + "\n");

                // The ID photo is fitted into 60% of the mask view in each direction, leaving a
                // margin around the crop frame. For example, a 1000x1500 view gives a 600x900
                // target.
                final double ratio = 0.6;
                // ピクセル単位のID写真サイズに合うようにスケーリング
                // 表示位置も制御する
                displayScale = ImageUtils.scaleFactorToFit(new Size(idPhotoSizePx.getWidth(), idPhotoSizePx.getHeight()),
                        new Size((int)(maskView1.getWidth() * ratio), (int)(maskView1.getHeight() * ratio))
                );

                // The mask view receives the same scale used below to size the rectangle, so the
                // drawn frame and the stored scale agree.
                maskView1.setDispPerActual(displayScale);

                ImageUtils.appendLog("mDispPerActual:" + displayScale + "\n");

                int idPhotoWidth = (int)(idPhotoSizePx.getWidth() * displayScale);
                int idPhotoHeight = (int)(idPhotoSizePx.getHeight() * displayScale);

                // maskView1のidPhotoRectFにIDサイズのRectFをセット
                RectF idPhotoRectF = maskView1.getIdPhotoRectF();
                // Centre the ID-photo rectangle in the mask view using integer division, so an odd
                // leftover pixel is dropped. For example, a 1080-wide view and a 600-wide photo
                // give left 240 and right 840.
                idPhotoRectF.set((maskViewWidth - idPhotoWidth) / 2, (maskViewHeight - idPhotoHeight) / 2, (maskViewWidth + idPhotoWidth) / 2, (maskViewHeight + idPhotoHeight) / 2);
                // The fix button appears only once the crop rectangle exists, so it can't be
                // pressed against an unset frame.
                findViewById(R.id.fixButton).setVisibility(View.VISIBLE);
                // Remove the listener after the first pass so later layouts don't recompute the
                // rectangle and reset the crop frame.
                maskView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen4_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.imageView).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonBack2).setVisibility(View.VISIBLE);
        findViewById(R.id.cancelButton2).setVisibility(View.VISIBLE);
        findViewById(R.id.hResetRadioButton).setVisibility(View.VISIBLE);
        findViewById(R.id.hAdjustSeekBar).setVisibility(View.VISIBLE);
        findViewById(R.id.vAdjustSeekBar).setVisibility(View.VISIBLE);
        currentGamen = 4;
        gamenStack.push(4);
    }

    public void showScreen5() {
        // layoutMainの画面IDを設定
        CustomRelativeLayout mainLayout = findViewById(R.id.layoutMain);
        mainLayout.setScreenId("g05");

        DebugLog.log(new StringBuilder().append(sessionId).append(" gamen5").toString());
        logGamenStack();
        ImageUtils.appendLog(sessionId + " gamen5\n");
        resetViewVisibility();
        // Non-short-circuit & evaluates all three conditions. None of them dereferences
        // nativeAdView, so a null ad is still just a false result.
        if (adLoaded & makeupReady & nativeAdView != null) {
            // While the native ad layout is shown, the main layout is hidden. The g05n ID then
            // identifies the screen in place of g05.
            mainLayout.setVisibility(View.GONE);

            // レイアウトrelativeLayout_g5nにネイティブ広告を表示し、画面IDを設定
            CustomRelativeLayout bannerLayout = findViewById(R.id.relativeLayout_g5n);
            // A view can have only one parent. Clearing the container first lets nativeAdView be
            // added again when this screen is shown a second time.
            bannerLayout.removeAllViews();
            bannerLayout.addView(this.nativeAdView);
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setScreenId("g05n");
        }

        findViewById(R.id.progressBarG5).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textViewHeader)).setText(getString(R.string.gamen5_title));
        ((TextView)findViewById(R.id.textViewHeader)).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonGalleryG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonCameraG2).setVisibility(View.VISIBLE);
        findViewById(R.id.buttonG5_bg).setVisibility(View.VISIBLE);

        // 対象アプリがインストールされている場合のみボタンを表示
        if (!bgButtonG5Enabled) {
            Button bgButtonG5 = findViewById(R.id.buttonG5_bg);
            String packageName = getResources().getString(R.string.partner_app_package);
            PackageManager packageManager=getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the partner app isn't installed or has
            // no launcher entry, and the button is hidden in that case.
            if (intent != null) {
                bgButtonG5.setVisibility(View.VISIBLE);
            } else {
                bgButtonG5.setVisibility(View.GONE);
            }
        }

        currentGamen = 5;
        gamenStack.push(5);
    }
}
