/*
 * Static helpers for an Android photo app: scaling, rotating, flipping, compositing, saving and
 * loading bitmaps; storing a Matrix or RectF in a Bundle; rewriting date values inside JSON-like
 * text; keeping an error log; sizing ad banners; and reading a few platform settings. scaleToArea
 * and scaleToSize get a factor from scaleFactorForArea or scaleFactorToFit and apply it through a
 * scaling Matrix in Bitmap.createBitmap. Error paths pass stackTraceToString output to appendLog,
 * and both return early when MyApplication.reportEnabled is false. putMatrix/getMatrix and
 * putRectF/getRectF only round-trip when called with the same key.
 */
package jp.gr.java_conf.siranet.idphoto;

import com.google.android.gms.ads.AdSize;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.unity3d.services.banners.UnityBannerSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated directly.
 */
public abstract class ImageUtils {

	public static int maxChar = 20000;

	public static int getColor(Context context, int id) {
		return ContextCompat.getColor(context, id);
	}

	/**
	 * Writes the bitmap as PNG to an arbitrary path, replacing any existing file; PNG is lossless,
	 * so the quality value 100 has no effect, and failures are only printed, not sent to
	 * appendLog.
	 */
	public static void saveBitmapToFile(String filename, Bitmap bitmap) {
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveBitmapToInternal(Context context, String filename, Bitmap bitmap) {
		try {
			// MODE_PRIVATE puts the file in app-private storage and replaces any file of the same
			// name; loadBitmapFromInternal reads it back by that name.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			appendLog(ImageUtils.stackTraceToString(e) + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			appendLog(ImageUtils.stackTraceToString(e) + "\n");
		}
	}

	public static String formatDates(String input) {
		// Every date value found is re-emitted in this US medium date-time form, whatever form it
		// was read in.
		DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM,
				Locale.US);
		Boolean isAmPm = Boolean.FALSE;
		String datePattern = "\"date\":\"([^\"]*)\"";
		Pattern pat = Pattern.compile(datePattern);
		Matcher datePatMatch = pat.matcher(input);
		// Only the first "date" value is checked for AM or PM, and the parser chosen from it is
		// used for every later match, so mixed 12-hour and 24-hour values in one input fail to
		// parse for one of the two forms.
		if (datePatMatch.find()) {
			String d = datePatMatch.group(1);
			if (d.contains("AM") || d.contains("PM")) {
				isAmPm = true;
			}
		} else {
			// Input with no "date":"..." value is returned unchanged, without a parser being
			// built.
			return input;
		}
		DateFormat inputFormat = (isAmPm) ? new SimpleDateFormat("MMM d, y h:mm:ss a", Locale.US) : new SimpleDateFormat("MMM d, y HH:mm:ss", Locale.US);
		StringBuilder output = new StringBuilder();
		Matcher m = pat.matcher(input);
		int fromIndex = 0;
		while (m.find()) {
			try {
				int sstart = m.start(1), send = m.end(1);
				String str = m.group(1);
				// Copies the text between the end of the last replaced value and the start of this
				// one, which includes the quotes and key of the current match.
				if (fromIndex < sstart) {
					output.append(input.substring(fromIndex, sstart));
				}
				// On ParseException fromIndex is not advanced, so the next gap copy or the final
				// tail copy brings the unparsed value through unchanged.
				str = format.format(inputFormat.parse(str));
				output.append(str);
				fromIndex = send;
			} catch (ParseException e) {
				e.printStackTrace();
				appendLog(ImageUtils.stackTraceToString(e) + "\n");
			}
		}
		// Appends whatever follows the last replaced value, or the whole input if no value parsed.
		output.append(input.substring(fromIndex));
		return output.toString();
	}

	public static void putMatrix(Bundle bundle, String key, Matrix matrix) {
		// A Matrix holds nine floats in row-major order; getMatrix restores it from the same
		// array.
		float[] values = new float[9];
		matrix.getValues(values);
		bundle.putFloatArray(key, values);
	}

	public static void putRectF(Bundle bundle, String key, RectF rectF) {
		// The rectangle is stored as four separate floats whose keys add a fixed suffix to the
		// given key, so one Bundle can hold several rectangles under different keys.
		bundle.putFloat(key + "_RectF_top", rectF.top);
		bundle.putFloat(key + "_RectF_left", rectF.left);
		bundle.putFloat(key + "_RectF_right", rectF.right);
		bundle.putFloat(key + "_RectF_bottom", rectF.bottom);
	}

	// 画像のサイズを変える
	// 画像の形状を維持したまま面積を指定する場合はこれ
	public static Bitmap scaleToArea(Bitmap bmp, int maxPixels) {
		// Null passes through; otherwise the factor keeps the aspect ratio and may enlarge as well
		// as shrink, for example 4000x3000 (12,000,000 pixels) with maxPixels 3,000,000 gives
		// sqrt(0.25) = 0.5 and a 2000x1500 result.
		if (bmp == null) {
			return null;
		}
		// 現在の大きさを取得
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 比率を計算
		Size originalSize = new Size(width, height);
		float scale = scaleFactorForArea(originalSize, maxPixels);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	}

	// 画像の比率を維持したまま最大の大きさを指定する
	public static Bitmap scaleToSize(Bitmap bmp, Size maxSize) {
		// Uses the smaller of the two axis ratios, for example 4000x3000 into 1000x1000 gives
		// min(0.25, 0.333) = 0.25 and a 1000x750 result; a smaller image is enlarged to touch the
		// bounds.
		if (bmp == null) {
			return null;
		}
		// 現在の大きさを取得
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 比率を計算
		Size originalSize = new Size(width, height);
		float scale = scaleFactorToFit(originalSize, maxSize);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	}

	// 画像をr度回転する
	public static Bitmap rotate(Bitmap bmp, int r) {
		// Rotates about the origin; createBitmap sizes the result to the bounds of the rotated
		// image, so angles other than multiples of 90 give a larger bitmap.
		Matrix matrix = new Matrix();
		matrix.postRotate(r);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	public static void writeHeaderField(byte[] data, int dpi) {
		// The array must hold at least 18 bytes; byte 13 is set to 1 and the dpi is written
		// big-endian into bytes 14-15 and again into 16-17, for example 300 becomes 0x01, 0x2C,
		// and values above 65535 lose their upper bits.
		data[13] = 1;
		data[14] = (byte) (dpi >> 8); // x_density
		data[15] = (byte) (dpi & 0xff);
		data[16] = (byte) (dpi >> 8); // y_density
		data[17] = (byte) (dpi & 0xff);
	}

	public static void createEmptyFile(String filename) {
		try {
			// Opening a FileOutputStream without append creates the file or truncates an existing
			// one to zero length.
			new FileOutputStream(filename).close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void appendLog(String text) {
		if (!MyApplication.reportEnabled) {
			return;
		}
		StringBuffer stringBuffer = new StringBuffer();
		// Reads the whole stored log, appends one timestamp-prefixed entry, and writes it all
		// back, so the "StackTrace" preference grows with every call.
		SharedPreferences data = MyApplication.appContext.getSharedPreferences("Report", Context.MODE_PRIVATE);
		String stackTrace = data.getString("StackTrace", "");
		if (!"".equals(stackTrace)) {
			stringBuffer.append(stackTrace);
		}
		Date targetDate = new Date();
		stringBuffer.append(new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS ", Locale.US).format(targetDate)).append(text);
		SharedPreferences.Editor editor = data.edit();
		editor.putString("StackTrace", stringBuffer.toString());
		// commit writes synchronously on the calling thread, so the entry is stored before this
		// method returns.
		editor.commit();
	}

	public static Bitmap loadBitmap(Context context, Uri imageUri, BitmapFactory.Options options) {
		InputStream inputStream;
		try {
			// The Uri is opened through the ContentResolver, so content and file Uris both work; a
			// failed open or read returns null instead of throwing.
			inputStream = context.getContentResolver().openInputStream(imageUri);
			Bitmap b = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap transform(Bitmap bmp, Matrix matrix) {
		// Applies any matrix; createBitmap shifts the result so the transformed image starts at
		// the origin.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	public static int daysBetween(Date start, Date end) {
		long milli = start.getTime();
		// 1日 = 24*60*60*1000 から
		long daySpanMilli = (end.getTime() - milli) / (24 * 60 * 60 * 1000);
		return (int) daySpanMilli;
	}

	public static int hoursBetween(Date start, Date end) {
		long milli = start.getTime();
		// 1時間 = 60*60*1000 から
		long hourSpanMilli = (end.getTime() - milli) / (60 * 60 * 1000);
		return (int) hourSpanMilli;
	}

	public static int secondsBetween(long start, long end) {
		long milli = start;
		// 1秒 = 1000 から
		long secondSpanMilli = (end - milli) / 1000;
		return (int) secondSpanMilli;
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// The nested finally blocks close the output stream and then the input stream even
			// when a read or write throws; an existing destination file is overwritten.
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, so the loop stops there.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	// 必要ない場合、dest, paintはnullでOK
	protected static Bitmap fillBackgroundColor(Bitmap source, Bitmap dest, int color, Paint paint) {
		// 新しいのを作成
		Bitmap newBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		// The source is drawn through the optional paint; when dest is given, DST_OUT then erases
		// the copy wherever dest is opaque, with dest drawn at the origin without scaling.
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(source, new Matrix(), paint);
		// PorterDuffでdestと重なっている部分を透明にする
		Paint transparentPaint = new Paint();
		if (dest != null) {
			transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			canvas.drawBitmap(dest, new Matrix(), transparentPaint);
		}
		// 背景色だけのを作る
		transparentPaint.reset();
		transparentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// 指定色を指定
		transparentPaint.setColor(color);
		Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(resultBitmap);
		// 下地を指定色に
		resultCanvas.drawRect(0, 0, source.getWidth(), source.getHeight(), transparentPaint);
		transparentPaint.reset();
		// 加工したbitmapを書き込む
		resultCanvas.drawBitmap(newBitmap, new Matrix(), transparentPaint);
		return resultBitmap;
	}

	public static float dpToPx(float dp, Context context) {
		// density is pixels per dp, for example 2.0 turns 16 dp into 32 px.
		float pixel = context.getResources().getDisplayMetrics().density;
		return dp * pixel;
	}

	public static AdSize getAdSize(Context c) {
		WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display = c.getDisplay();
		} else {
			display = windowManager.getDefaultDisplay();
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display.getRealMetrics(outMetrics);
		} else {
			display.getMetrics(outMetrics);
		}
		float density = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;
		// Screen width in dp, for example 1080 px at density 2.625 gives 411, which sets the
		// anchored adaptive banner width.
		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(c, adWidth);
	}

	public static String getInterstitialAdUnitId(Context c, String dummy) {
		DebugLog.log("getInterstitialAdUnitId " + dummy);
		// Returns the given id unchanged after logging it.
		return dummy;
	}

	@SuppressWarnings("deprecation")
	public static Locale getLocale(Context c) {
		// From API 24 the configuration holds a locale list and the first entry is the primary
		// locale; earlier versions expose a single locale field.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? c.getResources().getConfiguration().getLocales().get(0) :
				c.getResources().getConfiguration().locale;
	}

	public static Matrix getMatrix(Bundle bundle, String key) {
		float[] values = bundle.getFloatArray(key);
		if (values != null) {
			Matrix matrix = new Matrix();
			matrix.setValues(values);
			return matrix;
		}
		// Null means no array was stored under the key.
		return null;
	}

	public static String getNativeAdUnitId(Context c, String dummy) {
		DebugLog.log("getNativeAdUnitId " + dummy);
		return dummy;
	}

	public static RectF getRectF(Bundle bundle, String key) {
		// Bundle.getFloat yields 0 for a missing key, so an absent rectangle comes back as an
		// empty RectF at the origin, not null.
		float t = bundle.getFloat(key + "_RectF_top");
		float l = bundle.getFloat(key + "_RectF_left");
		float r = bundle.getFloat(key + "_RectF_right");
		float b = bundle.getFloat(key + "_RectF_bottom");
		return new RectF(l, t, r, b);
	}

	public static String getRewardAdUnitId(Context c, String dummy) {
		DebugLog.log("getRewardAdUnitId " + dummy);
		return dummy;
	}

	public static float scaleFactorForArea(Size originalSize, int desire) {
		// まず現面積に対する比率を求める
		int width = originalSize.getWidth();
		int height = originalSize.getHeight();
		float scale = (float) 0.0;
		if (width > 0 && height > 0) {
			int current = width * height;
			// The square root turns an area ratio into a per-axis factor so both sides scale
			// equally; zero or negative sizes give 0.
			scale = (float) Math.sqrt(desire / (double) current);
		} else {
			return (float) 0.0;
		}
		return scale;
	}

	// 指定した最大の大きさに収まるように拡大縮小率を計算
	public static float scaleFactorToFit(Size originalSize, Size desireSize) {
		// まず現在の大きさを取得
		int width = originalSize.getWidth();
		// Zero or negative source sides give 0 instead of dividing by zero.
		int height = originalSize.getHeight();
		float scale = (float) 0.0;
		if (width > 0 && height > 0) {
			float scaleWidth = (float) desireSize.getWidth() / width;
			float scaleHeight = (float) desireSize.getHeight() / height;
			scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
		} else {
			return (float) 0.0;
		}
		return scale;
	}

	public static String stackTraceToString(Throwable e) {
		// Returns an empty string when reporting is off, matching appendLog, which then writes
		// nothing.
		if (!MyApplication.reportEnabled) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(e.toString());
		stringBuffer.append("\n");
		StackTraceElement[] stackElements = e.getStackTrace();
		for (StackTraceElement stackElement : stackElements) {
			stringBuffer.append(stackElement.toString());
			stringBuffer.append("\n");
		}
		// Each cause in the chain adds a "Caused by:" header and its frames, but not the cause's
		// own message line.
		for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
			stringBuffer.append("\nCaused by:\n");
			stackElements = cause.getStackTrace();
			for (StackTraceElement stackElement : stackElements) {
				stringBuffer.append(stackElement.toString());
				stringBuffer.append("\n");
			}
		}
		stringBuffer.append("\n");
		return stringBuffer.toString();
	}

	public static UnityBannerSize getBannerSize(Context c) {
		WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display = c.getDisplay();
		} else {
			display = windowManager.getDefaultDisplay();
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display.getRealMetrics(outMetrics);
		} else {
			display.getMetrics(outMetrics);
		}
		float density = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;
		// Same dp width as getAdSize; 728 dp or more selects the 728x90 banner, otherwise 320x50,
		// so a 411 dp phone gets 320x50.
		int adWidth = (int) (adWidthPixels / density);
		if (adWidth >= 728) {
			return new UnityBannerSize(728, 90);
		}
		return new UnityBannerSize(320, 50);
	}

	public static int getVersionCode(Context c) {
		PackageManager manager = c.getPackageManager();
		PackageInfo info;
		int versionCode = 0;
		try {
			info = manager.getPackageInfo(c.getPackageName(), 0);
			// From API 28 the long version code is cast to int, keeping only its lower 32 bits; 0
			// is returned if the package lookup fails.
			versionCode = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? info.versionCode : (int) info.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static Bitmap loadBitmapFromInternal(Context context, String name) {
		try (FileInputStream fis = context.openFileInput(name)) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// inMutable lets callers draw on the decoded bitmap; try-with-resources closes the
			// stream on both paths.
			opt.inMutable = true;
			Bitmap b = BitmapFactory.decodeStream(fis, null, opt);
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			appendLog(ImageUtils.stackTraceToString(e) + "\n");
			return null;
		}
	}

	public static boolean isDarkMode(AppCompatActivity activity) {
		int currentNightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		switch (currentNightMode) {
			case Configuration.UI_MODE_NIGHT_NO:
				// Night mode is not active, we're using the light theme
				return false;
			case Configuration.UI_MODE_NIGHT_YES:
				// Night mode is active, we're using dark theme
				return true;
			// An undefined night mode is treated as light.
			default:
				return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network exists, not that it reaches the internet.
		return con.getActiveNetwork() != null;
	}

	// 表示名の先頭1文字の文字方向で判定する
	public static boolean isRightToLeft(Locale locale) {
		// The name is taken in the locale's own language. An empty display name makes charAt(0)
		// throw.
		byte dir = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
		// Both right-to-left classes count, so a display name starting with a Hebrew letter or an
		// Arabic letter returns true.
		return dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}

	public static boolean hasStorageAccess() {
		// From API 31 this returns true; on API 29 and 30 it returns true only when the app is not
		// in legacy external storage mode; below API 29 it returns false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return !Environment.isExternalStorageLegacy();
		} else {
			return false;
		}
	}

	public static Bitmap flipHorizontal(Bitmap bmp) {
		Matrix matrix = new Matrix();
		// X軸のみ-1で掛け合わせる(反転)
		matrix.postScale(-1f, 1f);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
