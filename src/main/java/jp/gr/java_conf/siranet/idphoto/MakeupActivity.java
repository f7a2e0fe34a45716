/*
 * Runs a photo touch-up screen: it loads one source bitmap, shows it in two BitmapViews and a
 * MakeupTouchView, and when the makeup button is pressed it writes the edited bitmap back under
 * "mMakeupBitmap" and finishes with RESULT_OK. On a fresh start it builds the working bitmaps from
 * copies of the source. After recreation, or when the "mContinue" extra is true, restoreState
 * instead reloads what saveState wrote in onPause and onSaveInstanceState: bitmaps in internal
 * storage, plus one view matrix in the "DataSave" preferences. Back presses ask for confirmation
 * while the undo history holds entries.
 */
package jp.gr.java_conf.siranet.idphoto;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public class MakeupActivity extends CustomActivity {
	/**
	 * Unedited image shown in makeupBitmapView; its size drives the fit-to-view matrices, and
	 * saveState stores it as "MakeupOrgBitmap" so a recreated screen can reload it.
	 */
	Bitmap sourceBitmap;
	/**
	 * Read from "DataSave" with default 0 and applied to both bitmap views, never written in this
	 * class.
	 */
	private float brightnessScale;
	private float contrastScale;

	/**
	 * Needs sourceBitmap loaded and the content view set, since it looks up views; it rebuilds
	 * every view from the keys saveState writes.
	 */
	protected void restoreState() {
		SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
		brightnessScale = data.getFloat("mBrightnessScale", 0.0f);
		contrastScale = data.getFloat("mContrastScale", 0.0f);

    	BitmapView bitmapView = findViewById(R.id.makeupBitmapView);
    	bitmapView.setBitmap(sourceBitmap);
    	bitmapView.setBrightnessScale(brightnessScale);
    	bitmapView.setContrastScale(contrastScale);

		// The nine floats are the 3x3 values of Android's Matrix, stored under the same indexed
		// keys that saveState uses.
		float[] m = new float[9];
		for (int i = 0; i < 9; ++i) {
			m[i] = data.getFloat("makeupBitmapViewMatrix" + i, 0.0f);
		}
		Matrix matrix = new Matrix();
		matrix.setValues(m);
		bitmapView.setBitmapViewMatrix(matrix);

		bitmapView = findViewById(R.id.editMakeupBitmapView);
		// Only makeupBitmapView's matrix is stored, so the edit view and touch view each get their
		// own copy, giving the three views separate Matrix objects.
		bitmapView.setBitmapViewMatrix(new Matrix(matrix));
		Bitmap bitmap = ImageUtils.loadBitmapFromInternal(this, "editMakeupBitmapViewBitmap");
		bitmapView.setBitmap(bitmap);
		bitmapView.setBrightnessScale(brightnessScale);
		bitmapView.setContrastScale(contrastScale);

    	MakeupTouchView makeupTouchView = findViewById(R.id.makeupTouchView);
		makeupTouchView.setMakeupBitmapViewMatrix(new Matrix(matrix));
    	bitmap = ImageUtils.loadBitmapFromInternal(this, "makeupTouchViewBitmap");
		makeupTouchView.setReadBitmap(bitmap);
		bitmap = ImageUtils.loadBitmapFromInternal(this, "makeupTouchViewDiffBitmap");
		makeupTouchView.setDiffBitmap(bitmap);

    	Button button = findViewById(R.id.undoMakeupButton);
		// Built with the same name that saveState passes to history.save, unlike the two-argument
		// constructor used on a fresh start.
		makeupTouchView.history = new BitmapStack(this, button, "MakeupBitmapHistoryStack");

    	// Redraws both views after their bitmaps, scales and matrix have been replaced.
    	bitmapView = findViewById(R.id.makeupBitmapView);
    	bitmapView.invalidate();
    	bitmapView = findViewById(R.id.editMakeupBitmapView);
    	bitmapView.invalidate();
	}

	/**
	 * Saves only makeupBitmapView's matrix, because restoreState copies it to the other two views;
	 * apply() writes the preferences asynchronously.
	 */
	protected void saveState() {
		ImageUtils.saveBitmapToInternal(this, "MakeupOrgBitmap", sourceBitmap);

		BitmapView bitmapView = findViewById(R.id.makeupBitmapView);
		Matrix mc = bitmapView.getBitmapViewMatrix();
		float[] m = new float[9];
		mc.getValues(m);
		SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		for (int i = 0; i < 9; ++i) {
			editor.putFloat("makeupBitmapViewMatrix" + i, m[i]);
		}
		editor.apply();

		bitmapView = findViewById(R.id.editMakeupBitmapView);
		Bitmap bitmap = bitmapView.getBitmap();
		ImageUtils.saveBitmapToInternal(this, "editMakeupBitmapViewBitmap", bitmap);

		MakeupTouchView makeupTouchView = findViewById(R.id.makeupTouchView);
		bitmap = makeupTouchView.getReadBitmap();
		ImageUtils.saveBitmapToInternal(this, "makeupTouchViewBitmap", bitmap);
		bitmap = makeupTouchView.getDiffBitmap();
		ImageUtils.saveBitmapToInternal(this, "makeupTouchViewDiffBitmap", bitmap);

		makeupTouchView.history.save(this, "MakeupBitmapHistoryStack");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImageUtils.appendLog("MakeupActivity onCreate\n");

		Intent intent = getIntent();
		final boolean mContinue = intent.getBooleanExtra("mContinue", false);

		// Picks the source. Example: opened from the previous screen, savedInstanceState is null
		// and mContinue is false, so "mMakeupBitmap" is read; after process recreation
		// savedInstanceState is non-null, so the "MakeupOrgBitmap" written by saveState is read.
		if (savedInstanceState == null && !mContinue) {
			sourceBitmap = ImageUtils.loadBitmapFromInternal(this, "mMakeupBitmap");
		} else {
			sourceBitmap = ImageUtils.loadBitmapFromInternal(this, "MakeupOrgBitmap");
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_makeup);

		// セーフエリア処理
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), (view, windowInsets) -> {
			// Pads the content view by the system bar and cutout insets through its margins;
			// returning CONSUMED keeps child views from receiving the insets again.
			Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			mlp.topMargin = insets.top;
			mlp.leftMargin = insets.left;
			mlp.bottomMargin = insets.bottom;
			mlp.rightMargin = insets.right;
			view.setLayoutParams(mlp);
			return WindowInsetsCompat.CONSUMED;
		});
		// On API 30 and above, light mode gets dark status bar icons and dark mode gets light
		// ones.
		if (Build.VERSION.SDK_INT >= 30) {
			if (ImageUtils.isDarkMode(this))
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
			else
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
		}

		// After recreation the ad provider choice is reread from preferences, defaulting to AdMob.
		if (savedInstanceState != null) {
			SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
			storage.AdCompany = data.getInt("AdCompany", Storage.ADCOMPANY_ADMOB);
		}

		// Any other AdCompany value loads no banner.
		if (storage.AdCompany == Storage.ADCOMPANY_ADMOB)
			loadAdMobBanner();
		else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS)
			loadUnityBanner();

		CustomRelativeLayout cl = findViewById(R.id.make_up_layout);
		cl.setScreenId("makeup");

		// The progress overlay stays hidden until the makeup button starts saving.
		findViewById(R.id.progressLayout).setVisibility(View.GONE);

		// 画像復帰
		if (savedInstanceState == null && !mContinue) {
			ImageUtils.appendLog("savedInstanceState == null && !mContinue\n");
	    	SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
			brightnessScale = data.getFloat("mBrightnessScale", 0.0f);
			contrastScale = data.getFloat("mContrastScale", 0.0f);

			BitmapView bitmapView = findViewById(R.id.makeupBitmapView);
			bitmapView.setBitmap(sourceBitmap);
			bitmapView.setBrightnessScale(brightnessScale);
			bitmapView.setContrastScale(contrastScale);

			bitmapView = findViewById(R.id.editMakeupBitmapView);
			// The edit view and touch view get mutable ARGB_8888 copies, so drawing on them leaves
			// sourceBitmap unchanged.
			bitmapView.setBitmap(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
			bitmapView.setBrightnessScale(brightnessScale);
			bitmapView.setContrastScale(contrastScale);

			MakeupTouchView makeupTouchView = findViewById(R.id.makeupTouchView);
			makeupTouchView.setReadBitmap(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
			// Same size as the source and fully transparent when created, for the touch view's
			// difference layer.
			Bitmap diffBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			makeupTouchView.setDiffBitmap(diffBitmap);

			bitmapView.invalidate();
			bitmapView = findViewById(R.id.makeupBitmapView);
			bitmapView.invalidate();

			Button undoButton = findViewById(R.id.undoMakeupButton);
			makeupTouchView.history = new BitmapStack(this, undoButton);
		} else {
			restoreState();
		}

		// Fit-to-view matrices are computed only without saved instance state, so with mContinue
		// true they replace the matrix restoreState just applied. Example: if scale is 0.25 for a
		// 1000x2000 bitmap in a 500x500 view, the scaled image is 250x500 and the translation is
		// ((500-250)/2, (500-500)/2) = (125, 0), which centres it.
		if (savedInstanceState == null) {
			final BitmapView bitmapView = findViewById(R.id.makeupBitmapView);
			bitmapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					float scale = ImageUtils.scaleFactorToFit(
							new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight())
							,new Size(bitmapView.getWidth(), bitmapView.getHeight())
					);
					bitmapView.setBitmapViewMatrix(new Matrix());
					bitmapView.getBitmapViewMatrix().postScale(scale, scale);
					bitmapView.getBitmapViewMatrix().postTranslate((bitmapView.getWidth() - sourceBitmap.getWidth() * scale) / 2, (bitmapView.getHeight() - sourceBitmap.getHeight() * scale) / 2);
					// Removing the listener makes this run once, after the first layout gives the
					// view a size; otherwise later layout passes would keep resetting the matrix.
					bitmapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			BitmapView bitmapView2 = findViewById(R.id.editMakeupBitmapView);
			bitmapView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					float scale = ImageUtils.scaleFactorToFit(
							new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight())
							,new Size(bitmapView2.getWidth(), bitmapView2.getHeight())
					);
					bitmapView2.setBitmapViewMatrix(new Matrix());
					bitmapView2.getBitmapViewMatrix().postScale(scale, scale);
					bitmapView2.getBitmapViewMatrix().postTranslate((bitmapView2.getWidth() - sourceBitmap.getWidth() * scale) / 2, (bitmapView2.getHeight() - sourceBitmap.getHeight() * scale) / 2);
					bitmapView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			// The touch view gets the same centred fit so its coordinates line up with the two
			// bitmap views.
			final MakeupTouchView makeupTouchView = findViewById(R.id.makeupTouchView);
			makeupTouchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					float scale = ImageUtils.scaleFactorToFit(
							new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight())
							,new Size(makeupTouchView.getWidth(), makeupTouchView.getHeight())
					);
					makeupTouchView.setMakeupBitmapViewMatrix(new Matrix());
					makeupTouchView.getMakeupBitmapViewMatrix().postScale(scale, scale);
					makeupTouchView.getMakeupBitmapViewMatrix().postTranslate((makeupTouchView.getWidth() - sourceBitmap.getWidth() * scale) / 2, (makeupTouchView.getHeight() - sourceBitmap.getHeight() * scale) / 2);
					makeupTouchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}

		// Every back press goes through confirmExit while this callback is enabled.
		backPressedCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				confirmExit();
			}
		};

		getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

		Button buttonUndo = findViewById(R.id.undoMakeupButton);
		buttonUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MakeupTouchView makeupTouchView = findViewById(R.id.makeupTouchView);
				makeupTouchView.undo();
			}
		});

		Button buttonMakeup = findViewById(R.id.makeupButton);
		buttonMakeup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay stays visible until the activity finishes.
				findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);

				final BitmapView bitmapView = findViewById(R.id.editMakeupBitmapView);
				final Bitmap bitmap = bitmapView.getBitmap();

				// With no edited bitmap, the screen finishes with RESULT_OK right away and writes
				// nothing.
				if (bitmap == null) {
					Intent intent = new Intent();
					MakeupActivity.this.setResult(RESULT_OK, intent);
					MakeupActivity.this.finish();

					return;
				}

				// The bitmap is written on a worker thread; setResult and finish run there only
				// after saving, so the caller finds "mMakeupBitmap" already written.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						ImageUtils.saveBitmapToInternal(MakeupActivity.this, "mMakeupBitmap", bitmap);

						Intent intent = new Intent();
						MakeupActivity.this.setResult(RESULT_OK, intent);
						MakeupActivity.this.finish();
					}
				});
				thread.start();
			}
		});
	}

	private void confirmExit() {
		MakeupTouchView makeupTouchView = findViewById(R.id.makeupTouchView);
		// With undo entries present, OK finishes without saving and Cancel does nothing. With
		// none, the callback is disabled before the back press is dispatched again, so default
		// back handling runs instead of this callback calling itself.
		if (!makeupTouchView.history.getItems().isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.discard_changes)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							MakeupActivity.this.finish();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			builder.show();
		} else {
			backPressedCallback.setEnabled(false);
			getOnBackPressedDispatcher().onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		DebugLog.log("MakeupActivity onDestroy");
		ImageUtils.appendLog("MakeupActivity onDestroy\n");

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		DebugLog.log("MakeupActivity onPause");
		ImageUtils.appendLog("MakeupActivity onPause\n");
		super.onPause();
		// State is saved on every pause, including the pause that comes before finishing, so the
		// stored files always match the last shown edit.
		saveState();
	}

	@Override
	protected void onRestart() {
		DebugLog.log("MakeupActivity onRestart");
		ImageUtils.appendLog("MakeupActivity onRestart\n");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		DebugLog.log("onRestoreInstanceState");
		ImageUtils.appendLog("MakeupActivity onRestoreInstanceState\n");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		DebugLog.log("MakeupActivity onResume");
		ImageUtils.appendLog("MakeupActivity onResume\n");
		super.onResume();
		// Inherited hook, called after the base resume work.
		resumeAppOpenAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DebugLog.log("onSaveInstanceState");
		ImageUtils.appendLog("MakeupActivity onSaveInstanceState\n");

		super.onSaveInstanceState(outState);
		// Also saves here, so recreation after this call finds files that match the latest edits.
		saveState();
	}

	@Override
	protected void onStart() {
		DebugLog.log("MakeupActivity onStart");
		ImageUtils.appendLog("MakeupActivity onStart\n");
		super.onStart();
	}

	@Override
	protected void onStop() {
		DebugLog.log("MakeupActivity onStop");
		ImageUtils.appendLog("MakeupActivity onStop\n");
		super.onStop();
	}
}
