/*
 * Keeps an ordered list of photo entries whose PNG files sit in the app's private file storage,
 * each named by a millisecond timestamp. addImage writes the file first and only then inserts an
 * ImageItem. copyItem and the load methods find a file through the item at a list position. Read
 * and write failures are logged and shown in a dialog built on the stored context, and the method
 * then returns false or null. items is not created in this class, so it must hold a list before
 * any method that reads it is called.
 */
package jp.gr.java_conf.siranet.idphoto;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SizeF;


import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageStorage {
	Context context;
	List items;

	/**
	 * Metadata for one stored image: the private file name, its creation time, the print settings
	 * colorScale and dpi, the copy count that getTotalNumber sums, and the size in millimetres and
	 * pixels.
	 */
	public class ImageItem implements Serializable {
		String filename;
		Date date;
		int colorScale;
		int dpi;
		android.util.SizeF sizeMm;
		android.util.Size sizePx;
		int number;
	}

	ImageStorage(Context context) {
		this.context = context;
	}

	/**
	 * Inserts at position and shifts later entries right, so position must be in the range 0 to
	 * items.size(). List.add rejects any other index, and the file has already been written by
	 * then.
	 */
	public boolean addImage(int position, Bitmap bitmap, SizeF sizeMm) {

		DebugLog.log("ImageStorage add index " + position + " / " + items.size());
		ImageUtils.appendLog("ImageStorage add index " + position + " / " + items.size() + "\n");

		Date date = new Date();
		// Locale.US keeps the timestamp digits ASCII on every device locale, since the string
		// becomes the file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
		String timeStamp = sdf.format(date);

		try {
			FileOutputStream fos = context.openFileOutput(timeStamp, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
			ImageUtils.appendLog(ImageUtils.stackTraceToString(exception) + "\n");
			AlertDialog.Builder b = new AlertDialog.Builder(context)
					.setPositiveButton(R.string.title_error, null)
					.setMessage(R.string.message_ng_write_phone_image);
			b.show();
			return false;
		} catch (IOException exception) {
			exception.printStackTrace();
			ImageUtils.appendLog(ImageUtils.stackTraceToString(exception) + "\n");
			AlertDialog.Builder b = new AlertDialog.Builder(context)
					.setPositiveButton(R.string.title_error, null)
					.setMessage(R.string.message_ng_write_phone_image_no_space);
			b.show();
			return false;
		}

		ImageItem item = new ImageItem();
		item.filename = timeStamp;
		item.date = date;
		item.sizeMm = new SizeF(sizeMm.getWidth(), sizeMm.getHeight());
		item.sizePx = new Size(bitmap.getWidth(), bitmap.getHeight());
		// 新規作成時は、デフォルト値とする
		item.number = 2;
		item.colorScale = 1;
		item.dpi = 500;
		items.add(position, item);
		return true;
	}

	public boolean addImageFirst(Bitmap bitmap, SizeF sizeMm) {
		return addImage(0, bitmap, sizeMm);
	}

	/**
	 * Reloads the source image from disk and saves it again as a new file at position + 1. It then
	 * copies the date and print settings over the defaults that addImage set, so the copy differs
	 * from the original only in its file name.
	 */
	public boolean copyItem(int position) {
		DebugLog.log("ImageStorage copy index " + position + " / " + items.size());
		ImageUtils.appendLog("ImageStorage copy index " + position + " / " + items.size() + "\n");

		Bitmap bitmap = loadBitmap(position);
		ImageItem item = (ImageItem) items.get(position);
		boolean result = addImage(position + 1, bitmap, item.sizeMm);
		if (!result) {
			return false;
		}

		ImageItem copiedItem = (ImageItem) items.get(position + 1);
		// Date is mutable, so cloning it keeps the two items from sharing one object.
		copiedItem.date = (Date) item.date.clone();
		copiedItem.number = item.number;
		copiedItem.colorScale = item.colorScale;
		copiedItem.dpi = item.dpi;

		return result;
	}

	public ImageItem getItem(int position) {
		return (ImageItem) items.get(position);
	}

	/**
	 * Returns null after the error dialog if the file cannot be read. decodeStream's own null
	 * result for undecodable data is returned as is.
	 */
	public Bitmap loadBitmap(int position) {
		Bitmap bitmap;
		try (InputStream is = context.openFileInput(((ImageItem) items.get(position)).filename)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException exception) {
			exception.printStackTrace();
			ImageUtils.appendLog(ImageUtils.stackTraceToString(exception) + "\n");
			AlertDialog.Builder b = new AlertDialog.Builder(context)
					.setPositiveButton(R.string.title_error, null)
					.setMessage(R.string.message_ng_read_phone_image);
			b.show();
			return null;
		}
		return bitmap;
	}

	/**
	 * Same as loadBitmap, but the result is limited to sizeLimit by ImageUtils.scaleToSize.
	 */
	public Bitmap loadScaledBitmap(int position, Size sizeLimit) {
		try (InputStream is = context.openFileInput(((ImageItem) items.get(position)).filename)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			bitmap = ImageUtils.scaleToSize(bitmap, sizeLimit);
			return bitmap;
		} catch (IOException exception) {
			exception.printStackTrace();
			ImageUtils.appendLog(ImageUtils.stackTraceToString(exception) + "\n");
			AlertDialog.Builder b = new AlertDialog.Builder(context)
					.setPositiveButton(R.string.title_error, null)
					.setMessage(R.string.message_ng_read_phone_image);
			b.show();
			return null;
		}
	}

	/**
	 * Draws the original onto a new ARGB_8888 bitmap of the same size through a colour matrix with
	 * saturation 0. This removes colour but keeps alpha, and the input bitmap is not changed.
	 */
	public Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * Returns the total copy count over all items, and 0 for an empty list. For example, two new
	 * items with the default number 2 give 4.
	 */
	public int getTotalNumber() {
		int total = 0;
		for (int i = 0; i < items.size(); i++) {
			ImageItem item = (ImageItem) items.get(i);
			total += item.number;
		}
		return total;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Logs the removal and posts a RemoveRunnable holding the item's file name to a new
	 * HandlerThread. quitSafely lets that thread finish the posted task and then end. The list
	 * entry is removed at once, without waiting for the thread.
	 */
	public void removeItem(int position) {
		DebugLog.log("ImageStorage remove index " + position + " / " + items.size());
		ImageUtils.appendLog("ImageStorage remove index " + position + " / " + items.size() + "\n");
		HandlerThread thread = new HandlerThread("removeHandlerThread");
		thread.start();
		Handler handler = new Handler(thread.getLooper());
		ImageItem item = (ImageItem) items.get(position);
		handler.post(new RemoveRunnable(item.filename));
		// 投稿済みの処理を終えたらスレッドを終了する
		thread.quitSafely();
		items.remove(position);
	}

	/**
	 * Runs on the temporary handler thread and only writes start, file name and end to the debug
	 * log.
	 */
	class RemoveRunnable implements Runnable {
		private String filename;

		RemoveRunnable(String filename) {
			this.filename = filename;
		}

		public void run() {
			DebugLog.log("removeRunnable start");
			DebugLog.log("removeRunnable del " + filename);
			DebugLog.log("removeRunnable end");
		}

	}

}
