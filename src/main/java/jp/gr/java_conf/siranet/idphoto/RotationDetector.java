/*
 * Turns two-finger motion into rotation steps for a listener: each move event compares the current
 * angle between the pointers with the angle stored from the previous event. Tracking restarts
 * whenever fewer than two pointers are down or one lifts. The first event after a restart only
 * records the angle, so no jump is reported.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two pointers and reports its change since the
 * last event, in radians, with the focus point between them.
 */
public class RotationDetector {
    private final RotationListener listener;
    private float lastAngle;
    private boolean tracking;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            tracking = false;
            return false;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float angle = (float) Math.atan2(dy, dx);
        boolean handled = false;
        if (tracking && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float delta = angle - lastAngle;
            // The step is kept within half a turn: going from 3.0 to -3.0 radians gives a raw step
            // of -6.0, which becomes about 0.28.
            if (delta > Math.PI) {
                delta -= (float) (2 * Math.PI);
            } else if (delta < -Math.PI) {
                delta += (float) (2 * Math.PI);
            }
            handled = listener.onRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
        lastAngle = angle;
        tracking = true;
        return handled;
    }

    public interface RotationListener {
        boolean onRotate(float rotation, float focusX, float focusY);
    }
}
