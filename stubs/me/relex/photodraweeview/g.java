// Stand-in for PhotoDraweeView (obfuscated me.relex.photodraweeview.g): a Fresco SimpleDraweeView with tap and double-tap zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows an image like a SimpleDraweeView. A single tap goes to the tap listener (or to the click
 * listener when there is none). When zoomable and the image size is known, a double tap zooms to
 * twice the size around the tap point and back.
 */
public class g extends SimpleDraweeView {
    private static final float ZOOMED_SCALE = 2f;

    private boolean zoomable = true;
    private int imageWidth;
    private int imageHeight;
    private f tapListener;
    private final GestureDetector detector;

    public g(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.a(g.this, e.getX(), e.getY());
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable || imageWidth <= 0 || imageHeight <= 0) {
                    return false;
                }
                float scale = getScaleX() > 1f ? 1f : ZOOMED_SCALE;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    /** update: the loaded image's size. */
    public void a(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
    }

    public void setOnViewTapListener(f listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
