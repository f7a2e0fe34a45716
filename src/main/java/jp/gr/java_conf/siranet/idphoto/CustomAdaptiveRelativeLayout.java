/*
 * Banner container that sizes itself to the banner of the active ad company, converting the
 * banner's dp size to pixels. For ADMOB or UNITYADS it rewrites both measure specs to that size,
 * keeps the parent's modes, and then lets RelativeLayout measure. For any other AdCompany value
 * the parent's specs pass through unchanged.
 */
package jp.gr.java_conf.siranet.idphoto;

import com.google.android.gms.ads.AdSize;
import android.content.Context;
import android.util.AttributeSet;

import com.unity3d.services.banners.UnityBannerSize;

public class CustomAdaptiveRelativeLayout extends CustomRelativeLayout {
    protected Storage storage;
    public CustomAdaptiveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Storage is read in the constructor, before the first measure pass can run.
        this.storage = Storage.getInstance();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(storage.AdCompany == Storage.ADCOMPANY_ADMOB) {
            AdSize adSizes = ImageUtils.getAdSize(context);
            int width = (int)ImageUtils.dpToPx(adSizes.getWidth(),context);
            int height = (int)ImageUtils.dpToPx(adSizes.getHeight(),context);
            setMeasuredDimension(width, height);
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            // Only the size is replaced and the parent's mode is kept, so RelativeLayout measures
            // its children against the banner's pixel size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthSpecMode);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightSpecMode);
        }
        else if (storage.AdCompany == Storage.ADCOMPANY_UNITYADS) {
            UnityBannerSize unityBannerSize = ImageUtils.getBannerSize(context);
            int width = (int)ImageUtils.dpToPx(unityBannerSize.getWidth(),context);
            int height = (int)ImageUtils.dpToPx(unityBannerSize.getHeight(),context);
            setMeasuredDimension(width, height);
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthSpecMode);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightSpecMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
