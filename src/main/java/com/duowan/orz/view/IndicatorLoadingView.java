/*
 * Shows a three-dot loading indicator whose dots appear one after another in a loop. init builds
 * three small circle views in a centered horizontal row, plus one infinitely repeating
 * ValueAnimator whose update listener switches the dots' visibility by play time. The animator
 * starts when the view is attached while visible or becomes visible, and ends when it is hidden or
 * detached, so it runs only while it can be seen.
 */
package com.duowan.orz.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.common.utils.DisplayHelper;
import com.funbox.lang.utils.BoxLog;

public class IndicatorLoadingView extends LinearLayout {
    /**
     * Created last in init and null until then, which the null checks in startAnimation and
     * stopAnimation allow for.
     */
    private Animator animator;
    private int dotSpacing = -1;
    private int dotWidth = -1;
    private int dotHeight = -1;

    public IndicatorLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public IndicatorLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndicatorLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public IndicatorLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // These must be set before the createDot calls below, which read dotWidth and dotHeight;
        // the -1 defaults would otherwise act as MATCH_PARENT in addView.
        dotSpacing = DisplayHelper.dpToPx(getContext(), 8);
        dotWidth = DisplayHelper.dpToPx(getContext(), 5);
        dotHeight = DisplayHelper.dpToPx(getContext(), 5);
        setGravity(Gravity.CENTER);
        // Dots are added left to right in call order with falling alpha (opaque, about half, about
        // a quarter white); the last gets no right margin so the row stays centered.
        View dot0 = createDot(0xffffffff, dotSpacing);
        View dot1 = createDot(0x80ffffff, dotSpacing);
        View dot2 = createDot(0x40ffffff, 0);
        animator = createAnimator(dot0, dot1, dot2);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Ancestor visibility changes also arrive here with changedView set to the ancestor; only
        // changes to this view itself start or stop the animation.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is already VISIBLE gets no visibility change when attached, so this is where
        // the animation starts in the usual case.
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ended before super so the infinite animator does not keep updating the dots of a
        // detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private void startAnimation() {
        // The isStarted guard keeps a second start, for example from both the attach and
        // visibility callbacks, from restarting the cycle.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    private void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    private View createDot(@ColorInt int color, int marginRight) {
        IndicatorDot view = new IndicatorDot(getContext());
        view.setDotColor(color);
        addView(view, dotWidth, dotHeight);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = marginRight;
        view.setLayoutParams(layoutParams);
        return view;
    }

    private ValueAnimator createAnimator(final View dot0, final View dot1, final View dot2) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        // 1600 ms per cycle: three 400 ms steps that each reveal a dot, then 400 ms in which the
        // update listener hides all three.
        animator.setDuration(1200 + 400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets to only the first dot on start, since a stop may leave any mix of dots
                // shown.
                dot0.setVisibility(VISIBLE);
                dot1.setVisibility(INVISIBLE);
                dot2.setVisibility(INVISIBLE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long currentPlayTime = animation.getCurrentPlayTime();
                BoxLog.log("IndicatorLoadingView", "onAnimationUpdate:" + currentPlayTime);
                // Dots already shown stay VISIBLE, so the reveals add up: at 500 ms dots 0 and 1
                // show, at 900 ms all three, and from 1200 ms none. Exactly 400 ms falls in this
                // first branch, not the second.
                if (currentPlayTime <= 400) {
                    dot0.setVisibility(VISIBLE);
                } else if (currentPlayTime > 400 && currentPlayTime < 800) {
                    dot1.setVisibility(VISIBLE);
                } else if (currentPlayTime >= 800 && currentPlayTime < 1200) {
                    dot2.setVisibility(VISIBLE);
                } else if (currentPlayTime >= 1200) {
                    dot0.setVisibility(INVISIBLE);
                    dot1.setVisibility(INVISIBLE);
                    dot2.setVisibility(INVISIBLE);
                }
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    private static class IndicatorDot extends View {
        Paint paint = new Paint();

        public IndicatorDot(Context context) {
            super(context);
        }

        public void setDotColor(@ColorInt int color) {
            paint.setAntiAlias(true);
            paint.setColor(color);
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Integer halves of the width give both the center and the radius, so on the square
            // 5dp size the circle touches all four edges.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }
    }
}
