/*
 * Container that counts presses on its child views per day. Once the day's count passes a
 * threshold, it intercepts further touches so they no longer reach the child. Each press also logs
 * a Firebase select_content event. The count and date are static, so every instance shares one
 * daily counter, which CustomActivity saves in onPause and the setters can restore.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class CustomRelativeLayout extends RelativeLayout {
    Context context;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * These fields are static, so reading or writing them through any instance affects every
     * instance, including through the instance setters below.
     */
    static int touchNum = 0;
    static int threshold = 10;
    static String lastDate;
    private String screenId;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context, attrs, 0);
    }
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Appends "D" to each argument before logging. A null screenId becomes "nullD" through Java
     * string concatenation.
     */
    protected void logSelectContent(String screenId, String content, String type) {
        // 広告を示す確認用に「D」をつけている
        screenId += "D";
        content += "D";
        type += "D";
        if (firebaseAnalytics == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, screenId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getLastDate() {
        return lastDate;
    }
    public int getThreshold() {
        return threshold;
    }
    public int getTouchNum() {
        return touchNum;
    }

    public void setAdTouchLastDate(String value) {
        this.lastDate = value;
    }
    public void setThreshold(int value) {
        this.threshold = value;
    }
    public void setTouchNum(int value) {
        this.touchNum = value;
    }

    /*
        広告にタッチさせない機能
    */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if(action == MotionEvent.ACTION_DOWN) {
            logSelectContent(screenId,screenId,"Ad");
            // A new calendar day, or a null lastDate, resets the count before this press is added,
            // so the first press of a day counts as 1.
            String currentDate = (String)DateFormat.format("yyyyMMdd", new Date());
            if(currentDate.equals(lastDate) == false) {
                lastDate = currentDate;
                touchNum = 0;
            }
            ++touchNum;
        }

        // Evaluated for every action, not just presses. With threshold 10, presses 1 to 10 of a
        // day reach the banner, and from the 11th on the gesture is taken by this layout.
        return touchNum > threshold;
    }
}
