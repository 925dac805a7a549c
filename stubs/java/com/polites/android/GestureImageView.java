// Small replacement for the gesture-imageview library's GestureImageView (served by no registry).
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with a pinch and goes back to its first size with reset(). */
public class GestureImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScaleX() * detector.getScaleFactor();
                        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                        setScaleX(scale);
                        setScaleY(scale);
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // 单指点击照常交给 ImageView (点击事件)
        return super.onTouchEvent(event);
    }

    /** 回到原始大小 */
    public void reset() {
        setScaleX(1f);
        setScaleY(1f);
    }
}
