package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when its size changes (the screen was rotated).
 */
public class LinearLayoutWithListener extends LinearLayout {
    public interface RotateListener {
        void onRotate();
    }

    /** the rotate listener */
    public RotateListener rotateListener;

    public LinearLayoutWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateListener(RotateListener listener) {
        rotateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rotateListener != null && oldw != 0 && oldh != 0) {
            rotateListener.onRotate();
        }
    }
}
