/*
 * Arranges the items in one pass over the list in insertion order, writing each item's placed flag
 * and rect. A second pass shifts the placed block when centring applies. arrange must run before
 * getScore or the rects are read.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs the photos of a print sheet: items are placed in order, left to right in rows from the
 * top, each row as high as its highest item. An item that does not fit stays unplaced. Mode 0
 * leaves the block in the top-left corner; modes 1 and 2 centre it on the sheet.
 */
public class Boxing {
    public final Size size;
    public final int mode;
    public final List<Item> items = new ArrayList<>();
    /** The rendered sheet, set by MainActivity.createLayoutSheet. */
    public Bitmap bitmap;
    private int score;

    public Boxing(Size size, int mode) {
        this.size = size;
        this.mode = mode;
    }

    public void arrange() {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        score = 0;
        for (Item item : items) {
            int w = item.size.getWidth();
            int h = item.size.getHeight();
            // A row wraps only when it already holds something, so an item wider than the sheet at
            // x 0 stays in that row and fails the fit test below. Example on a 100 x 100 sheet
            // with 40 x 50 items: the first two go at x 0 and 40, the third wraps to y 50, and the
            // fifth wraps to y 100 and is left unplaced.
            if (x > 0 && x + w > size.getWidth()) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // An unplaced item does not move x, so a later, smaller item can still take the space;
            // the unplaced item's rect keeps whatever it held before.
            item.placed = x + w <= size.getWidth() && y + h <= size.getHeight();
            if (item.placed) {
                item.rect.set(x, y, x + w, y + h);
                x += w;
                rowHeight = Math.max(rowHeight, h);
                score++;
            }
        }
        if (mode != 0 && score > 0) {
            int right = 0;
            int bottom = 0;
            for (Item item : items) {
                if (item.placed) {
                    right = Math.max(right, item.rect.right);
                    bottom = Math.max(bottom, item.rect.bottom);
                }
            }
            for (Item item : items) {
                if (item.placed) {
                    // Each axis moves by the integer half of its free space: with right 80 and
                    // bottom 100 on the 100 x 100 sheet, every placed rect moves by 10 and 0.
                    item.rect.offset((size.getWidth() - right) / 2, (size.getHeight() - bottom) / 2);
                }
            }
        }
    }

    /** The number of items placed. */
    public int getScore() {
        return score;
    }

    public static class Item {
        public final int index;
        public final Size size;
        public boolean placed;
        public final Rect rect = new Rect();

        public Item(int index, Size size) {
            this.index = index;
            this.size = size;
        }
    }
}
