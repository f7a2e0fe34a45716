/*
 * Binds ImageStorage items to list rows, with an optional ad row at position 0 that shifts every
 * photo index by one. getView rebuilds each row's thumbnail, size text, copy count and click
 * listeners on every bind. The listeners pass the storage index, not the list position, to the
 * protected hooks that a subclass overrides. Setting the ad view or its visibility calls
 * notifyDataSetChanged, so the list counts its rows again.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * The photo list of screen 6: one row per kept photo with its buttons, and a native ad as the
 * first row while one is set and shown. MainActivity overrides the click hooks.
 */
public class ImageItemAdapter extends BaseAdapter {
    private final Context context;
    ImageStorage imageStorage;
    private boolean buttonsEnabled = true;
    private boolean showAd;
    private NativeAdView adView;

    public ImageItemAdapter(Context context) {
        this.context = context;
    }

    public void setImageStorage(ImageStorage imageStorage) {
        this.imageStorage = imageStorage;
    }

    public boolean isButtonsEnabled() {
        return buttonsEnabled;
    }

    public void setButtonsEnabled(boolean enabled) {
        buttonsEnabled = enabled;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
        notifyDataSetChanged();
    }

    public void setAdView(NativeAdView adView) {
        this.adView = adView;
        notifyDataSetChanged();
    }

    /**
     * The ad row counts only when it is switched on and a view has been set; every position
     * becomes a storage index by subtracting this value.
     */
    private int adRows() {
        return showAd && adView != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        // A null storage gives an empty list, but getItem and getView read the storage without a
        // check, so it must be set before any row is asked for.
        return (imageStorage == null ? 0 : imageStorage.getCount()) + adRows();
    }

    @Override
    public Object getItem(int position) {
        return position < adRows() ? adView : imageStorage.getItem(position - adRows());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the ListView from passing the ad view in as convertView for a photo
        // row, or a photo row in for the ad.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < adRows() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < adRows()) {
            // A view can have only one parent, so the ad view is taken out of any other parent
            // before it is returned here.
            if (adView.getParent() instanceof ViewGroup && adView.getParent() != parent) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            return adView;
        }
        final int index = position - adRows();
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        ImageStorage.ImageItem item = imageStorage.getItem(index);
        // The thumbnail is loaded again on each bind, requested at 200 x 200, and colorScale 2
        // turns it gray.
        Bitmap thumbnail = imageStorage.loadScaledBitmap(index, new Size(200, 200));
        if (thumbnail != null && item.colorScale == 2) {
            thumbnail = imageStorage.toGrayscale(thumbnail);
        }
        ((ImageView) row.findViewById(R.id.itemImage)).setImageBitmap(thumbnail);
        ((TextView) row.findViewById(R.id.itemSize)).setText(
                context.getString(R.string.fmt_size_mm, format(item.sizeMm.getHeight()), format(item.sizeMm.getWidth())));
        ((EditText) row.findViewById(R.id.itemNumber)).setText(String.valueOf(item.number));
        // Listeners are set on every bind because a recycled row still carries the ones made for
        // its previous index.
        row.findViewById(R.id.itemColor).setOnClickListener(v -> onColorClick(v, index));
        row.findViewById(R.id.itemGray).setOnClickListener(v -> onGrayClick(v, index));
        row.findViewById(R.id.itemCopy).setOnClickListener(v -> onCopyClick(v, index));
        row.findViewById(R.id.itemDelete).setOnClickListener(v -> onDeleteClick(v, index));
        row.findViewById(R.id.itemUpdate).setOnClickListener(v -> {
            // The typed count is stored before the hook runs, so the hook sees the new value.
            readNumber(row, index);
            onUpdateClick(v, index);
        });
        row.findViewById(R.id.itemRefresh).setOnClickListener(v -> onRefreshClick(v, index));
        row.findViewById(R.id.itemToggle).setOnClickListener(v -> onToggleClick(v, index));
        row.findViewById(R.id.itemResize).setOnClickListener(v -> onResizeClick(v, index));
        return row;
    }

    private static String format(float mm) {
        // Whole millimetres print without a decimal: 35.0 gives 35, and 35.5 gives 35.5.
        return mm % 1 < 0.01f ? String.valueOf((int) mm) : String.valueOf(mm);
    }

    /** Update takes the number of copies typed in the row. */
    private void readNumber(View row, int position) {
        try {
            // Negative counts become 0. Text that is not a number triggers a rebind, which refills
            // the field from the stored count, and the update hook still runs afterwards.
            imageStorage.getItem(position).number = Math.max(0, Integer.parseInt(
                    ((EditText) row.findViewById(R.id.itemNumber)).getText().toString().trim()));
        } catch (NumberFormatException e) {
            notifyDataSetChanged();
        }
    }

    protected void onColorClick(View view, int position) {
    }

    protected void onGrayClick(View view, int position) {
    }

    protected void onCopyClick(View view, int position) {
    }

    protected void onDeleteClick(View view, int position) {
    }

    protected void onUpdateClick(View view, int position) {
    }

    protected void onRefreshClick(View view, int position) {
        notifyDataSetChanged();
    }

    /** Toggle takes the photo off the sheet (no copies) or puts it back with one copy. */
    protected void onToggleClick(View view, int position) {
        ImageStorage.ImageItem item = imageStorage.getItem(position);
        // For example, 4 becomes 0, and a second click makes it 1, not 4.
        item.number = item.number > 0 ? 0 : 1;
        notifyDataSetChanged();
    }

    protected void onResizeClick(View view, int position) {
    }
}
