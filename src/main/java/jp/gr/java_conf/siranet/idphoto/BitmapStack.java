/*
 * Keeps a last-in-first-out stack of BitmapItem entries and keeps the given button enabled while
 * the stack holds anything. pushBitmap wraps each bitmap in a BitmapItem, which writes it to
 * internal storage on a background thread; popBitmap waits for that write and reloads the bitmap.
 * save writes the count and each item's file name to the "DataSave" preferences under a tag. The
 * tag constructor rebuilds the items from those keys in the same order, leaving their bitmaps on
 * disk until they are popped.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Button;

import java.util.ArrayDeque;
import java.util.Deque;

public class BitmapStack {
    private Context context;
    private Deque items;
    private Button button;

    BitmapStack(Context context, Button button) {
        this.context = context;
        this.button = button;
        this.items = new ArrayDeque();
        this.button.setEnabled(false);
    }

    public Deque getItems() {
        return items;
    }

    /**
     * Disables the button when the last item leaves. Waits for the item's background offload, then
     * reloads the bitmap from its file if it was offloaded. Returns null when empty.
     */
    public BitmapItem popBitmap() {
        if (items.size() > 0) {
            BitmapItem item = (BitmapItem) items.pop();
            // Disables the button only when this pop leaves the deque empty.
            if (items.size() == 0) {
                button.setEnabled(false);
            }
            // Waits before reading saved, because the background write flips saved and clears
            // bitmap; checking first could see a stale false.
            item.awaitOffload();
            // A saved item holds no bitmap, whether it was written in the background or rebuilt
            // from prefs, so it is reloaded from its file.
            if (item.saved) {
                item.restore(context);
            }
            return item;
        } else {
            return null;
        }
    }

    public void pushBitmap(Bitmap bitmap) {
        BitmapItem item = new BitmapItem(bitmap, context);
        items.push(item);
        // Enables the button only on the change from empty to one item.
        if (items.size() == 1) {
            button.setEnabled(true);
        }
    }

    protected void save(Context context, String tag) {
        int sz = items.size();
        SharedPreferences prefs = context.getSharedPreferences("DataSave", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // The count is written before the items, and each item applies its own edit afterwards.
        editor.putInt(tag + "_size", sz); // int型の値を書き込む
        editor.apply(); // preferencesを変更

        int i = 0;
        // push adds at the head, so the loop goes from newest to oldest and index 0 is the most
        // recently pushed item; saveToPrefs may block until that item's background write ends.
        for (BitmapItem item : (Deque<BitmapItem>) items) {
            item.saveToPrefs(context, tag + "_bitmapItem_" + i);
            i++;
        }
    }

    BitmapStack(Context context, Button button, String tag) {
        this.context = context;
        this.button = button;
        SharedPreferences prefs = context.getSharedPreferences("DataSave", 0);
        int sz = prefs.getInt(tag + "_size", 0);

        this.items = new ArrayDeque();
        // A missing size key reads as 0 and gives an empty stack with the button disabled.
        if (sz == 0) {
            this.button.setEnabled(false);
        } else {
            this.button.setEnabled(true);
            int i = 0;
            while (i < sz) {
                BitmapItem item = new BitmapItem(context, tag + "_bitmapItem_" + i);
                // offer appends at the tail, so item 0 ends up at the head again, matching the
                // order save wrote.
                items.offer(item);

                i++;
            }
        }
    }
}
