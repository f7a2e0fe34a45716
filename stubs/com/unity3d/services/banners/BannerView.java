// Stand-in for the Unity Ads SDK: a banner that shows a plain placeholder once loaded.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.getWidth() * density));
        setMinimumHeight((int) (size.getHeight() * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(190, 225, 255));
        setTextColor(Color.BLACK);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        // This stub always loads, sets the text Ad and reports loaded then shown together, where
        // the SDK can report onBannerFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("Ad");
            if (listener != null) {
                listener.onBannerLoaded(this);
                listener.onBannerShown(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface IListener {
        void onBannerLoaded(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView view);

        void onBannerLeftApplication(BannerView view);

        void onBannerShown(BannerView view);
    }
}
